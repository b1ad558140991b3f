/*
 * Adds SAFE_PASSWORD and SAFE_PROTECT_STATE to USER_CONFIG, each only when checkColumnExist
 * returns false for it.
 */
package org.sydetix.db.wcdb.migrations;

import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.db.wcdb.AbstractWcdbMigrationHelper;

public class DBMigrationHelper20 extends AbstractWcdbMigrationHelper {

    protected DBMigrationHelper20(SQLiteDatabase db) {
        super(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        if (!checkColumnExist("USER_CONFIG", "SAFE_PASSWORD")) {
            // Text with no default, so existing rows read NULL.
            String sql = "ALTER TABLE USER_CONFIG ADD COLUMN SAFE_PASSWORD"
                    + " TEXT;";
            db.execSQL(sql);
        }

        if (!checkColumnExist("USER_CONFIG", "SAFE_PROTECT_STATE")) {
            // Existing rows read 0 for the protect state.
            String sql = "ALTER TABLE USER_CONFIG ADD COLUMN SAFE_PROTECT_STATE"
                    + " INTEGER DEFAULT 0;";
            db.execSQL(sql);
        }
    }
}
