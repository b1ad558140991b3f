/*
 * Adds the GETTING_GROUP_MSG_SEQ_OFFSET integer column to LDIALOG if checkColumnExist returns
 * false.
 */
package org.sydetix.db.wcdb.migrations;

import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.db.wcdb.AbstractWcdbMigrationHelper;

public class DBMigrationHelper12 extends AbstractWcdbMigrationHelper {

    protected DBMigrationHelper12(SQLiteDatabase db) {
        super(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        if (!checkColumnExist("LDIALOG", "GETTING_GROUP_MSG_SEQ_OFFSET")) {
            // No default, so existing dialogs read NULL, not 0.
            String sql = "ALTER TABLE LDIALOG ADD COLUMN GETTING_GROUP_MSG_SEQ_OFFSET INTEGER;";
            db.execSQL(sql);
        }
    }
}
