package org.sydetix.foundation.db.greendao.rx;

import a.b.f_2;
import a.b.v;

import java.util.concurrent.Callable;

public class RxWrapper {

    protected final v scheduler;

    RxWrapper(v scheduler) {
        this.scheduler = scheduler;
    }

    /**
     * The callable's exceptions become error signals through RxUtils instead of being thrown.
     */
    protected <R> f_2<R> fromCallable(final Callable<R> callable) {
        return applyScheduler(RxUtils.<R>safeFromCallable(callable));
    }

    /**
     * A null scheduler leaves the work on whichever thread subscribes.
     */
    protected <R> f_2<R> applyScheduler(f_2<R> flowable) {
        return scheduler != null ? flowable.b(scheduler) : flowable;
    }
}
