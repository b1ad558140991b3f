/*
 * Inflates a whole gzip byte array into memory, copying 4 KB reads into a growing output until the
 * stream ends.
 */
package org.sydetix.foundation.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * Gzip for socket bodies sent with bodyFormat 1.
 */
public class GzipCodec {
    public static byte[] decompress(byte[] data) throws IOException {
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        try {
            // Four times the compressed size is only the starting capacity; the output still grows
            // for larger bodies.
            ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 4);
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
