/*
 * Adds the NEW_COMPLAINT_FLAG integer to GROUP_INFO if checkColumnExist returns false, defaulting
 * existing groups to 0.
 */
package org.sydetix.db.wcdb.migrations;

import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.db.wcdb.AbstractWcdbMigrationHelper;

public class DBMigrationHelper17 extends AbstractWcdbMigrationHelper {

    protected DBMigrationHelper17(SQLiteDatabase db) {
        super(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        if (!checkColumnExist("GROUP_INFO", "NEW_COMPLAINT_FLAG")) {
            String sql = "ALTER TABLE GROUP_INFO ADD COLUMN NEW_COMPLAINT_FLAG"
                    + " INTEGER DEFAULT 0;";
            db.execSQL(sql);
        }
    }
}
