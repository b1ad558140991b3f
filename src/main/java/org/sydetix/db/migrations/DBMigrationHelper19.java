/*
 * Adds three INTEGER columns to LDIALOG that mirror the lifetime columns added to GROUP_INFO. Each
 * column is added only when checkColumnExist finds it absent.
 */
package org.sydetix.db.migrations;

import org.greenrobot.greendao.database.Database;
import org.sydetix.foundation.db.greendao.AbstractGreenMigrationHelper;
import org.sydetix.foundation.db.greendao.bean.LDialogDao;

public class DBMigrationHelper19 extends AbstractGreenMigrationHelper {
    protected DBMigrationHelper19(Database db) {
        super(db);
    }

    @Override
    public void onUpgrade(Database db) {
        // 对话内消息生命周期标记
        if (!checkColumnExist("LDIALOG", LDialogDao.Properties.MsgLifetimeFlag.columnName)) {
            // Defaults to 0, as do the two columns below, so existing dialogs read 0 rather than
            // null.
            String sql = "ALTER TABLE LDIALOG ADD COLUMN " + LDialogDao.Properties.MsgLifetimeFlag.columnName + " INTEGER DEFAULT 0;";
            db.execSQL(sql);
        }
        // 对话内消息生命周期
        if (!checkColumnExist("LDIALOG", LDialogDao.Properties.MsgLifetime.columnName)) {
            String sql = "ALTER TABLE LDIALOG ADD COLUMN " + LDialogDao.Properties.MsgLifetime.columnName + " INTEGER DEFAULT 0;";
            db.execSQL(sql);
        }
        // 因生命周期，对话消息最后一次被清理的时间
        if (!checkColumnExist("LDIALOG", LDialogDao.Properties.LastClearTime.columnName)) {
            // Starts at 0 for existing dialogs until a clear time is recorded.
            String sql = "ALTER TABLE LDIALOG ADD COLUMN " + LDialogDao.Properties.LastClearTime.columnName + " INTEGER DEFAULT 0;";
            db.execSQL(sql);
        }
    }
}
