/*
 * Upgrade step that adds the integer columns SHARING_GROUP_FLAG and GROUP_MSG_SEQ_OFFSET to
 * LDIALOG, each NOT NULL with default 0. Each column is checked on its own, so a table that
 * already has one gets only the other.
 */
package org.sydetix.db.wcdb.migrations;

import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.db.wcdb.AbstractWcdbMigrationHelper;

/**
 * 给LDIALOG添加新字段
 */
public class DBMigrationHelper5 extends AbstractWcdbMigrationHelper {
    protected DBMigrationHelper5(SQLiteDatabase database) {
        super(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database) {
        if (!checkColumnExist("LDIALOG", "SHARING_GROUP_FLAG")) {
            // SQLite accepts NOT NULL on an added column only with a non-null default; DEFAULT 0
            // fills every existing row.
            final String sql = "ALTER TABLE LDIALOG ADD COLUMN SHARING_GROUP_FLAG INTEGER NOT NULL DEFAULT 0;";
            database.execSQL(sql);
        }

        if (!checkColumnExist("LDIALOG", "GROUP_MSG_SEQ_OFFSET")) {
            final String sql = "ALTER TABLE LDIALOG ADD COLUMN GROUP_MSG_SEQ_OFFSET INTEGER NOT NULL DEFAULT 0;";
            database.execSQL(sql);
        }
    }
}
