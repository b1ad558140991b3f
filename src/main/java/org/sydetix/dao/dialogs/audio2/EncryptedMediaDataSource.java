/*
 * Serves a decrypted audio file to the Android media framework from memory. The constructor reads
 * the whole file into a byte array and decrypts it in place with IsaacCipher. readAt then copies
 * requested ranges out of that array.
 */
package org.sydetix.dao.dialogs.audio2;

import android.media.MediaDataSource;

import java.io.IOException;

import org.sydetix.foundation.cryptography.IsaacCipher;
import org.sydetix.foundation.utils.FileUtils;

public class EncryptedMediaDataSource extends MediaDataSource {
    private String path;
    private String encryptKey;
    private byte[] data = null;

    public EncryptedMediaDataSource(String path, String encryptKey) {
        this.path = path;
        this.encryptKey = encryptKey;
        // The entire file stays in memory for the life of this source.
        this.data = FileUtils.readFileBytes(this.path);
        IsaacCipher.decryptData(data, encryptKey);
    }


    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        // Locks on the instance, so concurrent reads see a consistent array and do not interleave
        // their copies.
        synchronized (this) {
            int length = data.length;
            if (position >= length) {
                // A position at or past the end returns -1, which MediaDataSource treats as end of
                // stream.
                return -1;
            }
            // Clips the request to the bytes that remain: with length 100, position 90 and size
            // 20, size becomes 20 - (20 + 90 - 100) = 10.
            if ((position + size) > length) {
                size -= (size + position - length);
            }
            System.arraycopy(data, (int) position, buffer, offset, size);
            return size;
        }
    }

    @Override
    public long getSize() throws IOException {
        // Reports -1 when no data is held.
        return data == null ? -1 : data.length;
    }

    @Override
    public void close() throws IOException {
        data.clone();
    }
}
