/*
 * Adds a create-time integer column to LMESSAGE if checkColumnExist returns false, then creates
 * the AbnormalMonitor table through its generated DAO.
 */
package org.sydetix.db.migrations;

import org.greenrobot.greendao.database.Database;
import org.sydetix.foundation.db.greendao.AbstractGreenMigrationHelper;
import org.sydetix.foundation.db.greendao.bean.AbnormalMonitorDao;
import org.sydetix.foundation.db.greendao.bean.LMessageDao;

public class DBMigrationHelper7 extends AbstractGreenMigrationHelper {

    protected DBMigrationHelper7(Database db) {
        super(db);
    }

    @Override
    public void onUpgrade(Database db) {
        if (!checkColumnExist("LMESSAGE", LMessageDao.Properties.CreateTime.columnName)) {
            // Existing messages read 0 for this column, because SQLite fills added NOT NULL
            // columns from the default.
            String sql = "ALTER TABLE LMESSAGE ADD COLUMN " + LMessageDao.Properties.CreateTime.columnName
                    + " INTEGER NOT NULL DEFAULT 0;";
            db.execSQL(sql);
        }

        // The true flag is greenDAO's ifNotExists, so a table that is already present is left
        // untouched instead of raising an error.
        AbnormalMonitorDao.createTable(db, true);
    }
}
