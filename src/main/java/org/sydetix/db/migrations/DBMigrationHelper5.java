/*
 * Adds two integer columns to LDIALOG, named from the LDialogDao properties so they match what
 * that DAO maps. Each column is checked and added on its own, so a true result from
 * checkColumnExist for one does not skip the other.
 */
package org.sydetix.db.migrations;

import org.greenrobot.greendao.database.Database;
import org.sydetix.foundation.db.greendao.AbstractGreenMigrationHelper;
import org.sydetix.foundation.db.greendao.bean.LDialogDao;

public class DBMigrationHelper5 extends AbstractGreenMigrationHelper {

    protected DBMigrationHelper5(Database db) {
        super(db);
    }

    @Override
    public void onUpgrade(Database db) {
        if (!checkColumnExist("LDIALOG", LDialogDao.Properties.SharingGroupFlag.columnName)) {
            // SQLite refuses to add a NOT NULL column without a non-null default, so DEFAULT 0 is
            // required here, and every existing dialog row reads 0.
            String sql = "ALTER TABLE LDIALOG ADD COLUMN " + LDialogDao.Properties.SharingGroupFlag.columnName + " INTEGER NOT NULL DEFAULT 0;";
            db.execSQL(sql);
        }
        if (!checkColumnExist("LDIALOG", LDialogDao.Properties.GroupMsgSeqOffset.columnName)) {
            String sql = "ALTER TABLE LDIALOG ADD COLUMN " + LDialogDao.Properties.GroupMsgSeqOffset.columnName + " INTEGER NOT NULL DEFAULT 0;";
            db.execSQL(sql);
        }
    }
}
