/*
 * Adds one INTEGER column to USER when it is missing.
 */
package org.sydetix.db.migrations;

import org.greenrobot.greendao.database.Database;
import org.sydetix.foundation.db.greendao.AbstractGreenMigrationHelper;
import org.sydetix.foundation.db.greendao.bean.UserDao;

public class DBMigrationHelper3 extends AbstractGreenMigrationHelper {

    protected DBMigrationHelper3(Database db) {
        super(db);
    }

    @Override
    public void onUpgrade(Database db) {
        // vip
        if (!checkColumnExist("USER", UserDao.Properties.VipLevel.columnName)) {
            // DEFAULT 0 gives existing contacts a level of 0 rather than null.
            String sql1 = "ALTER TABLE USER ADD COLUMN " + UserDao.Properties.VipLevel.columnName + " INTEGER DEFAULT 0;";
            db.execSQL(sql1);
        }
    }
}
