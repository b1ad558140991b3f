/*
 * Adds three INTEGER flag columns to USER_CONFIG and two TEXT columns to USER. Every ALTER runs
 * only when checkColumnExist reports that the column is absent. Column names come from the
 * greenDAO Properties, so the SQL matches the DAO mapping.
 */
package org.sydetix.db.migrations;

import org.greenrobot.greendao.database.Database;
import org.sydetix.foundation.db.greendao.AbstractGreenMigrationHelper;
import org.sydetix.foundation.db.greendao.bean.UserConfigDao;
import org.sydetix.foundation.db.greendao.bean.UserDao;

public class DBMigrationHelper13 extends AbstractGreenMigrationHelper {
    protected DBMigrationHelper13(Database db) {
        super(db);
    }

    @Override
    public void onUpgrade(Database db) {
        // USER_CONFIG3个标记
        if (!checkColumnExist("USER_CONFIG", UserConfigDao.Properties.AddMeByGroupFlag.columnName)) {
            // All three flags default to 1, so existing configuration rows start with each flag
            // set to 1.
            String sql = "ALTER TABLE USER_CONFIG ADD COLUMN " + UserConfigDao.Properties.AddMeByGroupFlag.columnName + " INTEGER DEFAULT 1;";
            db.execSQL(sql);
        }
        if (!checkColumnExist("USER_CONFIG", UserConfigDao.Properties.AddMeByQrcodeFlag.columnName)) {
            String sql = "ALTER TABLE USER_CONFIG ADD COLUMN " + UserConfigDao.Properties.AddMeByQrcodeFlag.columnName + " INTEGER DEFAULT 1;";
            db.execSQL(sql);
        }
        if (!checkColumnExist("USER_CONFIG", UserConfigDao.Properties.AddMeByContactCardFlag.columnName)) {
            String sql = "ALTER TABLE USER_CONFIG ADD COLUMN " + UserConfigDao.Properties.AddMeByContactCardFlag.columnName + " INTEGER DEFAULT 1;";
            db.execSQL(sql);
        }
        // USER联系人备注描述
        if (!checkColumnExist("USER", UserDao.Properties.AliasDesp.columnName)) {
            // TEXT with no default, so existing contacts read null for both of these columns.
            String sql = "ALTER TABLE USER ADD COLUMN " + UserDao.Properties.AliasDesp.columnName + " TEXT;";
            db.execSQL(sql);
        }
        // USER联系人备注手机号码
        if (!checkColumnExist("USER", UserDao.Properties.AliasMobile.columnName)) {
            String sql = "ALTER TABLE USER ADD COLUMN " + UserDao.Properties.AliasMobile.columnName + " TEXT;";
            db.execSQL(sql);
        }
    }
}
