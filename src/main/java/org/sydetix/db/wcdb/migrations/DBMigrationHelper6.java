/*
 * Upgrade step that adds GROUP_MEMBER_LIMIT, a NOT NULL integer column with default 0, to
 * GROUP_INFO, skipping it when the column already exists.
 */
package org.sydetix.db.wcdb.migrations;

import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.db.wcdb.AbstractWcdbMigrationHelper;

/**
 * 给GROUP_INFO添加了新的字段limit
 */
public class DBMigrationHelper6 extends AbstractWcdbMigrationHelper {
    protected DBMigrationHelper6(SQLiteDatabase database) {
        super(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database) {
        if (!checkColumnExist("GROUP_INFO", "GROUP_MEMBER_LIMIT")) {
            // After this runs, existing groups read 0 in the new column.
            final String sql = "ALTER TABLE GROUP_INFO ADD COLUMN GROUP_MEMBER_LIMIT INTEGER NOT NULL DEFAULT 0;";
            database.execSQL(sql);
        }
    }
}
