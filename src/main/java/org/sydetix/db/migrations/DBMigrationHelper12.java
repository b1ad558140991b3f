/*
 * Adds one INTEGER column to LDIALOG when it is missing.
 */
package org.sydetix.db.migrations;

import org.greenrobot.greendao.database.Database;
import org.sydetix.foundation.db.greendao.AbstractGreenMigrationHelper;
import org.sydetix.foundation.db.greendao.bean.LDialogDao;

public class DBMigrationHelper12 extends AbstractGreenMigrationHelper {
    protected DBMigrationHelper12(Database db) {
        super(db);
    }

    @Override
    public void onUpgrade(Database db) {
        // add GettingGroupMsgSeqOffset to LDIALOG
        if (!checkColumnExist("LDIALOG", LDialogDao.Properties.GettingGroupMsgSeqOffset.columnName)) {
            // With no default, existing dialogs read null here rather than 0.
            String sql = "ALTER TABLE LDIALOG ADD COLUMN " + LDialogDao.Properties.GettingGroupMsgSeqOffset.columnName + " INTEGER;";
            db.execSQL(sql);
        }
    }
}
