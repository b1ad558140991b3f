package org.telegram.net;

import android.util.Base64;

/**
 * Text form of binary values sent in the handshake: Base64 without line breaks.
 */
public class ByteEncoder {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
