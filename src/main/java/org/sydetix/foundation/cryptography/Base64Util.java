package org.sydetix.foundation.cryptography;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 without line breaks. Text is encoded URL-safe, because it is used for file names.
 */
public class Base64Util {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
    }
}
