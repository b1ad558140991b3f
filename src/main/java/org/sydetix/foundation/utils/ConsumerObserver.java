package org.sydetix.foundation.utils;

import a.b.u;

import android.util.Log;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The AtomicReference holds the subscription, and DISPOSED marks the terminal state. onError and
 * onComplete set it before running their callback, so only the first terminal event is delivered.
 */
public class ConsumerObserver<T> extends AtomicReference<a.b.b.b> implements a.b.b.b, u<T> {


    // Default error handler: logs the message and the stack trace.
    private final static a.b.d.f<Throwable> ERROR_LOGGER = new a.b.d.f() {
        @Override
        public void accept(Object o) throws Exception {
            logError((Throwable) o);
        }

        public void logError(Throwable error) {
            LogUtils.error(" ------> error <-------" + error.getMessage() + Log.getStackTraceString(error));

        }
    };
    final a.b.d.f<? super T> onNextConsumer;
    final a.b.d.f<? super Throwable> onErrorConsumer;
    final a.b.d.a_2 onCompleteAction;
    final a.b.d.f<? super a.b.b.b> onSubscribeConsumer;

    public ConsumerObserver() {

        this.onNextConsumer = a.b.e.b.a_2.b();
        // Constructors that take no error consumer fall back to ERROR_LOGGER, which logs the
        // message and stack trace.
        this.onErrorConsumer = ERROR_LOGGER;
        this.onCompleteAction = a.b.e.b.a_2.c;
        this.onSubscribeConsumer = a.b.e.b.a_2.b();

    }

    public ConsumerObserver(a.b.d.f<? super T> onNext) {
        this.onNextConsumer = onNext;
        this.onErrorConsumer = ERROR_LOGGER;
        this.onCompleteAction = a.b.e.b.a_2.c;
        this.onSubscribeConsumer = a.b.e.b.a_2.b();

    }

    public ConsumerObserver(a.b.d.f<? super T> onNext, a.b.d.f<? super Throwable> onError) {
        this.onNextConsumer = onNext;
        this.onErrorConsumer = onError;
        this.onCompleteAction = a.b.e.b.a_2.c;
        this.onSubscribeConsumer = a.b.e.b.a_2.b();

    }

    @Override
    public void onSubscribe(a.b.b.b s) {
        // onSubscribeConsumer runs only when this call accepts s. If the consumer throws, the
        // failure goes to onError.
        if (a.b.e.a.c.b(this, s)) {
            try {
                onSubscribeConsumer.accept(this);
            } catch (Throwable ex) {
                a.b.c.b.b(ex);
                onError(ex);
            }
        }
    }

    @Override
    public void onNext(T t) {
        if (!isDisposed()) {
            try {
                onNextConsumer.accept(t);
            } catch (Throwable e) {

                a.b.c.b.b(e);
                // A throwing onNext consumer becomes onError, which marks this observer disposed,
                // so later items are dropped.
                onError(e);

            }
        }
    }

    @Override
    public void onError(Throwable t) {
        if (!isDisposed()) {
            // The marker is set before the consumer runs, so a repeated or re-entrant onError or
            // onComplete is ignored.
            lazySet(a.b.e.a.c.DISPOSED);
            try {
                onErrorConsumer.accept(t);
            } catch (Throwable e) {
                a.b.c.b.b(e);
                // When the error consumer itself fails, both the original and the new exception
                // are passed on together.
                a.b.h.a_2.a(new a.b.c.a_2(t, e));
            }
        }
    }

    @Override
    public void onComplete() {
        if (!isDisposed()) {
            lazySet(a.b.e.a.c.DISPOSED);
            try {
                onCompleteAction.a();
            } catch (Throwable e) {
                a.b.c.b.b(e);
                a.b.h.a_2.a(e);
            }
        }
    }

    @Override
    public void dispose() {
        a.b.e.a.c.a((AtomicReference) this);
    }

    @Override
    public boolean isDisposed() {
        return get() == a.b.e.a.c.DISPOSED;
    }
}
