/*
 * Wraps a greenDAO dao so its work runs on Schedulers.single(), the one shared thread, so work
 * from every RxDao runs one at a time in submission order. Errors and null results pass through
 * RxUtils.safeFromCallable.
 */
package org.sydetix.foundation.db.greendao.rx;

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

import org.sydetix.foundation.utils.CallbackSubscriber;

public class RxDao<T, K> extends RxWrapper {
    private final org.greenrobot.greendao.AbstractDao<T, K> dao;

    public RxDao(org.greenrobot.greendao.AbstractDao<?, ?> dao) {
        super(Schedulers.single());
        this.dao = (org.greenrobot.greendao.AbstractDao<T, K>) dao;
    }

    public void insertOrReplaceAsync(final T entity) {
        // Subscribes at once, so the insert is queued as soon as this returns, and its outcome
        // goes to CallbackSubscriber.
        fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                dao.insertOrReplace(entity);
                return entity;
            }
        }).subscribe(new CallbackSubscriber());
    }

    public Flowable<Integer> execSqlAsync(final String sql) {
        // Cold: nothing runs until the returned Flowable is subscribed, and it emits 0 after the
        // SQL has run.
        return fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                dao.getDatabase().execSQL(sql);
                return 0;
            }
        });
    }

}
