/*
 * Adapts an RxJava Observer into two callbacks, onSuccess and onFailure. It keeps the
 * subscription's Disposable. Errors reach onFailure only while that subscription is still live,
 * with a flag that marks connection-type failures.
 */
package org.sydetix.foundation.net.http.support;

import io.reactivex.Observer;

import android.accounts.NetworkErrorException;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

public abstract class BaseObserver<T> implements Observer<T> {
    private io.reactivex.disposables.Disposable disposable;

    protected void onStart() {
    }

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable d) {
        disposable = d;
        onStart();
    }

    @Override
    public void onNext(T tBaseEntity) {
        try {
            // Exceptions from onSuccess are printed and swallowed, so they never turn into an
            // onError call.
            onSuccess(tBaseEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable e) {
        // If the subscription was never set or was already disposed, the error is dropped
        // silently.
        if (disposable != null && !disposable.isDisposed()) {
            try {
                // Connect, timeout, network-error and unknown-host exceptions count as connection
                // errors, and anything else passes false.
                if (e instanceof ConnectException
                        || e instanceof TimeoutException
                        || e instanceof NetworkErrorException
                        || e instanceof UnknownHostException) {
                    onFailure(e, true);
                } else {
                    onFailure(e, false);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void onComplete() {

    }

    protected abstract void onSuccess(T entity) throws Exception;

    /**
     * @param isConnectError 是否网络连接异常
     */
    protected abstract void onFailure(Throwable e, boolean isConnectError) throws Exception;
}
