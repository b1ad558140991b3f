/*
 * Upgrade step that adds an integer VIP_LEVEL column to USER, giving existing rows 0.
 */
package org.sydetix.db.wcdb.migrations;

import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.db.wcdb.AbstractWcdbMigrationHelper;

/**
 * 给USER添加VIP_LEVEL字段
 */
public class DBMigrationHelper3 extends AbstractWcdbMigrationHelper {
    protected DBMigrationHelper3(SQLiteDatabase database) {
        super(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database) {
        // The guard skips the ALTER when the column exists, because SQLite rejects adding a column
        // name twice.
        if (!checkColumnExist("USER", "VIP_LEVEL")) {
            // vip
            final String sql1 = "ALTER TABLE USER ADD COLUMN VIP_LEVEL INTEGER DEFAULT 0;";
            database.execSQL(sql1);
        }
    }
}
