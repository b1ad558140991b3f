/*
 * Base for RxDao and RxQuery: fromCallable wraps the work through RxUtils.safeFromCallable and
 * subscribes it on the stored scheduler.
 */
package org.sydetix.foundation.db.greendao.rx;

import io.reactivex.Flowable;
import io.reactivex.Scheduler;

import java.util.concurrent.Callable;

public class RxWrapper {

    protected final Scheduler scheduler;

    RxWrapper(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    protected <R> Flowable<R> fromCallable(final Callable<R> callable) {
        return applyScheduler(RxUtils.<R>safeFromCallable(callable));
    }

    protected <R> Flowable<R> applyScheduler(Flowable<R> flowable) {
        // With a null scheduler the work runs on whichever thread subscribes.
        return scheduler != null ? flowable.subscribeOn(scheduler) : flowable;
    }
}
