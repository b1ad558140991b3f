/*
 * Defines the legacy database at schema version 24 and its thirteen tables, and registers one DAO
 * class per table so sessions can be built from the resulting config map. The nested open helper
 * passes the version to greenDAO's DatabaseOpenHelper and creates every table when the database
 * file is first created. Each DaoSession comes from newSession, which hands the shared config map
 * to the session, where every entry is cloned before use.
 */
package org.sydetix.foundation.db.greendao.bean;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Entry point of the legacy greenDAO database: schema version and table creation. Upgrades are
 * left to the OpenHelper subclass (GreenDaoUpgradeHelper).
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this value makes DatabaseOpenHelper call onUpgrade on databases created at a lower
     * version. A table added to createAllTables also needs a registerDaoClass call below and a
     * matching entry in DaoSession.
     */
    public static final int SCHEMA_VERSION = 24;

    /**
     * With ifNotExists true each CREATE gets an IF NOT EXISTS prefix, so on a database that
     * already has some tables only the missing ones are added. With false, SQLite rejects the
     * first table that already exists.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        UserDao.createTable(db, ifNotExists);
        UserConfigDao.createTable(db, ifNotExists);
        LDialogDao.createTable(db, ifNotExists);
        LMessageDao.createTable(db, ifNotExists);
        LFileDao.createTable(db, ifNotExists);
        GroupInfoDao.createTable(db, ifNotExists);
        GroupContactDao.createTable(db, ifNotExists);
        CollectionDao.createTable(db, ifNotExists);
        ExpressionDao.createTable(db, ifNotExists);
        RecentExpressionDao.createTable(db, ifNotExists);
        AbnormalMonitorDao.createTable(db, ifNotExists);
        VipInfoDao.createTable(db, ifNotExists);
        VipLevelInfoDao.createTable(db, ifNotExists);
    }

    /**
     * Each registration puts a DaoConfig into daoConfigMap under its class. DaoSession looks every
     * entry up by class, so an unregistered DAO makes that lookup return null and the session
     * constructor fail.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(UserDao.class);
        registerDaoClass(UserConfigDao.class);
        registerDaoClass(LDialogDao.class);
        registerDaoClass(LMessageDao.class);
        registerDaoClass(LFileDao.class);
        registerDaoClass(GroupInfoDao.class);
        registerDaoClass(GroupContactDao.class);
        registerDaoClass(CollectionDao.class);
        registerDaoClass(ExpressionDao.class);
        registerDaoClass(RecentExpressionDao.class);
        registerDaoClass(AbnormalMonitorDao.class);
        registerDaoClass(VipInfoDao.class);
        registerDaoClass(VipLevelInfoDao.class);
    }

    @Override
    public DaoSession newSession() {
        // A session identity scope caches loaded entities by key, so loading the same row twice in
        // one session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates all tables for a new database at SCHEMA_VERSION.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // onCreate runs only for a newly created database file, so plain CREATE TABLE without
            // IF NOT EXISTS is enough here.
            createAllTables(db, false);
        }
    }
}
