/*
 * Adds the owner id column to GROUP_INFO when it is missing.
 */
package org.sydetix.db.migrations;

import org.greenrobot.greendao.database.Database;
import org.sydetix.foundation.db.greendao.AbstractGreenMigrationHelper;
import org.sydetix.foundation.db.greendao.bean.GroupInfoDao;

public class DBMigrationHelper1 extends AbstractGreenMigrationHelper {

    public DBMigrationHelper1(Database db) {
        super(db);
    }

    @Override
    public void onUpgrade(Database db) {
        // add ownerId to group_info
        if (!checkColumnExist("GROUP_INFO", GroupInfoDao.Properties.OwnerId.columnName)) {
            // Plain INTEGER with no default, so existing group rows read null for this column.
            String sql = "ALTER TABLE GROUP_INFO ADD COLUMN " + GroupInfoDao.Properties.OwnerId.columnName + " INTEGER;";
            db.execSQL(sql);
        }
    }
}
