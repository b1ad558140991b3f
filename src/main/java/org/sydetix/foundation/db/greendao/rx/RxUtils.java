package org.sydetix.foundation.db.greendao.rx;

import a.b.f_2;

import android.util.Log;

import java.util.concurrent.Callable;

import org.sydetix.foundation.utils.LogUtils;

/**
 * rx 帮助类
 */
public class RxUtils {

    private static final String TAG = RxUtils.class.getSimpleName();

    /**
     * Exceptions from the callable are logged with their stack trace and returned as an error
     * result, so they never escape call().
     */
    static <T> f_2<T> safeFromCallable(final Callable<T> callable) {
        return f_2.a(new Callable<org.a.a_2<T>>() {
            @Override
            public org.a.a_2<T> call() throws Exception {
                T result = null;
                try {
                    result = callable.call();
                } catch (Exception e) {
                    LogUtils.log(" RxUtils ----------->" + e.getMessage() + "\n" + Log.getStackTraceString(e));
                    return f_2.a(e);
                }
                return f_2.a(result);
            }
        });
    }
}
