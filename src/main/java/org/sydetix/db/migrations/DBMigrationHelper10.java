/*
 * Adds one INTEGER column each to USER_CONFIG, LDIALOG and GROUP_INFO. Each column is guarded by
 * checkColumnExist, so re-running the step skips columns that are already present.
 */
package org.sydetix.db.migrations;

import org.greenrobot.greendao.database.Database;
import org.sydetix.foundation.db.greendao.AbstractGreenMigrationHelper;
import org.sydetix.foundation.db.greendao.bean.GroupInfoDao;
import org.sydetix.foundation.db.greendao.bean.LDialogDao;
import org.sydetix.foundation.db.greendao.bean.UserConfigDao;

public class DBMigrationHelper10 extends AbstractGreenMigrationHelper {
    protected DBMigrationHelper10(Database db) {
        super(db);
    }

    @Override
    public void onUpgrade(Database db) {
        // add xianliaoIdAlreadySetFlag to USER_CONFIG
        if (!checkColumnExist("USER_CONFIG", UserConfigDao.Properties.XianliaoIdAlreadySetFlag.columnName)) {
            // DEFAULT 0 fills existing rows with 0 rather than null.
            String sql = "ALTER TABLE USER_CONFIG ADD COLUMN " + UserConfigDao.Properties.XianliaoIdAlreadySetFlag.columnName + " INTEGER DEFAULT 0;";
            db.execSQL(sql);
        }

        if (!checkColumnExist("LDIALOG", LDialogDao.Properties.LastPokeTime.columnName)) {
            // Existing dialogs start at 0, the same value a row with no poke time would hold.
            String sql = "ALTER TABLE LDIALOG ADD COLUMN " + LDialogDao.Properties.LastPokeTime.columnName + " INTEGER DEFAULT 0;";
            db.execSQL(sql);
        }

        if (!checkColumnExist("GROUP_INFO", GroupInfoDao.Properties.GroupMemberMutualAddFriendFromGroupFlag.columnName)) {
            // Unlike the two columns above, this one defaults to 1, so every existing group starts
            // with the flag set.
            String sql = "ALTER TABLE GROUP_INFO ADD COLUMN " + GroupInfoDao.Properties.GroupMemberMutualAddFriendFromGroupFlag.columnName + " INTEGER DEFAULT 1;";
            db.execSQL(sql);
        }
    }
}
