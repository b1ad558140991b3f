/*
 * Adds SMALL_PHOTO_URL and ORIGINAL_PHOTO_URL text columns to both USER and USER_CONFIG, giving
 * four independent guarded ALTERs. A column found in one table does not skip adding the column of
 * the same name to the other table.
 */
package org.sydetix.db.wcdb.migrations;

import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.db.wcdb.AbstractWcdbMigrationHelper;

public class DBMigrationHelper21 extends AbstractWcdbMigrationHelper {

    protected DBMigrationHelper21(SQLiteDatabase db) {
        super(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        if (!checkColumnExist("USER", "SMALL_PHOTO_URL")) {
            // None of the four columns has a default, so existing rows read NULL for all of them.
            String sql = "ALTER TABLE USER ADD COLUMN SMALL_PHOTO_URL TEXT;";
            db.execSQL(sql);
        }
        if (!checkColumnExist("USER", "ORIGINAL_PHOTO_URL")) {
            String sql = "ALTER TABLE USER ADD COLUMN ORIGINAL_PHOTO_URL TEXT;";
            db.execSQL(sql);
        }
        if (!checkColumnExist("USER_CONFIG", "SMALL_PHOTO_URL")) {
            String sql = "ALTER TABLE USER_CONFIG ADD COLUMN SMALL_PHOTO_URL TEXT;";
            db.execSQL(sql);
        }
        if (!checkColumnExist("USER_CONFIG", "ORIGINAL_PHOTO_URL")) {
            String sql = "ALTER TABLE USER_CONFIG ADD COLUMN ORIGINAL_PHOTO_URL TEXT;";
            db.execSQL(sql);
        }
    }
}
