/*
 * Adds INTEGER columns to GROUP_INFO and LDIALOG, then creates the VipInfoDao and VipLevelInfoDao
 * tables. Column additions are guarded by checkColumnExist. The table creations pass true to
 * greenDAO's createTable, so existing tables are kept.
 */
package org.sydetix.db.migrations;

import org.greenrobot.greendao.database.Database;
import org.sydetix.foundation.db.greendao.AbstractGreenMigrationHelper;
import org.sydetix.foundation.db.greendao.bean.GroupInfoDao;
import org.sydetix.foundation.db.greendao.bean.LDialogDao;
import org.sydetix.foundation.db.greendao.bean.VipInfoDao;
import org.sydetix.foundation.db.greendao.bean.VipLevelInfoDao;

public class DBMigrationHelper2 extends AbstractGreenMigrationHelper {

    protected DBMigrationHelper2(Database db) {
        super(db);
    }

    @Override
    public void onUpgrade(Database db) {
        // group privilege
        if (!checkColumnExist("GROUP_INFO", GroupInfoDao.Properties.GroupPrivilegeFlag.columnName)) {
            // Existing groups get 0 for this flag rather than null.
            String sql1 = "ALTER TABLE GROUP_INFO ADD COLUMN " + GroupInfoDao.Properties.GroupPrivilegeFlag.columnName + " INTEGER DEFAULT 0;";
            db.execSQL(sql1);
        }

        // 会话的VIP等级
        if (!checkColumnExist("LDIALOG", LDialogDao.Properties.VipLevel.columnName)) {
            // Existing dialogs start with a level of 0.
            String sql1 = "ALTER TABLE LDIALOG ADD COLUMN " + LDialogDao.Properties.VipLevel.columnName + " INTEGER DEFAULT 0;";
            db.execSQL(sql1);
        }

        // vip信息table
        VipInfoDao.createTable(db, true);
        // vip level info 表
        VipLevelInfoDao.createTable(db, true);
    }
}
