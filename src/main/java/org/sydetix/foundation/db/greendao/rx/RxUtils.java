/*
 * Turns a blocking Callable into a Flowable for RxWrapper to put on a scheduler.
 */
package org.sydetix.foundation.db.greendao.rx;

import io.reactivex.Flowable;

import android.util.Log;

import java.util.concurrent.Callable;

import org.sydetix.foundation.utils.LogUtils;

/**
 * rx 帮助类
 */
public class RxUtils {

    private static final String TAG = RxUtils.class.getSimpleName();

    static <T> Flowable<T> safeFromCallable(final Callable<T> callable) {
        // defer runs the callable once per subscription, not when the Flowable is built; a thrown
        // exception is logged with its stack trace and becomes onError, and a null result
        // completes empty, since RxJava 2 rejects null items.
        return Flowable.defer(new Callable<org.reactivestreams.Publisher<T>>() {
            @Override
            public org.reactivestreams.Publisher<T> call() throws Exception {
                T result = null;
                try {
                    result = callable.call();
                } catch (Exception e) {
                    LogUtils.log(" RxUtils ----------->" + e.getMessage() + "\n" + Log.getStackTraceString(e));
                    return Flowable.error(e);
                }
                if (result == null) {
                    return Flowable.empty();
                }
                return Flowable.just(result);
            }
        });
    }
}
