package org.sydetix.business.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.sydetix.foundation.cryptography.IsaacCipher;

/**
 * Media files are stored ISAAC-encrypted: MediaFileCache encrypts a cached file in place, and the
 * app's readers (image loaders, video copies, audio buffers) get the plain bytes back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaFileCacheTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void cachedMediaFileEncryptsAndEveryReaderDecrypts() throws Exception {
        byte[] plain = new byte[20000];
        new Random(1).nextBytes(plain);
        File file = folder.newFile("media");
        Files.write(file.toPath(), plain);
        String key = IsaacCipher.KeyGenerator.generateKey();

        MediaFileCache.encryptFile(file.getPath(), key);
        byte[] stored = Files.readAllBytes(file.toPath());
        assertEquals(plain.length, stored.length);
        assertFalse(Arrays.equals(plain, stored));

        File copy = folder.newFile("copy");
        IsaacCipher.decrypt(key, file, copy);
        assertArrayEquals(plain, Files.readAllBytes(copy.toPath()));

        byte[] buffer = stored.clone();
        IsaacCipher.decryptData(buffer, key);
        assertArrayEquals(plain, buffer);

        ByteArrayOutputStream streamed = new ByteArrayOutputStream();
        try (InputStream in = IsaacCipher.decryptToInputStream(key, file)) {
            streamed.write(in.read());
            byte[] chunk = new byte[777];
            int n;
            while ((n = in.read(chunk)) != -1) {
                streamed.write(chunk, 0, n);
            }
        }
        assertArrayEquals(plain, streamed.toByteArray());
    }

    /** The generator is ISAAC itself: an empty key is the all-zero seed of its published test vector. */
    @Test
    public void keystreamIsIsaac() {
        byte[] keystream = new byte[2048];
        IsaacCipher.decryptData(keystream, "");
        // Second block of results, taken from its end as ISAAC hands them out: f650e4c8, e448e96d.
        assertArrayEquals(new byte[]{0x6d, (byte) 0xe9, 0x48, (byte) 0xe4, (byte) 0xc8, (byte) 0xe4, 0x50, (byte) 0xf6},
                Arrays.copyOfRange(keystream, 2040, 2048));
    }
}
