/*
 * Adds a robot JSON text column and its update-time integer to GROUP_INFO, each only when
 * checkColumnExist returns false for it.
 */
package org.sydetix.db.wcdb.migrations;

import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.db.wcdb.AbstractWcdbMigrationHelper;

public class DBMigrationHelper16 extends AbstractWcdbMigrationHelper {

    protected DBMigrationHelper16(SQLiteDatabase db) {
        super(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        if (!checkColumnExist("GROUP_INFO", "ROBOT_JSON")) {
            // No default is given, so existing groups read NULL for the JSON until it is written.
            String sql = "ALTER TABLE GROUP_INFO ADD COLUMN ROBOT_JSON"
                    + " TEXT;";
            db.execSQL(sql);
        }

        if (!checkColumnExist("GROUP_INFO", "UPDATE_ROBOT_TIME")) {
            // Defaults to 0, so existing groups read an update time of 0.
            String sql = "ALTER TABLE GROUP_INFO ADD COLUMN UPDATE_ROBOT_TIME"
                    + " INTEGER DEFAULT 0;";
            db.execSQL(sql);
        }
    }
}
