/*
 * Upgrade step that adds a nullable integer NOTICE_SHAKE column to USER_CONFIG with default 1,
 * skipped when the column already exists.
 */
package org.sydetix.db.wcdb.migrations;

import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.db.wcdb.AbstractWcdbMigrationHelper;

/**
 * 给USER_CONFIG添加新字段
 */
public class DBMigrationHelper9 extends AbstractWcdbMigrationHelper {
    protected DBMigrationHelper9(SQLiteDatabase database) {
        super(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database) {
        if (!checkColumnExist("USER_CONFIG", "NOTICE_SHAKE")) {
            // DEFAULT 1 gives every existing USER_CONFIG row the value 1.
            final String sql = "ALTER TABLE USER_CONFIG ADD COLUMN NOTICE_SHAKE INTEGER DEFAULT 1;";
            database.execSQL(sql);
        }
    }
}
