/*
 * Adapts an Observable to plain callbacks for items, errors and completion, and stores the
 * upstream Disposable in itself so the instance can be returned and disposed like any Disposable.
 * Errors go to a logging consumer unless one is passed in. onSubscribe stores the upstream once.
 * onError and onComplete mark the observer DISPOSED before running their callback. Unlike the
 * Flowable variant, an error that arrives after termination is ignored rather than sent to
 * RxJavaPlugins.
 */
package org.sydetix.foundation.utils;

import io.reactivex.Observer;

import android.util.Log;

import java.util.concurrent.atomic.AtomicReference;

public class ConsumerObserver<T> extends AtomicReference<io.reactivex.disposables.Disposable> implements io.reactivex.disposables.Disposable, Observer<T> {


    // Default error handler: logs the message and the stack trace.
    private final static io.reactivex.functions.Consumer<Throwable> ERROR_LOGGER = new io.reactivex.functions.Consumer() {
        @Override
        public void accept(Object o) throws Exception {
            logError((Throwable) o);
        }

        public void logError(Throwable error) {
            // Unlike the Flowable logger, the prefix, message and stack trace are joined with no
            // line breaks between them.
            LogUtils.error(" ------> error <-------" + error.getMessage() + Log.getStackTraceString(error));

        }
    };
    /**
     * Fixed at construction; Observables have no backpressure, so every constructor uses an empty
     * onSubscribe consumer instead of requesting.
     */
    final io.reactivex.functions.Consumer<? super T> onNextConsumer;
    final io.reactivex.functions.Consumer<? super Throwable> onErrorConsumer;
    final io.reactivex.functions.Action onCompleteAction;
    final io.reactivex.functions.Consumer<? super io.reactivex.disposables.Disposable> onSubscribeConsumer;

    public ConsumerObserver() {

        this.onNextConsumer = io.reactivex.internal.functions.Functions.emptyConsumer();
        this.onErrorConsumer = ERROR_LOGGER;
        this.onCompleteAction = io.reactivex.internal.functions.Functions.EMPTY_ACTION;
        this.onSubscribeConsumer = io.reactivex.internal.functions.Functions.emptyConsumer();

    }

    public ConsumerObserver(io.reactivex.functions.Consumer<? super T> onNext) {
        this.onNextConsumer = onNext;
        this.onErrorConsumer = ERROR_LOGGER;
        this.onCompleteAction = io.reactivex.internal.functions.Functions.EMPTY_ACTION;
        this.onSubscribeConsumer = io.reactivex.internal.functions.Functions.emptyConsumer();

    }

    /**
     * The only constructor that lets the caller replace the logging error handler.
     */
    public ConsumerObserver(io.reactivex.functions.Consumer<? super T> onNext, io.reactivex.functions.Consumer<? super Throwable> onError) {
        this.onNextConsumer = onNext;
        this.onErrorConsumer = onError;
        this.onCompleteAction = io.reactivex.internal.functions.Functions.EMPTY_ACTION;
        this.onSubscribeConsumer = io.reactivex.internal.functions.Functions.emptyConsumer();

    }

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable s) {
        // Only the first Disposable is kept; a later one is disposed and reported to
        // RxJavaPlugins.
        if (io.reactivex.internal.disposables.DisposableHelper.setOnce(this, s)) {
            try {
                // The consumer receives this wrapper, so disposing it also goes through
                // DisposableHelper.
                onSubscribeConsumer.accept(this);
            } catch (Throwable ex) {
                io.reactivex.exceptions.Exceptions.throwIfFatal(ex);
                onError(ex);
            }
        }
    }

    @Override
    public void onNext(T t) {
        // After dispose or a terminal signal, further items are dropped.
        if (!isDisposed()) {
            try {
                onNextConsumer.accept(t);
            } catch (Throwable e) {

                io.reactivex.exceptions.Exceptions.throwIfFatal(e);
                // A throwing onNext consumer disposes the upstream and becomes onError, which marks
                // this observer disposed, so later items are dropped.
                get().dispose();
                onError(e);

            }
        }
    }

    @Override
    public void onError(Throwable t) {
        if (!isDisposed()) {
            // Marked before the callback so that re-entrant terminal signals are ignored.
            lazySet(io.reactivex.internal.disposables.DisposableHelper.DISPOSED);
            try {
                onErrorConsumer.accept(t);
            } catch (Throwable e) {
                io.reactivex.exceptions.Exceptions.throwIfFatal(e);
                // Both throwables are reported together, so neither is lost.
                io.reactivex.plugins.RxJavaPlugins.onError(new io.reactivex.exceptions.CompositeException(t, e));
            }
        }
    }

    @Override
    public void onComplete() {
        if (!isDisposed()) {
            lazySet(io.reactivex.internal.disposables.DisposableHelper.DISPOSED);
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
        // Swaps in DISPOSED and disposes the stored upstream if it was not already disposed.
        io.reactivex.internal.disposables.DisposableHelper.dispose(this);
    }

    @Override
    public boolean isDisposed() {
        return get() == io.reactivex.internal.disposables.DisposableHelper.DISPOSED;
    }
}
