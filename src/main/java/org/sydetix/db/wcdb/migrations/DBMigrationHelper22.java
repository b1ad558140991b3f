/*
 * Adds the MSG_SEND_TIME_DATE text column to LMESSAGE if checkColumnExist returns false, so
 * existing messages read NULL.
 */
package org.sydetix.db.wcdb.migrations;

import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.db.wcdb.AbstractWcdbMigrationHelper;

public class DBMigrationHelper22 extends AbstractWcdbMigrationHelper {

    protected DBMigrationHelper22(SQLiteDatabase db) {
        super(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        if (!checkColumnExist("LMESSAGE", "MSG_SEND_TIME_DATE")) {
            String sql = "ALTER TABLE LMESSAGE ADD COLUMN MSG_SEND_TIME_DATE TEXT;";
            db.execSQL(sql);
        }
    }
}
