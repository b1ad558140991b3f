/*
 * Adds one nullable integer column each to USER_CONFIG, LDIALOG and GROUP_INFO. Every column is
 * checked and added independently, so a column already present in one table does not block the
 * others.
 */
package org.sydetix.db.wcdb.migrations;

import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.db.wcdb.AbstractWcdbMigrationHelper;

public class DBMigrationHelper10 extends AbstractWcdbMigrationHelper {

    protected DBMigrationHelper10(SQLiteDatabase db) {
        super(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db) {
        // Existing config rows read 0 for this flag.
        if (!checkColumnExist("USER_CONFIG", "XIANLIAO_ID_ALREADY_SET_FLAG")) {
            String sql = "ALTER TABLE USER_CONFIG ADD COLUMN XIANLIAO_ID_ALREADY_SET_FLAG INTEGER DEFAULT 0;";
            db.execSQL(sql);
        }

        if (!checkColumnExist("LDIALOG", "LAST_POKE_TIME")) {
            String sql = "ALTER TABLE LDIALOG ADD COLUMN LAST_POKE_TIME INTEGER DEFAULT 0;";
            db.execSQL(sql);
        }

        //群成员相互加好友的标志,来源于群
        if (!checkColumnExist("GROUP_INFO", "GROUP_MEMBER_MUTUAL_ADD_FRIEND_FROM_GROUP_FLAG")) {
            // Unlike the two columns above, this one defaults to 1, so every existing group starts
            // with the flag set.
            String sql = "ALTER TABLE GROUP_INFO ADD COLUMN GROUP_MEMBER_MUTUAL_ADD_FRIEND_FROM_GROUP_FLAG INTEGER DEFAULT 1;";
            db.execSQL(sql);
        }
    }
}
