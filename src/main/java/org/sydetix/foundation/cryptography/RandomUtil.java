/*
 * Builds strings of the requested length from 62 letters and digits, each drawn separately from
 * one shared SecureRandom; a length of 0 gives an empty string.
 */
package org.sydetix.foundation.cryptography;

import java.security.SecureRandom;

public class RandomUtil {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Random letters and digits, e.g. an AES key of 16 characters.
     */
    public static String randomString(int length) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = CHARS.charAt(RANDOM.nextInt(CHARS.length()));
        }
        return new String(chars);
    }
}
