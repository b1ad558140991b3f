/*
 * Builds one shared OkHttp client and makes Retrofit API proxies on it, each with its own body
 * converter. It also provides an RxJava transformer that subscribes on the IO pool and delivers on
 * the Android main thread. Extra interceptors count only if addInterceptor runs before the first
 * getInstance, because the private constructor reads the list once and the client is never
 * rebuilt. Every service shares the client's timeouts, interceptors, event listener and no-proxy
 * setting.
 */
package org.sydetix.foundation.net.http;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.sydetix.foundation.net.http.api.GameApi;
import org.sydetix.foundation.net.http.api.GatewayApi;
import org.sydetix.foundation.net.http.api.RobotApi;
import org.sydetix.foundation.net.http.converter.DefaultEncryptConverterFactory;
import org.sydetix.foundation.net.http.converter.EncryptConverterFactory;
import org.sydetix.foundation.net.http.support.HttpInterceptors;
import org.sydetix.foundation.utils.NetworkInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class HttpServiceFactory {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built factory to
     * other threads.
     */
    private static volatile HttpServiceFactory instance;
    private OkHttpClient client;
    /**
     * Static so it can be filled before the instance exists; additions made after construction
     * never reach the client.
     */
    private static List<Interceptor> interceptors = new ArrayList<>(6);

    private HttpServiceFactory() {
        // Connect timeout is 10 s, and read and write timeouts are 30 s each.
        final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
        // OkHttp runs application interceptors in the order added: NetworkInterceptor,
        // pass-through, logging, then any registered extras.
        builder.addInterceptor(new NetworkInterceptor())
                .addInterceptor(HttpInterceptors.passThroughInterceptor())
                .addInterceptor(HttpInterceptors.loggingInterceptor());
        if (interceptors != null && interceptors.size() > 0) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }
        // HttpEventListener.FACTORY supplies a listener for each call that receives OkHttp's
        // connection and timing events.
        builder.eventListenerFactory(HttpEventListener.FACTORY);
        //屏蔽所有代理
        client = builder.proxy(Proxy.NO_PROXY).build();
    }

    /**
     * Takes effect only before the first getInstance; the same interceptor added twice runs twice.
     */
    public static void addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * The unlocked read avoids the lock once the factory is built; the second check inside the
     * lock stops two threads that both saw null from building two clients.
     */
    public static HttpServiceFactory getInstance() {
        if (null == instance) {
            synchronized (HttpServiceFactory.class) {
                if (null == instance) {
                    instance = new HttpServiceFactory();
                }
            }
        }

        return instance;
    }

    /**
     * Each call builds a new Retrofit and proxy around the shared client, using Gson for bodies. A
     * base URL whose path does not end in '/' makes Retrofit throw IllegalArgumentException.
     */
    public GameApi createApiService(String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();
        return retrofit.create(GameApi.class);
    }

    /**
     * Bodies go through an EncryptConverterFactory built for the given cmdId, so each returned
     * proxy is tied to that one command id.
     */
    public GatewayApi createCmdService(String baseUrl, String cmdId) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(EncryptConverterFactory.create(cmdId))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();
        return retrofit.create(GatewayApi.class);
    }

    /**
     * Uses the default encrypting converter, which takes no command id.
     */
    public RobotApi createDefaultService(String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(DefaultEncryptConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();
        return retrofit.create(RobotApi.class);
    }
    /**
     * 默认使用io线程池，返回主线程
     *
     * @param <T> T
     * @return ObservableTransformer
     */
    public <T> ObservableTransformer<T, T> ioToMainTransformer() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // unsubscribeOn also moves disposal onto the IO pool; usage:
                // observable.compose(factory.<User>ioToMainTransformer()).
                return upstream.subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
