package org.sydetix.foundation.utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * When a host preloaded by DnsCache cannot be resolved, retries the request once against the
 * cached address, keeping the original host in the Host header. Plain HTTP only.
 */
public class NetworkInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        try {
            return chain.proceed(request);
        } catch (UnknownHostException e) {
            String host = request.url().host();
            DnsCache cache = DnsCache.getInstance();
            // Over HTTPS the certificate names the host, not the address, so a retry there never
            // passes the hostname check and would only hide the lookup failure.
            if (request.isHttps() || !cache.shouldPreload(host)) {
                throw e;
            }
            List<InetAddress> addresses = cache.getAddresses(host);
            if (addresses == null || addresses.isEmpty()) {
                throw e;
            }
            HttpUrl url = request.url().newBuilder().host(addresses.get(0).getHostAddress()).build();
            Request retry = request.newBuilder().url(url).header("Host", host).build();
            return chain.proceed(retry);
        }
    }
}
