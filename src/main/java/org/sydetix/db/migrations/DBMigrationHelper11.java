/*
 * Adds two nullable TEXT columns to USER_CONFIG. Each is checked on its own, so a partly applied
 * run can be repeated.
 */
package org.sydetix.db.migrations;

import org.greenrobot.greendao.database.Database;
import org.sydetix.foundation.db.greendao.AbstractGreenMigrationHelper;
import org.sydetix.foundation.db.greendao.bean.UserConfigDao;

public class DBMigrationHelper11 extends AbstractGreenMigrationHelper {
    protected DBMigrationHelper11(Database db) {
        super(db);
    }

    @Override
    public void onUpgrade(Database db) {
        // add jrmfToken and jrmfUid to USER_CONFIG
        if (!checkColumnExist("USER_CONFIG", UserConfigDao.Properties.JrmfToken.columnName)) {
            // With no default, existing rows hold null for both columns until a value is written.
            String sql = "ALTER TABLE USER_CONFIG ADD COLUMN " + UserConfigDao.Properties.JrmfToken.columnName + " TEXT;";
            db.execSQL(sql);
        }
        if (!checkColumnExist("USER_CONFIG", UserConfigDao.Properties.JrmfUid.columnName)) {
            String sql = "ALTER TABLE USER_CONFIG ADD COLUMN " + UserConfigDao.Properties.JrmfUid.columnName + " TEXT;";
            db.execSQL(sql);
        }
    }
}
