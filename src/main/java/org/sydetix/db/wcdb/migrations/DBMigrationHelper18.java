/*
 * Adds QR_CODE_EXPIRE_TIME to GROUP_INFO if checkColumnExist returns false, so existing groups
 * read an expire time of 0.
 */
package org.sydetix.db.wcdb.migrations;

import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.db.wcdb.AbstractWcdbMigrationHelper;

public class DBMigrationHelper18 extends AbstractWcdbMigrationHelper {

    protected DBMigrationHelper18(SQLiteDatabase db) {
        super(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        if (!checkColumnExist("GROUP_INFO", "QR_CODE_EXPIRE_TIME")) {
            String sql = "ALTER TABLE GROUP_INFO ADD COLUMN QR_CODE_EXPIRE_TIME"
                    + " INTEGER DEFAULT 0;";
            db.execSQL(sql);
        }
    }
}
