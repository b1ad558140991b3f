/*
 * Adds a create time and two feature flags to GROUP_INFO, one guarded ALTER each.
 */
package org.sydetix.db.wcdb.migrations;

import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.db.wcdb.AbstractWcdbMigrationHelper;

public class DBMigrationHelper23 extends AbstractWcdbMigrationHelper {

    protected DBMigrationHelper23(SQLiteDatabase db) {
        super(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        //群聊创建时间
        if (!checkColumnExist("GROUP_INFO", "CREATE_TIME")) {
            // No default is given, so existing groups read NULL for the create time, not 0.
            String sql = "ALTER TABLE GROUP_INFO ADD COLUMN CREATE_TIME"
                    + " INTEGER;";
            db.execSQL(sql);
        }
        if (!checkColumnExist("GROUP_INFO", "XMALL_SHOP_FLAG")) {
            // This flag and the one below default to 0, so existing groups start with both
            // cleared.
            String sql = "ALTER TABLE GROUP_INFO ADD COLUMN XMALL_SHOP_FLAG"
                    + " INTEGER DEFAULT 0;";
            db.execSQL(sql);
        }
        if (!checkColumnExist("GROUP_INFO", "GOLDENBEAN_REWARD_FLAG")) {
            String sql = "ALTER TABLE GROUP_INFO ADD COLUMN GOLDENBEAN_REWARD_FLAG"
                    + " INTEGER DEFAULT 0;";
            db.execSQL(sql);
        }
    }
}
