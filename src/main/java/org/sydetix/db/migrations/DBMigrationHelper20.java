/*
 * Adds a TEXT column and an INTEGER column to USER_CONFIG, each only if it is missing.
 */
package org.sydetix.db.migrations;

import org.greenrobot.greendao.database.Database;
import org.sydetix.foundation.db.greendao.AbstractGreenMigrationHelper;
import org.sydetix.foundation.db.greendao.bean.UserConfigDao;

public class DBMigrationHelper20 extends AbstractGreenMigrationHelper {
    protected DBMigrationHelper20(Database db) {
        super(db);
    }

    @Override
    public void onUpgrade(Database db) {
        // 添加安全密码
        if (!checkColumnExist("USER_CONFIG", UserConfigDao.Properties.SafePassword.columnName)) {
            // No default, so existing rows hold null until a value is written.
            String sql = "ALTER TABLE USER_CONFIG ADD COLUMN " + UserConfigDao.Properties.SafePassword.columnName + " TEXT;";
            db.execSQL(sql);
        }
        // 安全保护状态
        if (!checkColumnExist("USER_CONFIG", UserConfigDao.Properties.SafeProtectState.columnName)) {
            // Existing rows start in state 0.
            String sql = "ALTER TABLE USER_CONFIG ADD COLUMN " + UserConfigDao.Properties.SafeProtectState.columnName + " INTEGER DEFAULT 0;";
            db.execSQL(sql);
        }
    }
}
