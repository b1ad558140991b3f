/*
 * Turns a text key into a keystream and XORs it over bytes: whole files, whole buffers, or a
 * stream as it is read. The constructor packs the key into rsl. init mixes it into the 256-word
 * mem state and makes the first batch of output words. nextInt hands those words out and
 * regenerates when they run out. crypt splits each word into bytes and keeps the unused rest
 * across calls. Each public entry point builds a new instance, so processing always starts at the
 * first keystream byte.
 */
package org.sydetix.foundation.cryptography;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.sydetix.foundation.utils.FileUtils;
import org.sydetix.foundation.utils.LogUtils;

/**
 * Stream cipher for media files: the bytes are XORed with the output of the ISAAC generator
 * (Bob Jenkins) seeded with the file's key, four bytes per 32-bit word, lowest byte first.
 * Encrypting and decrypting are the same operation, and a file can be processed in pieces as long
 * as one instance sees them in order.
 */
public class IsaacCipher {
    private static final String TAG = "IsaacCipher";
    private static final int SIZE = 256;
    private static final int GOLDEN_RATIO = 0x9e3779b9;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * mem is the generator's state; rsl first holds the packed seed, then each batch of 256 output
     * words.
     */
    private final int[] mem = new int[SIZE];
    private final int[] rsl = new int[SIZE];
    private int a;
    private int b;
    private int c;
    private int count;
    /**
     * Unused bytes of the current keystream word and how many remain, so a later crypt call
     * resumes mid-word.
     */
    private int word;
    private int wordBytesLeft;

    /**
     * The key's UTF-8 bytes (at most 1024) seed the generator.
     */
    private IsaacCipher(String key) {
        byte[] seed = key.getBytes(UTF_8);
        int length = Math.min(seed.length, SIZE * 4);
        for (int i = 0; i < length; i++) {
            // Byte i goes into word i/4 at bit 8*(i%4), so the bytes 0x41 0x42 give rsl[0] =
            // 0x4241. The 0xff mask stops bytes above 0x7f from setting higher bits by sign
            // extension.
            rsl[i >> 2] |= (seed[i] & 0xff) << ((i & 3) << 3);
        }
        init();
    }

    private void init() {
        int h = GOLDEN_RATIO, g = h, f = h, e = h, d = h, cc = h, bb = h, aa = h;
        for (int i = 0; i < 4; i++) {
            aa ^= bb << 11;
            d += aa; bb += cc;
            bb ^= cc >>> 2; e += bb; cc += d;
            cc ^= d << 8; f += cc; d += e;
            d ^= e >>> 16; g += d; e += f;
            e ^= f << 10; h += e; f += g;
            f ^= g >>> 4; aa += f; g += h;
            g ^= h << 8; bb += g; h += aa;
            h ^= aa >>> 9; cc += h; aa += bb;
        }
        // Pass one adds the seed words from rsl and pass two adds the just-written mem words, so
        // every mem word depends on the whole seed.
        for (int pass = 0; pass < 2; pass++) {
            int[] source = pass == 0 ? rsl : mem;
            for (int i = 0; i < SIZE; i += 8) {
                aa += source[i]; bb += source[i + 1]; cc += source[i + 2]; d += source[i + 3];
                e += source[i + 4]; f += source[i + 5]; g += source[i + 6]; h += source[i + 7];
                aa ^= bb << 11; d += aa; bb += cc;
                bb ^= cc >>> 2; e += bb; cc += d;
                cc ^= d << 8; f += cc; d += e;
                d ^= e >>> 16; g += d; e += f;
                e ^= f << 10; h += e; f += g;
                f ^= g >>> 4; aa += f; g += h;
                g ^= h << 8; bb += g; h += aa;
                h ^= aa >>> 9; cc += h; aa += bb;
                mem[i] = aa; mem[i + 1] = bb; mem[i + 2] = cc; mem[i + 3] = d;
                mem[i + 4] = e; mem[i + 5] = f; mem[i + 6] = g; mem[i + 7] = h;
            }
        }
        generate();
        // Makes nextInt start with the batch just generated instead of generating again.
        count = SIZE;
    }

    private void generate() {
        b += ++c;
        for (int i = 0; i < SIZE; i++) {
            int x = mem[i];
            switch (i & 3) {
                case 0:
                    a ^= a << 13;
                    break;
                case 1:
                    a ^= a >>> 6;
                    break;
                case 2:
                    a ^= a << 2;
                    break;
                default:
                    a ^= a >>> 16;
                    break;
            }
            // Masking with SIZE - 1 keeps every index in 0..255 because SIZE is a power of two.
            // Here it reads the word half the array away: i = 200 reads mem[72].
            a += mem[(i + 128) & (SIZE - 1)];
            // Bits of x pick the mem word behind the new state word y; bits of y then pick the
            // word behind the output b.
            int y = mem[(x >>> 2) & (SIZE - 1)] + a + b;
            mem[i] = y;
            b = mem[(y >>> 10) & (SIZE - 1)] + x;
            rsl[i] = b;
        }
    }

    private int nextInt() {
        if (count == 0) {
            generate();
            count = SIZE;
        }
        // Words go out from rsl[255] down to rsl[0]; the 257th call starts a new batch.
        return rsl[--count];
    }

    private void crypt(byte[] data, int offset, int length) {
        for (int i = offset; i < offset + length; i++) {
            // Crypting 3 bytes and then 5 uses bytes 0-2 of the first word, then its byte 3 and
            // all of the second word, exactly as one 8-byte call would.
            if (wordBytesLeft == 0) {
                word = nextInt();
                wordBytesLeft = 4;
            }
            data[i] ^= (byte) word;
            word >>>= 8;
            wordBytesLeft--;
        }
    }

    public static void encrypt(String key, File source, File target) {
        cryptFile(key, source, target);
    }

    public static void decrypt(String key, File source, File target) {
        cryptFile(key, source, target);
    }

    /**
     * Decrypts the whole buffer in place.
     */
    public static void decryptData(byte[] data, String key) {
        if (data != null) {
            // A new instance is used here, so data must begin at the first byte of the encrypted
            // content.
            new IsaacCipher(key).crypt(data, 0, data.length);
        }
    }

    /**
     * A stream of the file's plain bytes, decrypted while it is read.
     */
    public static InputStream decryptToInputStream(String key, File file) throws FileNotFoundException {
        // One cipher lives as long as the stream, so each byte read advances the keystream once
        // whatever the chunk sizes.
        final IsaacCipher cipher = new IsaacCipher(key);
        return new FilterInputStream(new FileInputStream(file)) {
            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
            }

            @Override
            public int read(byte[] buffer, int offset, int length) throws IOException {
                int n = in.read(buffer, offset, length);
                // Bytes are decrypted only when some were read; end of stream leaves the keystream
                // untouched.
                if (n > 0) {
                    cipher.crypt(buffer, offset, n);
                }
                return n;
            }

            @Override
            public long skip(long n) throws IOException {
                // Skipped bytes are read and decrypted into scratch space rather than skipped in
                // the file, which keeps the keystream aligned with the file position. Fewer than n
                // come back only when the end of the file comes first.
                byte[] buffer = new byte[(int) Math.min(n, 8192)];
                long skipped = 0;
                while (skipped < n) {
                    int read = read(buffer, 0, (int) Math.min(buffer.length, n - skipped));
                    if (read == -1) {
                        break;
                    }
                    skipped += read;
                }
                return skipped;
            }

            @Override
            public boolean markSupported() {
                // The keystream cannot be rewound, so mark and reset are not offered.
                return false;
            }
        };
    }

    private static void cryptFile(String key, File source, File target) {
        IsaacCipher cipher = new IsaacCipher(key);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                cipher.crypt(buffer, 0, n);
                out.write(buffer, 0, n);
            }
            out.flush();
        } catch (IOException e) {
            // The failure is logged and rethrown unchecked. Bytes already written stay in target,
            // and both streams are still closed by the finally block.
            LogUtils.error(TAG, "crypt " + source + " -> " + target, e);
            throw new RuntimeException("crypt " + source + " -> " + target, e);
        } finally {
            FileUtils.closeQuietly(in);
            FileUtils.closeQuietly(out);
        }
    }

    /**
     * Keys for media files: 32 random letters and digits, a new one per file.
     */
    public static class KeyGenerator {
        public static String generateKey() {
            return RandomUtil.randomString(32);
        }
    }
}
