package org.sydetix.foundation.utils;

import a.b.i_2;

import android.util.Log;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The AtomicReference holds the upstream org.a.c, and CANCELLED marks the terminal state.
 */
public class CallbackSubscriber<T> extends AtomicReference<org.a.c> implements a.b.b.b, i_2<T>, org.a.c {


    // Default error handler: logs the message and the stack trace.
    private final static a.b.d.f<Throwable> ERROR_LOGGER = new a.b.d.f() {
        @Override
        public void accept(Object o) throws Exception {
            logError((Throwable) o);
        }

        public void logError(Throwable error) {
            LogUtils.error(" ------> error <-------\n" + error.getMessage() + "\n" + Log.getStackTraceString(error));

        }
    };
    final a.b.d.f<? super T> onNextConsumer;
    final a.b.d.f<? super Throwable> onErrorConsumer;
    final a.b.d.a_2 onCompleteAction;
    final a.b.d.f<? super org.a.c> onSubscribeConsumer;

    public CallbackSubscriber() {

        this.onNextConsumer = a.b.e.b.a_2.b();
        this.onErrorConsumer = ERROR_LOGGER;
        this.onCompleteAction = a.b.e.b.a_2.c;
        this.onSubscribeConsumer = a.b.e.b.a_2.b();

    }

    public CallbackSubscriber(a.b.d.f<? super T> onNext) {
        this.onNextConsumer = onNext;
        this.onErrorConsumer = ERROR_LOGGER;
        this.onCompleteAction = a.b.e.b.a_2.c;
        this.onSubscribeConsumer = a.b.e.e.b.j.a_2.INSTANCE;

    }


    @Override
    public void a(org.a.c s) {
        if (a.b.e.i.f.a((AtomicReference) this, s)) {
            try {
                onSubscribeConsumer.accept(this);
            } catch (Throwable ex) {
                a.b.c.b.b(ex);
                // s.d() is called before onError, which replaces the stored reference with
                // CANCELLED.
                s.d();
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
                // Upstream is read with get() before onError, because afterwards the reference
                // holds CANCELLED.
                a.b.c.b.b(e);
                get().d();
                onError(e);
            }
        }
    }

    @Override
    public void onError(Throwable t) {
        // An error that arrives after termination is not dropped; it goes to a.b.h.a_2.a.
        if (get() != a.b.e.i.f.CANCELLED) {
            lazySet(a.b.e.i.f.CANCELLED);
            try {
                onErrorConsumer.accept(t);
            } catch (Throwable e) {
                a.b.c.b.b(e);
                a.b.h.a_2.a(new a.b.c.a_2(t, e));
            }
        } else {
            a.b.h.a_2.a(t);
        }
    }

    @Override
    public void onComplete() {
        if (get() != a.b.e.i.f.CANCELLED) {
            lazySet(a.b.e.i.f.CANCELLED);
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
        d();
    }

    @Override
    public boolean isDisposed() {
        return get() == a.b.e.i.f.CANCELLED;
    }

    /**
     * Forwards n to whatever value get() currently holds.
     */
    @Override
    public void a(long n) {
        get().a(n);
    }

    @Override
    public void d() {
        a.b.e.i.f.a(this);
    }
}
