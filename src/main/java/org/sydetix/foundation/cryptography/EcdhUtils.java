/*
 * Provides P-256 (prime256v1) elliptic-curve helpers: key-pair generation, conversion of keys to
 * and from byte arrays, ECDH shared-secret derivation and ECDSA signature checking, plus a hex
 * formatter. Public keys travel as encoded curve points and private keys as PKCS#8 bytes, so the
 * output of encodePublicKey and encodePrivateKey feeds straight back into decodePublicKey,
 * decodePrivateKey and ecdhSecret. The two byte-taking operations log failures and return null or
 * false instead of throwing.
 */
package org.sydetix.foundation.cryptography;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.KeyAgreement;

import org.spongycastle.jce.ECNamedCurveTable;
import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.jce.spec.ECParameterSpec;
import org.spongycastle.jce.spec.ECPublicKeySpec;
import org.sydetix.foundation.monitor.LogManager;
import org.sydetix.foundation.utils.LogUtils;

/**
 * <p>Title: EcdhUtils</p>
 * <p>Description: ECDSA/ECDH Elliptic Curve Digital Signature Algorithm/Elliptic Curve Diffie-Hellman
 * 非对称加密 密钥协商算法/椭圆曲线数字签名算法</p>
 */
public class EcdhUtils {
    static {
        // Registering the provider in the static initializer makes the "SC" provider name used by
        // the KeyFactory, KeyAgreement and KeyPairGenerator lookups below resolvable before any
        // method runs; without it those lookups throw NoSuchProviderException.
        Security.addProvider(new BouncyCastleProvider());
    }

    protected static final char[] hexDigits = "0123456789abcdef".toCharArray();

    /**
     * Each byte becomes two lowercase hex digits, high nibble first; masking with 255 turns the
     * signed byte into 0..255, e.g. byte 0x1A (26) gives 26>>>4 = 1 and 26&15 = 10, so "1a", and
     * byte -1 gives "ff". An empty array gives an empty string.
     */
    public static String bytesToHex(byte[] values) {
        char[] chars = new char[2 * values.length];
        for (int i = 0; i < values.length; ++i) {
            int v = values[i] & 255;
            chars[i * 2] = hexDigits[v >>> 4];
            chars[i * 2 + 1] = hexDigits[v & 15];
        }
        return new String(chars);
    }

    /**
     * Derives the raw ECDH shared secret from our PKCS#8 private key and the peer's encoded public
     * point, both on prime256v1. Returns null if decoding or agreement fails, after logging the
     * peer key bytes.
     */
    public static byte[] ecdhSecret(byte[] dataPrv, byte[] dataPub) {
        byte[] ret = null;
        try {
            KeyAgreement ka = KeyAgreement.getInstance("ECDH", "SC");
            ka.init(decodePrivateKey(dataPrv));
            // true marks this as the last phase, which two-party ECDH needs before generateSecret
            // can be called.
            ka.doPhase(decodePublicKey(dataPub), true);
            ret = ka.generateSecret();
        } catch (Exception e) {
            String log = LogUtils.format("ECDH_BC", "doECDH error. dataPub: " + Arrays.toString(dataPub), e);
            LogManager.getInstance().log("ECDH_BC", log);
        }
        return ret;
    }

    /**
     * 校验 ECDSA 签名
     * @param dataPub 公钥（椭圆曲线点编码）
     * @param content 需要校验数据
     * @param sign  签名
     * @return 签名是否有效
     */
    public static boolean verifySignature(byte[] dataPub, byte[] content, byte[] sign) {
        boolean verify = false;
        try {
            PublicKey publicKey = decodePublicKey(dataPub);
            // The content is hashed with SHA-1 before ECDSA verification; no provider is named, so
            // the first registered provider offering this algorithm is used.
            Signature signature = Signature.getInstance("SHA1withECDSA");
            signature.initVerify(publicKey);
            signature.update(content);

            // Returns false both for a signature that does not match and, through the catch, for
            // an undecodable key or malformed signature bytes.
            verify = signature.verify(sign);
        } catch (Exception e) {
            String log = LogUtils.format("ECDH_BC", "checkECDSA error，"
                    + "dataPub: " + Arrays.toString(dataPub) + " content: " + Arrays.toString(content)
                    + " sign: " + Arrays.toString(sign), e);
            LogManager.getInstance().log("ECDH_BC", log);
        }
        return verify;
    }

    /**
     * Returns the uncompressed point encoding (0x04 followed by X and Y, 65 bytes on prime256v1);
     * the cast fails with ClassCastException for keys that do not implement the Spongy Castle EC
     * public key interface.
     */
    public static byte[] encodePublicKey(PublicKey pk) throws Exception {
        org.spongycastle.jce.interfaces.ECPublicKey eckey = (org.spongycastle.jce.interfaces.ECPublicKey) pk;
        return eckey.getQ().getEncoded(false);
    }

    /**
     * Rebuilds a public key from an encoded point on prime256v1; decodePoint accepts compressed or
     * uncompressed encodings, including the form from encodePublicKey, and throws for a badly
     * formed point.
     */
    public static PublicKey decodePublicKey(byte[] data) throws Exception {
        KeyFactory kf = KeyFactory.getInstance("ECDH", "SC");
        ECParameterSpec params = ECNamedCurveTable.getParameterSpec("prime256v1");
        ECPublicKeySpec eCPublicKeySpec = new ECPublicKeySpec(params.getCurve().decodePoint(data), params);
        return kf.generatePublic(eCPublicKeySpec);
    }

    /**
     * For EC private keys the standard encoding is PKCS#8, the form decodePrivateKey reads back.
     */
    public static byte[] encodePrivateKey(PrivateKey pk) throws Exception {
        return pk.getEncoded();
    }

    public static PrivateKey decodePrivateKey(byte[] data) throws Exception {
        KeyFactory kf = KeyFactory.getInstance("ECDH", "SC");
        return kf.generatePrivate(new PKCS8EncodedKeySpec(data));
    }

    /**
     * A fresh SecureRandom is created for each generated key pair.
     */
    public static KeyPair generateKeyPair() throws Exception {
        KeyPairGenerator kpgen = KeyPairGenerator.getInstance("ECDH", "SC");
        kpgen.initialize(new ECGenParameterSpec("prime256v1"), new SecureRandom());
        return kpgen.generateKeyPair();
    }

}
