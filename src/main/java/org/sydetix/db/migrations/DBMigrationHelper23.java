/*
 * Adds three INTEGER columns to GROUP_INFO, each only when checkColumnExist reports that it is
 * absent.
 */
package org.sydetix.db.migrations;

import org.greenrobot.greendao.database.Database;
import org.sydetix.foundation.db.greendao.AbstractGreenMigrationHelper;
import org.sydetix.foundation.db.greendao.bean.GroupInfoDao;

public class DBMigrationHelper23 extends AbstractGreenMigrationHelper {

    protected DBMigrationHelper23(Database db) {
        super(db);
    }

    @Override
    public void onUpgrade(Database db) {
        if (!checkColumnExist("GROUP_INFO", GroupInfoDao.Properties.CreateTime.columnName)) {
            // The only column here without a default, so existing groups read null for the create
            // time.
            String sql = "ALTER TABLE GROUP_INFO ADD COLUMN "
                    + GroupInfoDao.Properties.CreateTime.columnName + " INTEGER;";
            db.execSQL(sql);
        }
        if (!checkColumnExist("GROUP_INFO", GroupInfoDao.Properties.XmallShopFlag.columnName)) {
            // Defaults to 0, like the next column, so existing groups read 0.
            String sql = "ALTER TABLE GROUP_INFO ADD COLUMN "
                    + GroupInfoDao.Properties.XmallShopFlag.columnName + " INTEGER DEFAULT 0;";
            db.execSQL(sql);
        }
        if (!checkColumnExist("GROUP_INFO", GroupInfoDao.Properties.GoldenbeanRewardFlag.columnName)) {
            // Existing groups also start at 0 for this flag.
            String sql = "ALTER TABLE GROUP_INFO ADD COLUMN "
                    + GroupInfoDao.Properties.GoldenbeanRewardFlag.columnName + " INTEGER DEFAULT 0;";
            db.execSQL(sql);
        }
    }
}
