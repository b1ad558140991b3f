/*
 * Adds one INTEGER column to GROUP_INFO when it is missing.
 */
package org.sydetix.db.migrations;

import org.greenrobot.greendao.database.Database;
import org.sydetix.foundation.db.greendao.AbstractGreenMigrationHelper;
import org.sydetix.foundation.db.greendao.bean.GroupInfoDao;

public class DBMigrationHelper17 extends AbstractGreenMigrationHelper {
    protected DBMigrationHelper17(Database db) {
        super(db);
    }

    @Override
    public void onUpgrade(Database db) {
        if (!checkColumnExist("GROUP_INFO", GroupInfoDao.Properties.NewComplaintFlag.columnName)) {
            // DEFAULT 0 gives every existing group 0 instead of null.
            String sql = "ALTER TABLE GROUP_INFO ADD COLUMN " + GroupInfoDao.Properties.NewComplaintFlag.columnName + " INTEGER DEFAULT 0;";
            db.execSQL(sql);
        }
    }
}
