/*
 * Plays the server side of AuthLayer's handshake with plain JCA. The test replaces the pinned key
 * lists with its own RSA key and EC signing key, takes the HandshakeReq that AuthLayer builds,
 * RSA-decrypts its sign to get the client nonce and checks the digest. It then derives the ECDH
 * secret from the client's public point and signs a HandshakeResp. AuthLayer must reject a bad
 * signature and accept the right one, ending with the key and IV the test derived. The
 * confirmation and an encrypted response then check the AES session in each direction. The helpers
 * convert between ECPublicKey and 65-byte uncompressed points.
 */
package org.telegram.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.ByteString;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.util.Base64;
import java.util.Collections;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.sydetix.base.core.SGApplication;
import org.sydetix.foundation.cryptography.CryptoUtils;
import org.sydetix.foundation.net.socket.NettyClient;
import org.sydetix.foundation.net.socket.SocketLayerImpl;
import org.sydetix.foundation.net.socket.XLConstant;
import org.sydetix.foundation.net.socket.XLSecureMessage;
import org.telegram.xlnet.XLBaseRpc;
import org.telegram.xlnet.XLNetworkMessage;

/**
 * The handshake as AuthLayer runs it, against a server written here with plain JCA and its own
 * pinned keys: both ends must derive the same AES session key and IV, and the socket's AES must
 * carry data between them in both directions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AuthLayerTest {

    @Test
    public void handshakeDerivesTheSessionKeyTheServerDerives() throws Exception {
        // AuthLayer's code reads the static application context, so it must be set before the
        // first call.
        SGApplication.appContext = RuntimeEnvironment.getApplication();
        KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
        rsa.initialize(2048);
        KeyPair serverRsa = rsa.generateKeyPair();
        KeyPairGenerator ec = KeyPairGenerator.getInstance("EC");
        ec.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair serverSigning = ec.generateKeyPair();
        // Two EC key pairs are made: the signing key is pinned in the app below, and the ECDH key
        // is sent in the response.
        KeyPair serverEcdh = ec.generateKeyPair();
        // Collections.fill overwrites every entry without changing the list's size. Whatever
        // pubkeyIndex the request chooses, the app encrypts to this RSA key.
        Collections.fill(XLConstant.PUBLICKEYS, Base64.getEncoder().encodeToString(serverRsa.getPublic().getEncoded()));
        // The EC list takes the signing key as a Base64 uncompressed point, built by point().
        Collections.fill(XLConstant.EC_PUBLICKEYS, Base64.getEncoder().encodeToString(point((ECPublicKey) serverSigning.getPublic())));
        AuthLayer auth = AuthLayer.getInstance();
        // The socket layer holds its client but has no connection, so the confirmation AuthLayer
        // sends after deriving the key finds no channel.
        Field client = SocketLayerImpl.class.getDeclaredField("client");
        client.setAccessible(true);
        client.set(SocketLayerImpl.getInstance(), NettyClient.getInstance());

        XLBaseRpc.HandshakeReq req = (XLBaseRpc.HandshakeReq) auth.buildHandshakeReq().getReqMsg().message;
        Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsaCipher.init(Cipher.DECRYPT_MODE, serverRsa.getPrivate());
        // The sign is Base64 of the RSA ciphertext of "nonce|digest". Splitting on the escaped
        // pipe gives the nonce at [0] and the digest at [1].
        String[] nonceAndDigest = new String(rsaCipher.doFinal(Base64.getDecoder().decode(req.getSign())), StandardCharsets.UTF_8).split("\\|");
        String clientNonce = nonceAndDigest[0];
        // The digest covers the public key, timestamp, key index and nonce, joined as strings in
        // that order.
        assertEquals(CryptoUtils.digest(req.getPubKey() + req.getTimestamp() + req.getPubkeyIndex() + clientNonce), nonceAndDigest[1]);

        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(serverEcdh.getPrivate());
        agreement.doPhase(publicKey(Base64.getDecoder().decode(req.getPubKey())), true);
        // %064x left-pads the 32-byte secret to 64 hex digits. BigInteger drops leading zero
        // bytes, so a secret starting with 0x00 would otherwise print as 62 digits and shift the
        // IV.
        String secretHex = String.format("%064x", new BigInteger(1, agreement.generateSecret()));
        // The first 16 hex characters become the key and the last 16 become the IV. Each is used
        // as 16 UTF-8 bytes, so the cipher is AES-128.
        String key = secretHex.substring(0, 16);
        String iv = secretHex.substring(secretHex.length() - 16);

        String serverPub = Base64.getEncoder().encodeToString(point((ECPublicKey) serverEcdh.getPublic()));
        String serverNonce = "server-nonce-1";
        Signature signer = Signature.getInstance("SHA1withECDSA");
        signer.initSign(serverSigning.getPrivate());
        // The signed data is the server's public point, the server nonce and the client nonce, in
        // that order. onHandshakeResp must verify over this same concatenation.
        signer.update((serverPub + serverNonce + clientNonce).getBytes(StandardCharsets.UTF_8));
        String sign = Base64.getEncoder().encodeToString(signer.sign());

        XLBaseRpc.HandshakeResp.Builder resp = XLBaseRpc.HandshakeResp.newBuilder().setPubKey(serverPub).setNonce(serverNonce);
        // Seventy zero bytes have the length of a typical DER ECDSA signature on P-256 but do not
        // verify. The response is refused and no key is stored.
        assertFalse(auth.onHandshakeResp(resp.setSign(Base64.getEncoder().encodeToString(new byte[70])).build()));
        assertFalse(auth.hasAuthKey());
        // The same builder is reused with only the sign replaced, so the signature alone decides
        // the outcome.
        assertTrue(auth.onHandshakeResp(resp.setSign(sign).build()));
        assertEquals(key, auth.getAuthKey());
        assertEquals(iv, auth.getAuthKeyIv());

        // App to server: the confirmation carries the digest under the new key.
        XLBaseRpc.ConfirmHandshakeReq confirm = (XLBaseRpc.ConfirmHandshakeReq) auth.buildConfirmHandshakeReq().getReqMsg().message;
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        // The confirmation's sign must decrypt under the session key to the digest of the server's
        // public point plus the server nonce.
        assertEquals(CryptoUtils.digest(serverPub + serverNonce), new String(aes.doFinal(Base64.getDecoder().decode(confirm.getSign())), StandardCharsets.UTF_8));

        // Server to app: an encrypted response envelope opens with the app's own decoder.
        XLNetworkMessage.XLNetworkResponse response = XLNetworkMessage.XLNetworkResponse.newBuilder()
                .setMessageSeq(77).setBody(ByteString.copyFrom(new byte[100])).build();
        // The same Cipher object is re-initialised for encryption with the same key and IV.
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        XLSecureMessage secure = new XLSecureMessage(1, aes.doFinal(response.toByteArray()));
        // Only ciphertext is passed in, so decodeResponse has to use the session key AuthLayer now
        // holds.
        assertEquals(response, MessageCodec.decodeResponse(secure, true));
        assertArrayEquals(response.toByteArray(), org.sydetix.foundation.cryptography.AesUtil.decrypt(secure.byteArray, key, iv));
    }

    /**
     * Builds an uncompressed SEC1 point: the byte 4, then X and Y, each as 32 big-endian bytes.
     */
    private static byte[] point(ECPublicKey key) {
        byte[] out = new byte[65];
        out[0] = 4;
        copy(key.getW().getAffineX(), out, 1);
        copy(key.getW().getAffineY(), out, 33);
        return out;
    }

    /**
     * toByteArray can return 33 bytes, with a sign byte when the top bit is set, or fewer than 32
     * when leading zeros are dropped. Copying the last min(length, 32) bytes right-aligned into
     * the 32-byte slot handles both cases. For example, 33 bytes copy bytes 1 to 32, and 31 bytes
     * land at offset + 1 behind a zero byte.
     */
    private static void copy(BigInteger value, byte[] out, int offset) {
        byte[] bytes = value.toByteArray();
        int length = Math.min(bytes.length, 32);
        System.arraycopy(bytes, bytes.length - length, out, offset + 32 - length, length);
    }

    /**
     * Reverses point(). X and Y are read as unsigned numbers from bytes 1 to 32 and 33 to 64, the
     * prefix byte is not checked, and the key is rebuilt with secp256r1 parameters taken from
     * AlgorithmParameters.
     */
    private static ECPublicKey publicKey(byte[] point) throws Exception {
        AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC");
        parameters.init(new ECGenParameterSpec("secp256r1"));
        ECParameterSpec spec = parameters.getParameterSpec(ECParameterSpec.class);
        ECPoint w = new ECPoint(new BigInteger(1, java.util.Arrays.copyOfRange(point, 1, 33)),
                new BigInteger(1, java.util.Arrays.copyOfRange(point, 33, 65)));
        return (ECPublicKey) KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(w, spec));
    }
}
