/*
 * Adds two nullable text columns, JRMF_TOKEN and JRMF_UID, to USER_CONFIG, each only when
 * checkColumnExist returns false for it.
 */
package org.sydetix.db.wcdb.migrations;

import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.db.wcdb.AbstractWcdbMigrationHelper;

public class DBMigrationHelper11 extends AbstractWcdbMigrationHelper {

    protected DBMigrationHelper11(SQLiteDatabase db) {
        super(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        if (!checkColumnExist("USER_CONFIG", "JRMF_TOKEN")) {
            // No default is given, so existing rows read NULL until a value is written.
            String sql = "ALTER TABLE USER_CONFIG ADD COLUMN JRMF_TOKEN TEXT;";
            db.execSQL(sql);
        }

        if (!checkColumnExist("USER_CONFIG", "JRMF_UID")) {
            String sql = "ALTER TABLE USER_CONFIG ADD COLUMN JRMF_UID TEXT;";
            db.execSQL(sql);
        }
    }
}
