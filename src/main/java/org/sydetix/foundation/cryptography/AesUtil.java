package org.sydetix.foundation.cryptography;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.sydetix.foundation.utils.LogUtils;

/**
 * AES/CBC/PKCS5Padding. Key and IV are given as text and used as their UTF-8 bytes, so a
 * 16-character key and IV give AES-128 (the socket session key, the HTTP converters' random key,
 * the dialog keys). Text results are Base64. Every method returns null when the cipher fails.
 */
public class AesUtil {
    private static final String TAG = "AesUtil";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static byte[] encrypt(byte[] data, String key, String iv) {
        return crypt(Cipher.ENCRYPT_MODE, data, key, iv);
    }

    public static byte[] decrypt(byte[] data, String key, String iv) {
        return crypt(Cipher.DECRYPT_MODE, data, key, iv);
    }

    public static String encrypt(String text, String key, String iv) {
        // Nothing to encrypt stays empty: message fields without content go on the wire as "".
        if (text == null || text.isEmpty()) {
            return "";
        }
        byte[] encrypted = encrypt(text.getBytes(UTF_8), key, iv);
        return encrypted == null ? null : Base64Util.encode(encrypted);
    }

    public static String decrypt(String base64, String key, String iv) {
        if (base64 == null || base64.isEmpty()) {
            return base64;
        }
        try {
            byte[] decrypted = decrypt(Base64Util.decode(base64), key, iv);
            return decrypted == null ? null : new String(decrypted, UTF_8);
        } catch (IllegalArgumentException e) {
            LogUtils.error(TAG, "decrypt: not Base64", e);
            return null;
        }
    }

    /**
     * For values kept on the device: key and IV are the first and last 16 hex digits of the MD5
     * of password, so any text works as a password.
     */
    public static String encrypt(String text, String password) {
        String hex = CryptoUtils.digest(password);
        return encrypt(text, hex.substring(0, 16), hex.substring(16));
    }

    public static String decrypt(String base64, String password) {
        String hex = CryptoUtils.digest(password);
        return decrypt(base64, hex.substring(0, 16), hex.substring(16));
    }

    private static byte[] crypt(int mode, byte[] data, String key, String iv) {
        if (data == null || key == null || iv == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, new SecretKeySpec(key.getBytes(UTF_8), "AES"), new IvParameterSpec(iv.getBytes(UTF_8)));
            return cipher.doFinal(data);
        } catch (Exception e) {
            LogUtils.error(TAG, (mode == Cipher.ENCRYPT_MODE ? "encrypt" : "decrypt") + " failed", e);
            return null;
        }
    }
}
