package org.sydetix.foundation.db.greendao.rx;

import a.b.f_2;
import a.b.v;

import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.a.e.g;

/**
 * Holds an already built query and hands its results out through the scheduler given at
 * construction.
 */
public class RxQuery<T> extends RxWrapper {

    private final g<T> query;

    public RxQuery(g<T> query, v scheduler) {
        super(scheduler);
        this.query = query;
    }

    /**
     * Query exceptions reach the subscriber as an error signal rather than being thrown.
     */
    public f_2<List<T>> listAsync() {
        return fromCallable(new Callable<List<T>>() {
            @Override
            public List<T> call() throws Exception {
                return query.b().c();
            }
        });
    }

    public f_2<T> uniqueAsync() {
        return fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                return query.b().e();
            }
        });
    }
}
