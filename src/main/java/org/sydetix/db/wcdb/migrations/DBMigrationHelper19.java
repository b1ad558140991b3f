/*
 * Adds to LDIALOG the same three message lifetime columns that DBMigrationHelper14 adds to
 * GROUP_INFO, with matching names and types and a default of 0. Each column has its own guard, so
 * ones already present are skipped.
 */
package org.sydetix.db.wcdb.migrations;

import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.db.wcdb.AbstractWcdbMigrationHelper;

public class DBMigrationHelper19 extends AbstractWcdbMigrationHelper {

    protected DBMigrationHelper19(SQLiteDatabase db) {
        super(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        //消息存活标志
        if (!checkColumnExist("LDIALOG", "MSG_LIFETIME_FLAG")) {
            // The default of 0 applies to every existing dialog for this column and the two below.
            String sql = "ALTER TABLE LDIALOG ADD COLUMN MSG_LIFETIME_FLAG"
                    + " INTEGER DEFAULT 0;";
            db.execSQL(sql);
        }

        //消息存活时长
        if (!checkColumnExist("LDIALOG", "MSG_LIFETIME")) {
            String sql = "ALTER TABLE LDIALOG ADD COLUMN MSG_LIFETIME"
                    + " INTEGER DEFAULT 0;";
            db.execSQL(sql);
        }

        //最新消息删除时间
        if (!checkColumnExist("LDIALOG", "LAST_CLEAR_TIME")) {
            String sql = "ALTER TABLE LDIALOG ADD COLUMN LAST_CLEAR_TIME"
                    + " INTEGER DEFAULT 0;";
            db.execSQL(sql);
        }
    }
}
