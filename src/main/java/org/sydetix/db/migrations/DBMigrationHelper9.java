/*
 * Adds the NoticeShake integer column to USER_CONFIG when checkColumnExist returns false for it.
 */
package org.sydetix.db.migrations;

import org.greenrobot.greendao.database.Database;
import org.sydetix.foundation.db.greendao.AbstractGreenMigrationHelper;
import org.sydetix.foundation.db.greendao.bean.UserConfigDao;

public class DBMigrationHelper9 extends AbstractGreenMigrationHelper {

    protected DBMigrationHelper9(Database db) {
        super(db);
    }

    @Override
    public void onUpgrade(Database db) {
        if (!checkColumnExist("USER_CONFIG", UserConfigDao.Properties.NoticeShake.columnName)) {
            // DEFAULT 1 fills existing config rows with 1, and the column stays nullable.
            String sql = "ALTER TABLE USER_CONFIG ADD COLUMN " + UserConfigDao.Properties.NoticeShake.columnName
                    + " INTEGER DEFAULT 1;";
            db.execSQL(sql);
        }
    }
}
