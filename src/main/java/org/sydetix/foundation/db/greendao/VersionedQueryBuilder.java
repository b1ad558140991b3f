/*
 * Query builder meant to outlive a database switch. GreenDaoManager.queryBuilder stamps it with
 * the session version; list and unique take the shared read lock, compare that stamp with
 * GreenDaoManager.version and, on a mismatch, swap in the current session's dao before running.
 * Create it through GreenDaoManager so configure runs, because without entityClass the swap is
 * skipped.
 */
package org.sydetix.foundation.db.greendao;

import java.lang.reflect.Field;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class VersionedQueryBuilder<T> extends QueryBuilder<T> {
    private int dbVersion;
    private Class<T> entityClass;

    private VersionedQueryBuilder(org.greenrobot.greendao.AbstractDao<T, ?> dao) {
        super(dao);
    }

    // Points the builder at the dao of the current session after the database was switched
    private void reattachDao() {
        if (entityClass != null) {
            org.greenrobot.greendao.AbstractDao tmpDao = GreenDaoManager.getInstance().getDaoSession().getDao(entityClass);
            try {
                // getClass().getSuperclass() is QueryBuilder only while this exact class is used;
                // QueryBuilder's dao field is replaced reflectively because it has no setter, and
                // on failure the trace is printed and the old dao stays.
                Field field = this.getClass().getSuperclass().getDeclaredField("dao");
                field.setAccessible(true);
                field.set(this, tmpDao);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public List<T> list() {
        GreenDaoManager.dbLock.readLock().lock();
        List<T> list;
        try {
            // dbVersion is not updated after a reattach, so every later call on this builder
            // reattaches again; holding the read lock keeps init from swapping the session in the
            // middle of the query.
            if (GreenDaoManager.version != dbVersion) {
                reattachDao();
                list = super.list();
            } else {
                list = super.list();
            }
        } finally {
            GreenDaoManager.dbLock.readLock().unlock();
        }
        return list;
    }

    @Override
    public T unique() {
        GreenDaoManager.dbLock.readLock().lock();
        T entity;
        try {
            if (GreenDaoManager.version != dbVersion) {
                reattachDao();
                entity = super.unique();
            } else {
                entity = super.unique();
            }
        } finally {
            GreenDaoManager.dbLock.readLock().unlock();
        }
        return entity;
    }

    static <T> VersionedQueryBuilder<T> create(org.greenrobot.greendao.AbstractDao<?, ?> dao) {
        // Unchecked cast: the caller must pass the dao for entity T.
        return new VersionedQueryBuilder<T>((org.greenrobot.greendao.AbstractDao<T, ?>) dao);
    }

    public void configure(Class<T> entity, int dbVer) {
        this.entityClass = entity;
        this.dbVersion = dbVer;
    }
}
