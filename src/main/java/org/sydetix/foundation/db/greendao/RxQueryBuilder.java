package org.sydetix.foundation.db.greendao;

import a.b.i.a_2;

import org.greenrobot.a.e.h;
import org.greenrobot.a.e.j;
import org.greenrobot.a.g;
import org.sydetix.foundation.db.greendao.rx.RxQuery;

/**
 * Wrappers return this so calls chain. rx() turns the built query into an RxQuery tied to a
 * scheduler.
 */
public class RxQueryBuilder<T> extends h {

    public RxQueryBuilder(org.greenrobot.a.a_2 dao) {
        super(dao);
    }

    public RxQueryBuilder<T> where(j cond, j... condMore) {
        super.a(cond, condMore);
        return this;
    }

    public RxQueryBuilder<T> orderAsc(g... properties) {
        super.a(properties);
        return this;
    }

    public RxQueryBuilder<T> orderDesc(g... properties) {
        super.b(properties);
        return this;
    }

    public RxQueryBuilder<T> limit(int limit) {
        super.a(limit);
        return this;
    }

    public RxQuery<T> rx() {
        return new RxQuery<>(a(), a_2.b());
    }
}
