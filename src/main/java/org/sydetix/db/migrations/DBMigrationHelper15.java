/*
 * Creates the table behind CollectionDao.
 */
package org.sydetix.db.migrations;

import org.greenrobot.greendao.database.Database;
import org.sydetix.foundation.db.greendao.AbstractGreenMigrationHelper;
import org.sydetix.foundation.db.greendao.bean.CollectionDao;

public class DBMigrationHelper15 extends AbstractGreenMigrationHelper {
    protected DBMigrationHelper15(Database db) {
        super(db);
    }

    @Override
    public void onUpgrade(Database db) {
        // Passing true makes greenDAO use IF NOT EXISTS, so an existing table and its rows are
        // left untouched.
        CollectionDao.createTable(db,true);
    }
}
