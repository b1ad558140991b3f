/*
 * Adds one TEXT column to LMESSAGE when it is missing.
 */
package org.sydetix.db.migrations;

import org.greenrobot.greendao.database.Database;
import org.sydetix.foundation.db.greendao.AbstractGreenMigrationHelper;
import org.sydetix.foundation.db.greendao.bean.LMessageDao;

public class DBMigrationHelper22 extends AbstractGreenMigrationHelper {

    protected DBMigrationHelper22(Database db) {
        super(db);
    }

    @Override
    public void onUpgrade(Database db) {
        /* table LMessage start */
        if (!checkColumnExist("LMESSAGE", LMessageDao.Properties.MsgSendTimeDate.columnName)) {
            // Existing messages read null here, since no default is given.
            String sql = "ALTER TABLE LMESSAGE ADD COLUMN " + LMessageDao.Properties.MsgSendTimeDate.columnName + " TEXT;";
            db.execSQL(sql);
        }
        /* table LMessage end*/
    }
}
