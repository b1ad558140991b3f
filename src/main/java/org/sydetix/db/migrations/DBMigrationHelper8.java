/*
 * Adds the XianliaoId column to both USER and USER_CONFIG, plus a find-by flag to USER_CONFIG,
 * with names taken from the greenDAO properties. Each of the three columns has its own check, so
 * some can be added while others are skipped.
 */
package org.sydetix.db.migrations;

import org.greenrobot.greendao.database.Database;
import org.sydetix.foundation.db.greendao.AbstractGreenMigrationHelper;
import org.sydetix.foundation.db.greendao.bean.UserConfigDao;
import org.sydetix.foundation.db.greendao.bean.UserDao;

public class DBMigrationHelper8 extends AbstractGreenMigrationHelper {

    protected DBMigrationHelper8(Database db) {
        super(db);
    }

    @Override
    public void onUpgrade(Database db) {
        if (!checkColumnExist("USER", UserDao.Properties.XianliaoId.columnName)) {
            // With no default given, every existing user row reads NULL for this text column.
            String sql = "ALTER TABLE USER ADD COLUMN " + UserDao.Properties.XianliaoId.columnName
                    + " TEXT;";
            db.execSQL(sql);
        }

        if (!checkColumnExist("USER_CONFIG", UserConfigDao.Properties.XianliaoId.columnName)) {
            String sql = "ALTER TABLE USER_CONFIG ADD COLUMN " + UserConfigDao.Properties.XianliaoId.columnName
                    + " TEXT;";
            db.execSQL(sql);
        }

        if (!checkColumnExist("USER_CONFIG", UserConfigDao.Properties.MEnableFindByXianLiaoId.columnName)) {
            // Not NOT NULL, so existing rows read 1 while later inserts may still store NULL
            // explicitly.
            String sql = "ALTER TABLE USER_CONFIG ADD COLUMN " + UserConfigDao.Properties.MEnableFindByXianLiaoId.columnName
                    + " INTEGER DEFAULT 1;";
            db.execSQL(sql);
        }
    }
}
