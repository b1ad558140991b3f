/*
 * Adds five columns to GROUP_INFO: one TEXT column and four INTEGER columns that default to 0.
 * Each column has its own existence check, so columns already present are skipped independently.
 */
package org.sydetix.db.migrations;

import org.greenrobot.greendao.database.Database;
import org.sydetix.foundation.db.greendao.AbstractGreenMigrationHelper;
import org.sydetix.foundation.db.greendao.bean.GroupInfoDao;

public class DBMigrationHelper14 extends AbstractGreenMigrationHelper {
    protected DBMigrationHelper14(Database db) {
        super(db);
    }

    @Override
    public void onUpgrade(Database db) {
        // 闲聊群
        if (!checkColumnExist("GROUP_INFO", GroupInfoDao.Properties.XlGroupId.columnName)) {
            // No default, so existing groups read null here.
            String sql = "ALTER TABLE GROUP_INFO ADD COLUMN " + GroupInfoDao.Properties.XlGroupId.columnName + " TEXT;";
            db.execSQL(sql);
        }
        // 群内消息生命周期标记
        if (!checkColumnExist("GROUP_INFO", GroupInfoDao.Properties.MsgLifetimeFlag.columnName)) {
            // Existing groups get 0 for the flag and for the lifetime below.
            String sql = "ALTER TABLE GROUP_INFO ADD COLUMN " + GroupInfoDao.Properties.MsgLifetimeFlag.columnName + " INTEGER DEFAULT 0;";
            db.execSQL(sql);
        }
        // 群内消息生命周期
        if (!checkColumnExist("GROUP_INFO", GroupInfoDao.Properties.MsgLifetime.columnName)) {
            String sql = "ALTER TABLE GROUP_INFO ADD COLUMN " + GroupInfoDao.Properties.MsgLifetime.columnName + " INTEGER DEFAULT 0;";
            db.execSQL(sql);
        }
        // 因生命周期，群消息最后一次被清理的时间
        if (!checkColumnExist("GROUP_INFO", GroupInfoDao.Properties.LastClearTime.columnName)) {
            // Starts at 0 for every existing group until a clear time is recorded.
            String sql = "ALTER TABLE GROUP_INFO ADD COLUMN " + GroupInfoDao.Properties.LastClearTime.columnName + " INTEGER DEFAULT 0;";
            db.execSQL(sql);
        }
        // 对自己角色的标记
        if (!checkColumnExist("GROUP_INFO", GroupInfoDao.Properties.MemberFlag.columnName)) {
            // Defaults to 0, so existing groups start with no role bits set.
            String sql = "ALTER TABLE GROUP_INFO ADD COLUMN " + GroupInfoDao.Properties.MemberFlag.columnName + " INTEGER DEFAULT 0;";
            db.execSQL(sql);
        }
    }
}
