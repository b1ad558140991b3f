/*
 * Adapts a Flowable to plain callbacks: items go to an onNext consumer, errors to an onError
 * consumer (by default a logger) and completion to an action. The instance stores its own upstream
 * Subscription, so it can also serve as the Disposable and Subscription handed back to callers.
 * onSubscribe stores the subscription once and by default requests an unbounded amount. onError
 * and onComplete swap in CANCELLED before running their callback, so later signals are ignored or
 * rerouted.
 */
package org.sydetix.foundation.utils;

import io.reactivex.FlowableSubscriber;

import android.util.Log;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The AtomicReference holds the upstream Subscription, and CANCELLED marks the terminal state.
 */
public class CallbackSubscriber<T> extends AtomicReference<org.reactivestreams.Subscription> implements io.reactivex.disposables.Disposable, FlowableSubscriber<T>, org.reactivestreams.Subscription {


    // Default error handler: logs the message and the stack trace.
    private final static io.reactivex.functions.Consumer<Throwable> ERROR_LOGGER = new io.reactivex.functions.Consumer() {
        // The anonymous class implements the raw Consumer, so the argument arrives as Object and
        // is cast back to Throwable here.
        @Override
        public void accept(Object o) throws Exception {
            logError((Throwable) o);
        }

        public void logError(Throwable error) {
            // Logs the prefix, then the message and the full stack trace on the lines below it.
            LogUtils.error(" ------> error <-------\n" + error.getMessage() + "\n" + Log.getStackTraceString(error));

        }
    };
    /**
     * Callbacks are fixed at construction; the constructors differ only in which consumers they
     * supply.
     */
    final io.reactivex.functions.Consumer<? super T> onNextConsumer;
    final io.reactivex.functions.Consumer<? super Throwable> onErrorConsumer;
    final io.reactivex.functions.Action onCompleteAction;
    final io.reactivex.functions.Consumer<? super org.reactivestreams.Subscription> onSubscribeConsumer;

    /**
     * Ignores items, logs errors and, through RequestMax, requests Long.MAX_VALUE as soon as it is
     * subscribed.
     */
    public CallbackSubscriber() {

        this.onNextConsumer = io.reactivex.internal.functions.Functions.emptyConsumer();
        this.onErrorConsumer = ERROR_LOGGER;
        this.onCompleteAction = io.reactivex.internal.functions.Functions.EMPTY_ACTION;
        this.onSubscribeConsumer = io.reactivex.internal.operators.flowable.FlowableInternalHelper.RequestMax.INSTANCE;

    }

    public CallbackSubscriber(io.reactivex.functions.Consumer<? super T> onNext) {
        this.onNextConsumer = onNext;
        this.onErrorConsumer = ERROR_LOGGER;
        this.onCompleteAction = io.reactivex.internal.functions.Functions.EMPTY_ACTION;
        this.onSubscribeConsumer = io.reactivex.internal.operators.flowable.FlowableInternalHelper.RequestMax.INSTANCE;

    }


    @Override
    public void onSubscribe(org.reactivestreams.Subscription s) {
        // setOnce succeeds only for the first subscription; a second one is cancelled and reported
        // to RxJavaPlugins instead of replacing the first.
        if (io.reactivex.internal.subscriptions.SubscriptionHelper.setOnce(this, s)) {
            try {
                // Passing this rather than s routes request() through get(), so once cancelled the
                // request goes to CANCELLED and does nothing.
                onSubscribeConsumer.accept(this);
            } catch (Throwable ex) {
                io.reactivex.exceptions.Exceptions.throwIfFatal(ex);
                // s.cancel() is called before onError, which replaces the stored reference with
                // CANCELLED.
                s.cancel();
                onError(ex);
            }
        }
    }

    @Override
    public void onNext(T t) {
        // Items that arrive after cancel, dispose or a terminal signal are dropped.
        if (!isDisposed()) {
            try {
                onNextConsumer.accept(t);
            } catch (Throwable e) {
                io.reactivex.exceptions.Exceptions.throwIfFatal(e);
                get().cancel();
                onError(e);
            }
        }
    }

    @Override
    public void onError(Throwable t) {
        // An error that arrives after termination is not dropped; it goes to RxJavaPlugins.onError.
        if (get() != io.reactivex.internal.subscriptions.SubscriptionHelper.CANCELLED) {
            // The state is set before the callback runs, so a re-entrant signal from inside the
            // consumer already sees CANCELLED.
            lazySet(io.reactivex.internal.subscriptions.SubscriptionHelper.CANCELLED);
            try {
                onErrorConsumer.accept(t);
            } catch (Throwable e) {
                io.reactivex.exceptions.Exceptions.throwIfFatal(e);
                // The original error and the handler's own failure are reported together.
                io.reactivex.plugins.RxJavaPlugins.onError(new io.reactivex.exceptions.CompositeException(t, e));
            }
        } else {
            io.reactivex.plugins.RxJavaPlugins.onError(t);
        }
    }

    @Override
    public void onComplete() {
        if (get() != io.reactivex.internal.subscriptions.SubscriptionHelper.CANCELLED) {
            lazySet(io.reactivex.internal.subscriptions.SubscriptionHelper.CANCELLED);
            try {
                onCompleteAction.run();
            } catch (Throwable e) {
                io.reactivex.exceptions.Exceptions.throwIfFatal(e);
                io.reactivex.plugins.RxJavaPlugins.onError(e);
            }
        }
    }


    @Override
    public void dispose() {
        // Disposing and cancelling are the same operation here.
        cancel();
    }

    @Override
    public boolean isDisposed() {
        return get() == io.reactivex.internal.subscriptions.SubscriptionHelper.CANCELLED;
    }

    /**
     * Must follow onSubscribe: before that the stored reference is still null.
     */
    @Override
    public void request(long n) {
        get().request(n);
    }

    @Override
    public void cancel() {
        // Atomically swaps in CANCELLED and cancels the previously stored subscription, if it was
        // not already cancelled.
        io.reactivex.internal.subscriptions.SubscriptionHelper.cancel(this);
    }
}
