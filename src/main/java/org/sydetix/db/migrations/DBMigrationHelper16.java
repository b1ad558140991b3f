/*
 * Adds a TEXT column and an INTEGER column to GROUP_INFO, each only if absent.
 */
package org.sydetix.db.migrations;

import org.greenrobot.greendao.database.Database;
import org.sydetix.foundation.db.greendao.AbstractGreenMigrationHelper;
import org.sydetix.foundation.db.greendao.bean.GroupInfoDao;

public class DBMigrationHelper16 extends AbstractGreenMigrationHelper {
    protected DBMigrationHelper16(Database db) {
        super(db);
    }

    @Override
    public void onUpgrade(Database db) {
        // group robot
        if (!checkColumnExist("GROUP_INFO", GroupInfoDao.Properties.RobotJson.columnName)) {
            // No default, so existing groups read null until robot data is stored.
            String sql = "ALTER TABLE GROUP_INFO ADD COLUMN " + GroupInfoDao.Properties.RobotJson.columnName + " TEXT;";
            db.execSQL(sql);
        }
        if (!checkColumnExist("GROUP_INFO", GroupInfoDao.Properties.UpdateRobotTime.columnName)) {
            // Existing groups start at 0 for this update time.
            String sql = "ALTER TABLE GROUP_INFO ADD COLUMN " + GroupInfoDao.Properties.UpdateRobotTime.columnName + " INTEGER DEFAULT 0;";
            db.execSQL(sql);
        }
    }
}
