/*
 * Decrypts a Retrofit response that arrives as Base64 text of AES ciphertext, using the key and IV
 * its factory also gave the request converter. The plaintext JSON is then parsed with Gson into an
 * EncryptResponseBean.
 */
package org.sydetix.foundation.net.http.converter;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.sydetix.foundation.cryptography.AesUtil;
import org.sydetix.foundation.cryptography.Base64Util;
import org.sydetix.foundation.net.http.bean.EncryptResponseBean;

import retrofit2.Converter;

public class EncryptResponseConverter<T> implements Converter<ResponseBody, T> {

    @Override
    public T convert(ResponseBody value) throws IOException {
        return decodeResponse(value);
    }

    private Gson gson;
    private String aesKey;
    private String aesIv;

    EncryptResponseConverter(Gson gson, String aesKey, String aesIv) {
        this.gson = gson;
        this.aesKey = aesKey;
        this.aesIv = aesIv;
    }

    /**
     * Reads the whole body, undoes the Base64 and then the AES step, and parses the result as
     * UTF-8 JSON. The cast is unchecked, so the service method's declared type must accept an
     * EncryptResponseBean.
     */
    public T decodeResponse(ResponseBody value) throws IOException {
        String responseText = value.string();
        byte [] encryptedResponseByteArray = Base64Util.decode(responseText);

        byte [] decryptedResponseByteArray = AesUtil.decrypt(encryptedResponseByteArray, aesKey, aesIv);
        String plainResponse = new String(decryptedResponseByteArray, "utf-8");
        EncryptResponseBean bean = gson.fromJson(plainResponse, EncryptResponseBean.class);
        return (T)bean;
    }
}
