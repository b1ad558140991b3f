package org.sydetix.db.wcdb.migrations;

import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.db.wcdb.AbstractWcdbMigrationHelper;
import org.sydetix.foundation.db.wcdb.dao.CollectionDao;

/**
 * Creates the collection table through CollectionDao, passing true as the second createTable
 * argument, and performs no column changes.
 */
public class DBMigrationHelper15 extends AbstractWcdbMigrationHelper {

    protected DBMigrationHelper15(SQLiteDatabase db) {
        super(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        CollectionDao.createTable(db, true);
    }
}
