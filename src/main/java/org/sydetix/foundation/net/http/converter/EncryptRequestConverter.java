/*
 * Turns a request object into an encrypted form body for Retrofit. The object's text is
 * AES-encrypted with the key and IV supplied by the factory. The key pair itself is RSA-encrypted
 * with a public key chosen by the clock. The form carries both ciphertexts in Base64, plus the
 * chosen key index, the command id and fixed protocol fields, so the receiver can pick the
 * matching private key, recover the pair and decrypt the body. The response converter from the
 * same factory holds the same pair for the reply.
 */
package org.sydetix.foundation.net.http.converter;

import java.io.IOException;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.FormBody;

import org.sydetix.foundation.cryptography.AesUtil;
import org.sydetix.foundation.cryptography.Base64Util;
import org.sydetix.foundation.cryptography.RsaUtils;
import org.sydetix.foundation.net.socket.XLConstant;

import retrofit2.Converter;

public class EncryptRequestConverter<T> implements Converter<T, RequestBody> {

    private final List<String> publicKeys = new ArrayList<String>() {
        {
            add("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAoD+rJlYOwUasQ53BkkSSZiwDqWi1mPFoBiSqt" +
                    "+5D2+CDPZ9lSnmHQa07JCq85djNjQ/VUeWmE7BE0H8MeCFNuK69/f5Ye6piL1ajiceptGA8DhqSxUpzUsBSYqV" +
                    "QWEJ8Nseq8ofeL+jlScrYm03P1VokyBuuUfJ+c9WmS8dz9T7X61U1wBVdnkNcVvuCFpczPEHobKiaSEwk/yNhGp" +
                    "Z+2hAeBt560JEZ3c8sg40NNl5xz+6deFmmnEZjFuddUmpsAL6VNz/geZFT+TlXczPosoyCQP5B3n7PJtECv7Uiuc" +
                    "HfmCR9RTUSvqolPUOc/iOv0gQmBfmLWxaTSr1NX78bfwIDAQAB");
            add("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAljzR4R4fgC8qWW/RUJ7btuQRM6m50wJL32pwb/nJ5ZbB9l" +
                    "ThmRxgc1bo2Ps2A2WRzGkmVQoaM8KojC1xSCbkeSQn5Hgps6ZNFfzI+0A5M7Oj4QXElNR9470lXazgp1dZQTekwehvLhgB" +
                    "3FhqRw8+sevsjnDYMktaUV4WCldZ1iQW5cloMEPaFo+WPNGsYU/u3BR3FRYiFrTCEIAMWiZ4Jrw8aQKutBfL3J5aKj3uJG" +
                    "X+1H50Jvf86N6gVKIhaqPV5lIt6XCjfGZor4zkui81OLA3C29Z8FYDobonJGm8BCF51tjysjwUrBoqSmxugmiaIJ10EzOZ" +
                    "9h+4c5wR7fadzQIDAQAB");
            add("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAhaW2A0dYjDsnsKZa" +
                    "+sD308pXAtRnCH5C+j6cmj2sCgD/YZMoLyVXtlpjMGoB+7Z5Z7do7KGaagfvZ2x9sern5dJ6vAkQP3BGFRA3dX8XN" +
                    "u3WdrnIO7i7tUrC0bO4A5gjZCCu1ZRcgtBOoSaVoKn5wL9ulNG9MgEP7+owuzVP3lTiYrcFHXoEoogsediIdCwSsjb" +
                    "Fcy8UJc+Fr1fA5O+X6rAMEspnXEvjnau/r6gLBsfL1CCVtCzCjXOKMfpvscWSyBACr0at+1imjmNynH42dgTfzGPZJx" +
                    "zQMRYgjlCjcLt/EOISoCmTlDs3uLDwKPOr+I2095lq9ES83NhoPmHouwIDAQAB");
            add("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA1DUYrGtlAVTPQvCU" +
                    "gCfiDROOVKr8dpuA3iZZZfSiFiv8XBkUgtLwd1ey9Nh0icdhe78CGP5joYS1HcYkK9OgUHlzluJdHEBiNYpvyEm" +
                    "72wpCep23L4jcvzWJhA50SFU/vKh4J2wF5kPmC9TtMP9R5gXb/dOC63EbJ7lgPPzwJkMU2ioQjFfL/XG5Vo4scyq" +
                    "k+kQrKwfu0UH0F8GVEPp++aeADrlVijJlHz4hDOObLxICAwjGmSJ7n7hVJUN21XflvGUm/LNkLbL9r8ThjXGVmY" +
                    "AFeFLxLSPvuMuojoB6Mq/dbwL00+odPk/+HWY4YYTDqDkebWHjmsRhSbxh0NO7RQIDAQAB");
            add("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAjjYlC5y2wye4" +
                    "KB3AIVu5umibVMDRuJzzyM+Jrm2Q1A6bM8klvIJVj/KWVQQ/+/CXZf/xKWVZWP6BOeFlRmnE1bMXO1z8TEd4OjurjI5" +
                    "U5IQbVgbbkSPrlz+86i2uFzQUg6ipFkR4NHsGYGXE3UgJRBnFJlMwL8RXYoIS2QtRgVano7raFmJ3DGzaxr9AkBZbwlr" +
                    "Q5f3ezI5lITLf+l/1Kgsq7hlSSVFhdUQsYY2eZ5o7PacCNOgab0LNnkrjj0tDiXBeUbxMHeH3A/KPeBPQ7Gb30mjO/0y" +
                    "UarYZSTRlqeVbMHPW55JR+/FYsjwngWny9sfP9vvgbPtVjOm4UL86JQIDAQAB");
        }
    };
    /**
     * A 16-character key from the factory, shared with that factory's response converter.
     */
    private String aesKey;

    @Override
    public RequestBody convert(T value) throws IOException {
        return encodeRequest(value);
    }

    private String aesIv;
    private String cmdId;

    /**
     * Package-private, so the converter factories in this package build it and give it their
     * per-instance key pair.
     */
    EncryptRequestConverter(String aesKey, String aesIv, String cmdId) {
        this.aesKey = aesKey;
        this.aesIv = aesIv;
        this.cmdId = cmdId;
    }

    /**
     * AES-encrypts the request and RSA-encrypts the AES key and IV with one of the public keys,
     * picked by the current time; throws an IOException if anything fails.
     */
    public RequestBody encodeRequest(T value) throws IOException {
        RequestBody body = null;
        try {
            // The remainder is always below the list size. With five keys it runs from 0 to 4; for
            // example, a clock of 1000003 ms gives 3. The byte cast keeps the value as long as the
            // list holds at most 128 keys. An empty list makes the modulo throw
            // ArithmeticException, which the catch turns into an IOException.
            byte kIndex = (byte) (System.currentTimeMillis() % XLConstant.PUBLICKEYS.size());
            // Joining the two 16-character strings with a pipe gives one 33-character secret, so a
            // single RSA operation carries both.
            String plainKInfo = aesKey + "|" + aesIv;

            // The same five keys as the socket's: XLConstant.PUBLICKEYS is where a setting can replace them.
            PublicKey rsaPublicKey = RsaUtils.parsePublicKey(XLConstant.PUBLICKEYS.get(kIndex));
            // RSA output is binary, so it is Base64-encoded before going into a text form field.
            byte[] kInfoByteArray = RsaUtils.encrypt(plainKInfo.getBytes("utf-8"), rsaPublicKey);
            String kInfo = Base64Util.encode(kInfoByteArray);

            // The plaintext comes from toString, not from Gson, so the request type must render
            // its own payload there.
            byte[] plainContentByteArray = value.toString().getBytes("utf-8");
            byte[] encryptedContentByteArray = AesUtil.encrypt(plainContentByteArray, aesKey, aesIv);
            String requestString = Base64Util.encode(encryptedContentByteArray);
            FormBody.Builder builder = new FormBody.Builder();
            // The kIndex field tells the receiver which key pair matches. osCode and
            // protocolVersion are fixed values sent with every request.
            builder.add("kIndex", String.valueOf(kIndex))
                    .add("kInfo", kInfo)
                    .add("cmdId", cmdId)
                    .add("osCode", "1")
                    .add("request", requestString)
                    .add("protocolVersion", String.valueOf(55));
            body = builder.build();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new IOException(ex);
        }
        return body;
    }
}
