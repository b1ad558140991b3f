/*
 * Adds GROUP_PRIVILEGE_FLAG to both GROUP_INFO and LDIALOG, then creates the VIP info and VIP
 * level tables. The two ALTERs are guarded independently, while the two createTable calls run on
 * every upgrade.
 */
package org.sydetix.db.wcdb.migrations;

import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.db.wcdb.AbstractWcdbMigrationHelper;
import org.sydetix.foundation.db.wcdb.dao.VipInfoDao;
import org.sydetix.foundation.db.wcdb.dao.VipLevelInfoDao;

public class DBMigrationHelper2 extends AbstractWcdbMigrationHelper {

    protected DBMigrationHelper2(SQLiteDatabase db) {
        super(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        if (!checkColumnExist("GROUP_INFO", "GROUP_PRIVILEGE_FLAG")) {
            // Defaults to 0 in both tables, so existing groups and dialogs start with the flag
            // cleared.
            String sql1 = "ALTER TABLE GROUP_INFO ADD COLUMN GROUP_PRIVILEGE_FLAG INTEGER DEFAULT 0;";
            db.execSQL(sql1);
        }

        if (!checkColumnExist("LDIALOG", "GROUP_PRIVILEGE_FLAG")) {
            String sql1 = "ALTER TABLE LDIALOG ADD COLUMN GROUP_PRIVILEGE_FLAG INTEGER DEFAULT 0;";
            db.execSQL(sql1);
        }

        // Both tables are created with the second argument true, after the column changes.
        VipInfoDao.createTable(db, true);
        VipLevelInfoDao.createTable(db, true);
    }
}
