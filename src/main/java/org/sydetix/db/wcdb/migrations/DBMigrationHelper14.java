/*
 * Adds five group feature columns to GROUP_INFO, one guarded ALTER each, so columns that are
 * already present are skipped individually. DBMigrationHelper19 adds the same three lifetime and
 * clear-time column names to LDIALOG.
 */
package org.sydetix.db.wcdb.migrations;

import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.db.wcdb.AbstractWcdbMigrationHelper;

//群聊的功能字段
public class DBMigrationHelper14 extends AbstractWcdbMigrationHelper {

    protected DBMigrationHelper14(SQLiteDatabase db) {
        super(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        //群聊ID
        if (!checkColumnExist("GROUP_INFO", "XL_GROUP_ID")) {
            // XL_GROUP_ID is text with no default, so existing groups read NULL.
            String sql = "ALTER TABLE GROUP_INFO ADD COLUMN XL_GROUP_ID"
                    + " TEXT;";
            db.execSQL(sql);
        }

        //群聊消息存活标志
        if (!checkColumnExist("GROUP_INFO", "MSG_LIFETIME_FLAG")) {
            // This column and the three integer columns after it default to 0, so existing groups
            // start with the flag off, a lifetime of 0 and a clear time of 0.
            String sql = "ALTER TABLE GROUP_INFO ADD COLUMN MSG_LIFETIME_FLAG"
                    + " INTEGER DEFAULT 0;";
            db.execSQL(sql);
        }

        //群聊消息存活时长
        if (!checkColumnExist("GROUP_INFO", "MSG_LIFETIME")) {
            String sql = "ALTER TABLE GROUP_INFO ADD COLUMN MSG_LIFETIME"
                    + " INTEGER DEFAULT 0;";
            db.execSQL(sql);
        }

        //群聊最新消息删除时间
        if (!checkColumnExist("GROUP_INFO", "LAST_CLEAR_TIME")) {
            String sql = "ALTER TABLE GROUP_INFO ADD COLUMN LAST_CLEAR_TIME"
                    + " INTEGER DEFAULT 0;";
            db.execSQL(sql);
        }

        //群成员标识
        if (!checkColumnExist("GROUP_INFO", "MEMBER_FLAG")) {
            String sql = "ALTER TABLE GROUP_INFO ADD COLUMN MEMBER_FLAG"
                    + " INTEGER DEFAULT 0;";
            db.execSQL(sql);
        }
    }
}
