/*
 * Encrypts bytes with an RSA public key using PKCS#1 v1.5 padding, and parses such a key from a
 * Base64 string holding its X.509 SubjectPublicKeyInfo encoding, so the result of parsePublicKey
 * is the usual input to encrypt.
 */
package org.sydetix.foundation.cryptography;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.sydetix.foundation.monitor.LogManager;
import org.sydetix.foundation.utils.LogUtils;

/**
 * <p>Title: RsaUtils</p>
 * <p>Description: Rsa加密</p>
 */
public class RsaUtils {
    private static String algorithm = "RSA";
    /**
     * PKCS#1 padding caps the input at the key length in bytes minus 11, e.g. 245 bytes for a
     * 2048-bit key; longer data makes doFinal throw.
     */
    private static String transformation = "RSA/ECB/PKCS1Padding";

    /**
     * Returns the ciphertext, or null after logging when the cipher cannot be set up or the data
     * is too long.
     */
    public static byte[] encrypt(byte[] data, PublicKey publicKey) {
        byte[] enData = null;
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            enData = cipher.doFinal(data);
        } catch (Exception e) {
            String log2 = LogUtils.format("RSAUtils", "加密失败，PublicKey: " + publicKey, e);
            LogManager.getInstance().log("RSAUtils", log2);
        }
        return enData;
    }

    public static PublicKey parsePublicKey(String publicKeyStr) throws Exception {
        try {
            byte[] buffer = Base64Util.decode(publicKeyStr);
            KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            return (RSAPublicKey) keyFactory.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new Exception("公钥非法");
        } catch (NullPointerException e) {
            throw new Exception("公钥数据为空");
        }
    }
}
