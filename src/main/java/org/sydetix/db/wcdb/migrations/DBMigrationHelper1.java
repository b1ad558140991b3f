/*
 * Adds a nullable OWNER_ID integer column to GROUP_INFO through the WCDB database when
 * checkColumnExist returns false. Because no default is given, existing groups read NULL.
 */
package org.sydetix.db.wcdb.migrations;

import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.db.wcdb.AbstractWcdbMigrationHelper;

public class DBMigrationHelper1 extends AbstractWcdbMigrationHelper {

    public DBMigrationHelper1(SQLiteDatabase db) {
        super(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        if (!checkColumnExist("GROUP_INFO", "OWNER_ID")) {
            String sql = "ALTER TABLE GROUP_INFO ADD COLUMN OWNER_ID INTEGER;";
            db.execSQL(sql);
        }
    }
}
