/*
 * Redeclares greenDAO's chainable builder methods with RxQueryBuilder<T> return types, so a chain
 * can end in buildRx. GreenDaoManager.rxQueryBuilder creates it over the dao of the session
 * current at that moment.
 */
package org.sydetix.foundation.db.greendao;

import io.reactivex.schedulers.Schedulers;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;
import org.greenrobot.greendao.Property;
import org.sydetix.foundation.db.greendao.rx.RxQuery;

/**
 * Wrappers return this so calls chain. buildRx() turns the built query into an RxQuery tied to a
 * scheduler.
 */
public class RxQueryBuilder<T> extends QueryBuilder {

    public RxQueryBuilder(org.greenrobot.greendao.AbstractDao dao) {
        super(dao);
    }

    public RxQueryBuilder<T> where(WhereCondition cond, WhereCondition... condMore) {
        super.where(cond, condMore);
        return this;
    }

    public RxQueryBuilder<T> orderAsc(Property... properties) {
        super.orderAsc(properties);
        return this;
    }

    public RxQueryBuilder<T> orderDesc(Property... properties) {
        super.orderDesc(properties);
        return this;
    }

    public RxQueryBuilder<T> limit(int limit) {
        super.limit(limit);
        return this;
    }

    public RxQuery<T> buildRx() {
        // The Query is built on the calling thread; RxQuery then runs it on io threads through
        // forCurrentThread.
        return new RxQuery<>(build(), Schedulers.io());
    }
}
