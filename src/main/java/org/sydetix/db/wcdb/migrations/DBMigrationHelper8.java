/*
 * Upgrade step that adds a text XIANLIAO_ID column to both USER and USER_CONFIG and an integer
 * M_ENABLE_FIND_BY_XIAN_LIAO_ID column to USER_CONFIG. Each column is checked separately, so only
 * the missing ones are added.
 */
package org.sydetix.db.wcdb.migrations;

import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.db.wcdb.AbstractWcdbMigrationHelper;

/**
 * 给USER, USER_CONFIG添加新字段
 */
public class DBMigrationHelper8 extends AbstractWcdbMigrationHelper {
    protected DBMigrationHelper8(SQLiteDatabase database) {
        super(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database) {
        if (!checkColumnExist("USER", "XIANLIAO_ID")) {
            // TEXT with no default, so existing rows read NULL here.
            final String sql = "ALTER TABLE USER ADD COLUMN XIANLIAO_ID TEXT;";
            database.execSQL(sql);
        }
        if (!checkColumnExist("USER_CONFIG", "XIANLIAO_ID")) {
            final String sql = "ALTER TABLE USER_CONFIG ADD COLUMN XIANLIAO_ID TEXT;";
            database.execSQL(sql);
        }
        if (!checkColumnExist("USER_CONFIG", "M_ENABLE_FIND_BY_XIAN_LIAO_ID")) {
            // Existing USER_CONFIG rows get 1; the column has no NOT NULL, so later writes may
            // store NULL.
            final String sql = "ALTER TABLE USER_CONFIG ADD COLUMN M_ENABLE_FIND_BY_XIAN_LIAO_ID INTEGER DEFAULT 1;";
            database.execSQL(sql);
        }
    }
}
