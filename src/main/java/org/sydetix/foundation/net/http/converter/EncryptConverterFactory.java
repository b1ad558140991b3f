/*
 * Retrofit converter factory that encrypts every request body and decrypts every response body,
 * whatever types the service method declares. Each instance draws one random 16-character AES key
 * and IV and passes that same pair to both converters. The request converter sends the pair
 * RSA-wrapped with the caller's command id, and the response converter uses it to decrypt the
 * reply into an EncryptResponseBean.
 */
package org.sydetix.foundation.net.http.converter;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.sydetix.foundation.cryptography.RandomUtil;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class EncryptConverterFactory extends Converter.Factory {
    private String aesKey;
    private String aesIv;
    private Gson gson;
    private String cmdId;

    public static EncryptConverterFactory create(String cmdId) {
        return create(new Gson(), cmdId);
    }

    public static EncryptConverterFactory create(Gson gson, String cmdId) {
        return new EncryptConverterFactory(gson, cmdId);
    }

    /**
     * The key pair is drawn once here and shared by all calls through this factory; a null gson
     * fails only after the draw.
     */
    private EncryptConverterFactory(Gson gson, String cmdId) {
        aesKey = RandomUtil.randomString(16);
        aesIv = RandomUtil.randomString(16);
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        this.gson = gson;
        this.cmdId = cmdId;
    }


    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                         Annotation[] parameterAnnotations,
                                                         Annotation[] methodAnnotations,
                                                         Retrofit retrofit) {
        // Ignores type and annotations, so every @Body goes through encryption.
        return new EncryptRequestConverter<>(aesKey, aesIv, cmdId);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                          Retrofit retrofit) {
        // Must share aesKey and aesIv with the request converter, or the reply cannot be
        // decrypted.
        return new EncryptResponseConverter<>(gson, aesKey, aesIv);
    }

}
