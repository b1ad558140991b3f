/*
 * Adds the same pair of TEXT photo URL columns to USER and to USER_CONFIG. Each table's column
 * names come from its own DAO Properties. Each of the four columns is checked separately, so a
 * partial earlier run is completed without error.
 */
package org.sydetix.db.migrations;

import org.greenrobot.greendao.database.Database;
import org.sydetix.foundation.db.greendao.AbstractGreenMigrationHelper;
import org.sydetix.foundation.db.greendao.bean.UserConfigDao;
import org.sydetix.foundation.db.greendao.bean.UserDao;

public class DBMigrationHelper21 extends AbstractGreenMigrationHelper {

    protected DBMigrationHelper21(Database db) {
        super(db);
    }

    @Override
    public void onUpgrade(Database db) {
        /* table User start */
        // 头像较小系列
        if (!checkColumnExist("USER", UserDao.Properties.SmallPhotoUrl.columnName)) {
            // No default, so existing contacts read null for both URL columns.
            String sql = "ALTER TABLE USER ADD COLUMN " + UserDao.Properties.SmallPhotoUrl.columnName + " TEXT;";
            db.execSQL(sql);
        }
        if (!checkColumnExist("USER", UserDao.Properties.OriginalPhotoUrl.columnName)) {
            String sql = "ALTER TABLE USER ADD COLUMN " + UserDao.Properties.OriginalPhotoUrl.columnName + " TEXT;";
            db.execSQL(sql);
        }
        /* table User end */
        /* table USER_CONFIG start*/
        // 头像较小系列
        if (!checkColumnExist("USER_CONFIG", UserConfigDao.Properties.SmallPhotoUrl.columnName)) {
            // Same pair as above for the configuration table, also null for existing rows.
            String sql = "ALTER TABLE USER_CONFIG ADD COLUMN " + UserConfigDao.Properties.SmallPhotoUrl.columnName + " TEXT;";
            db.execSQL(sql);
        }
        if (!checkColumnExist("USER_CONFIG", UserConfigDao.Properties.OriginalPhotoUrl.columnName)) {
            String sql = "ALTER TABLE USER_CONFIG ADD COLUMN " + UserConfigDao.Properties.OriginalPhotoUrl.columnName + " TEXT;";
            db.execSQL(sql);
        }
        /* table USER_CONFIG end*/
    }
}
