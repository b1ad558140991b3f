/*
 * Builds OkHttp interceptors: a header-level logger, one that passes requests through unchanged,
 * and one that sets a User-Agent. The User-Agent is rebuilt from the device context on every
 * request and reduced to printable ASCII before it is sent.
 */
package org.sydetix.foundation.net.http.support;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.sydetix.foundation.utils.DensityUtils;
import org.sydetix.foundation.utils.LogUtils;

public class HttpInterceptors {

    public static HttpLoggingInterceptor loggingInterceptor() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                LogUtils.log("Http Request  =====  ", "log: " + message);
            }
        });
        // HEADERS level logs request and response lines with their headers, but no bodies.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        return loggingInterceptor;
    }

    public static Interceptor passThroughInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Forwards the request as it is and adds no behavior of its own.
                return chain.proceed(chain.request());
            }
        };
    }

    public static Interceptor userAgentInterceptor(Context context) {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // The agent is computed per request, so later changes to its parts take effect
                // without rebuilding the client.
                String userAgent = DensityUtils.getUserAgentPrefix(context) + DensityUtils.getUserAgentSuffix(context);
                // escape control and non-ASCII chars, header values only allow printable ASCII
                StringBuilder sb = new StringBuilder();
                for (int i = 0, length = userAgent.length(); i < length; i++) {
                    char c = userAgent.charAt(i);
                    if (c <= '\u001f' || c >= '\u007f') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                }

                userAgent = sb.toString();

                Request originalRequest = chain.request();

                // The header is removed before it is added, so the request carries exactly one
                // User-Agent.
                Request requestWithUserAgent = originalRequest.newBuilder()
                        .removeHeader("User-Agent")
                        .addHeader("User-Agent", userAgent)
                        .build();

                return chain.proceed(requestWithUserAgent);
            }
        };
    }
}
