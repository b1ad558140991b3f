/*
 * Runs a built greenDAO Query on the given scheduler as a one-shot Flowable.
 */
package org.sydetix.foundation.db.greendao.rx;

import io.reactivex.Flowable;
import io.reactivex.Scheduler;

import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.greendao.query.Query;

public class RxQuery<T> extends RxWrapper {

    private final Query<T> query;

    public RxQuery(Query<T> query, Scheduler scheduler) {
        super(scheduler);
        this.query = query;
    }

    public Flowable<List<T>> listAsync() {
        return fromCallable(new Callable<List<T>>() {
            @Override
            public List<T> call() throws Exception {
                // A greenDAO Query belongs to the thread that built it; forCurrentThread gets an
                // instance for the scheduler thread, and a null from unique ends as an empty
                // Flowable through safeFromCallable.
                return query.forCurrentThread().list();
            }
        });
    }

    public Flowable<T> uniqueAsync() {
        return fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                return query.forCurrentThread().unique();
            }
        });
    }
}
