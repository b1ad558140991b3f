/*
 * Upgrade step that adds a NOT NULL integer CREATE_TIME column, default 0, to LMESSAGE when it is
 * missing, then has AbnormalMonitorDao create its table.
 */
package org.sydetix.db.wcdb.migrations;

import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.db.wcdb.AbstractWcdbMigrationHelper;
import org.sydetix.foundation.db.wcdb.dao.AbnormalMonitorDao;

/**
 * 加入CREATE_TIME字段
 */
public class DBMigrationHelper7 extends AbstractWcdbMigrationHelper {
    protected DBMigrationHelper7(SQLiteDatabase database) {
        super(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database) {
        if (!checkColumnExist("LMESSAGE", "CREATE_TIME")) {
            final String sql = "ALTER TABLE LMESSAGE ADD COLUMN CREATE_TIME INTEGER NOT NULL DEFAULT 0;";
            database.execSQL(sql);
        }
        // Runs on every call to onUpgrade, not only when CREATE_TIME had to be added.
        AbnormalMonitorDao.createTable(database, true);
    }
}
