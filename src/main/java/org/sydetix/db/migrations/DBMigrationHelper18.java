/*
 * Adds one INTEGER column to GROUP_INFO when it is missing.
 */
package org.sydetix.db.migrations;

import org.greenrobot.greendao.database.Database;
import org.sydetix.foundation.db.greendao.AbstractGreenMigrationHelper;
import org.sydetix.foundation.db.greendao.bean.GroupInfoDao;

public class DBMigrationHelper18 extends AbstractGreenMigrationHelper {
    protected DBMigrationHelper18(Database db) {
        super(db);
    }

    @Override
    public void onUpgrade(Database db) {
        // group qrcode expire time
        if (!checkColumnExist("GROUP_INFO", GroupInfoDao.Properties.QrCodeExpireTime.columnName)) {
            // Existing groups get 0 rather than null for this expire time.
            String sql = "ALTER TABLE GROUP_INFO ADD COLUMN " + GroupInfoDao.Properties.QrCodeExpireTime.columnName + " INTEGER DEFAULT 0;";
            db.execSQL(sql);
        }
    }
}
