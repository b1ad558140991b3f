/*
 * Adds the group member limit column to GROUP_INFO when checkColumnExist returns false for it,
 * taking the column name from GroupInfoDao.
 */
package org.sydetix.db.migrations;

import org.greenrobot.greendao.database.Database;
import org.sydetix.foundation.db.greendao.AbstractGreenMigrationHelper;
import org.sydetix.foundation.db.greendao.bean.GroupInfoDao;

public class DBMigrationHelper6 extends AbstractGreenMigrationHelper {

    protected DBMigrationHelper6(Database db) {
        super(db);
    }

    @Override
    public void onUpgrade(Database db) {
        if (!checkColumnExist("GROUP_INFO", GroupInfoDao.Properties.GroupMemberLimit.columnName)) {
            // NOT NULL only works alongside the DEFAULT 0, which also gives every existing group a
            // limit of 0.
            String sql = "ALTER TABLE GROUP_INFO ADD COLUMN " + GroupInfoDao.Properties.GroupMemberLimit.columnName
                    + " INTEGER NOT NULL DEFAULT 0;";
            db.execSQL(sql);
        }
    }
}
