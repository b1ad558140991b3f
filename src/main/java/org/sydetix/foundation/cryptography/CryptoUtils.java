package org.sydetix.foundation.cryptography;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.sydetix.foundation.utils.FileUtils;
import org.sydetix.foundation.utils.LogUtils;

/**
 * Hex digests (lower case) of UTF-8 text: digest is MD5, sign is SHA-1, hash is SHA-256.
 */
public class CryptoUtils {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String digest(String text) {
        return hex(messageDigest("MD5").digest(text.getBytes(UTF_8)));
    }

    public static String sign(String text) {
        return hex(messageDigest("SHA-1").digest(text.getBytes(UTF_8)));
    }

    public static String hash(String text) {
        return hex(messageDigest("SHA-256").digest(text.getBytes(UTF_8)));
    }

    /**
     * Login and payment passwords never leave the device in clear: the server gets and compares
     * their SHA-256.
     */
    public static String encrypt(String password) {
        return hash(password);
    }

    /**
     * MD5 of the file's content, or null when it cannot be read.
     */
    public static String getFileMd5(String path) throws IOException {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            MessageDigest md5 = messageDigest("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                md5.update(buffer, 0, n);
            }
            return hex(md5.digest());
        } finally {
            FileUtils.closeQuietly(in);
        }
    }

    private static MessageDigest messageDigest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(algorithm, e);
        }
    }

    private static String hex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0xf];
            chars[i * 2 + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(chars);
    }
}
