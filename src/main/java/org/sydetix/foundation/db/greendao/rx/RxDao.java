package org.sydetix.foundation.db.greendao.rx;

import a.b.f_2;
import a.b.i.a_2;

import java.util.concurrent.Callable;

import org.sydetix.foundation.utils.CallbackSubscriber;

public class RxDao<T, K> extends RxWrapper {
    private final org.greenrobot.a.a_2<T, K> dao;

    public RxDao(org.greenrobot.a.a_2<?, ?> dao) {
        super(a_2.e());
        this.dao = (org.greenrobot.a.a_2<T, K>) dao;
    }

    /**
     * Subscribes at once with CallbackSubscriber, so the caller gets no result and no error back.
     */
    public void insertOrReplaceAsync(final T entity) {
        fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                dao.insertOrReplace(entity);
                return entity;
            }
        }).a(new CallbackSubscriber());
    }

    /**
     * Nothing runs until the result is subscribed. The 0 returned says nothing about affected
     * rows.
     */
    public f_2<Integer> execSqlAsync(final String sql) {
        return fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                dao.getDatabase().a(sql);
                return 0;
            }
        });
    }

}
