/*
 * Static helper that feeds a stream through an MD5 MessageDigest in 8 KB chunks and formats the
 * 16-byte digest as 32 hex characters.
 */
package com.belrovo.litefiledownloader.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {

    private Md5Util() {
    }

    /**
     * Lower-case hex MD5 of everything left in the stream; the stream is closed.
     */
    public static String md5Hex(InputStream input) throws IOException {
        MessageDigest digest;
        try {
            // The Java platform must provide MD5, so the checked exception is turned into an
            // unchecked one.
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        try (InputStream in = input) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
        }
        StringBuilder hex = new StringBuilder(32);
        for (byte b : digest.digest()) {
            // b & 0xff turns the signed byte into 0 to 255, so -1 prints as "ff", and %02x pads 10
            // to "0a".
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
