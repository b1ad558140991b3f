/*
 * Holds one greenDAO session for the process and swaps it to another user's database file in init.
 * The swap runs under dbLock's write lock and bumps version, which VersionedQueryBuilder checks
 * under the read lock to notice that its dao belongs to an older session. init must run before
 * getDaoSession or the builder methods, which dereference the session.
 */
package org.sydetix.foundation.db.greendao;

import android.content.Context;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.sydetix.foundation.db.greendao.bean.DaoMaster;
import org.sydetix.foundation.db.greendao.bean.DaoSession;
import org.sydetix.foundation.db.greendao.rx.RxDao;

public class GreenDaoManager {
    // Bumped every time the session switches to another database
    public static volatile int version = 0;
    /**
     * Shared with VersionedQueryBuilder, where queries hold the read side: a switch waits for
     * running queries, and new queries wait for the switch.
     */
    public static ReadWriteLock dbLock = new ReentrantReadWriteLock(false);

    private DaoMaster.OpenHelper openHelper;
    DaoMaster daoMaster;
    private DaoSession daoSession;

    private GreenDaoManager() {
    }

    public static GreenDaoManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(Context context, long uin) {
        String dbName = uin > 0 ? DbNameUtil.getDbName(uin) : "defaultDao.db";
        // Reopens only when nothing is open yet or the file name differs, so a repeated init for
        // the same user does nothing; a uin of zero or below uses "defaultDao.db" rather than
        // DbNameUtil's "db".
        if (openHelper == null || daoSession == null || !openHelper.getDatabaseName().equals(dbName)) {
            dbLock.writeLock().lock();
            try {
            version++;
            // The old helper is closed only when the name changes; if only the session was
            // missing, a new helper is made over the same file.
            if (openHelper != null && !openHelper.getDatabaseName().equals(dbName)) {
                openHelper.getEncryptedWritableDb("DB_PASSWORD_PLACEHOLDER").close();
                openHelper.close();
            }
            openHelper = new GreenDaoUpgradeHelper(context, dbName);
            daoMaster = new DaoMaster(openHelper.getEncryptedWritableDb("DB_PASSWORD_PLACEHOLDER"));
            daoSession = daoMaster.newSession();
            } finally {
                dbLock.writeLock().unlock();
            }
        }
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public <T> VersionedQueryBuilder<T> queryBuilder(Class<T> entityClass) {
        VersionedQueryBuilder<T> builder = VersionedQueryBuilder.create(daoSession.getDao(entityClass));
        // Stamps the builder with the version current now, so its list and unique can tell whether
        // init has switched databases since.
        builder.configure(entityClass, version);
        return builder;
    }

    public <T> RxDao<T, ?> rxDao(Class<T> entityClass) {
        // Unlike queryBuilder, this and rxQueryBuilder bind the current session's dao with no
        // version stamp, so they keep that dao after a switch.
        return new RxDao<>(daoSession.getDao(entityClass));
    }

    public <T> RxQueryBuilder<T> rxQueryBuilder(Class<T> entityClass) {
        return new RxQueryBuilder<>(daoSession.getDao(entityClass));
    }


    static class InstanceHolder {
        static final GreenDaoManager INSTANCE = new GreenDaoManager();
    }
}
