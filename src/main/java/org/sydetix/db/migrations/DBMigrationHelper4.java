package org.sydetix.db.migrations;

import org.greenrobot.greendao.database.Database;
import org.sydetix.foundation.db.greendao.AbstractGreenMigrationHelper;
import org.sydetix.foundation.db.greendao.bean.LMessageDao;

public class DBMigrationHelper4 extends AbstractGreenMigrationHelper {

    protected DBMigrationHelper4(Database db) {
        super(db);
    }

    /**
     * For every local id that occurs more than once, all rows but the first are deleted before the
     * index is built.
     */
    @Override
    public void onUpgrade(Database db) {
        //清除LMessage Table的重复项
        db.execSQL("DELETE from LMESSAGE where " + LMessageDao.Properties.LocalId.columnName + " is not null and rowid not in ( select min(rowid) from LMESSAGE group by " + LMessageDao.Properties.LocalId.columnName + " )");
        // This must run after the delete, because duplicate local ids would make the unique index
        // fail to build.
        db.execSQL("CREATE UNIQUE INDEX LOCAL_ID on LMESSAGE (" + LMessageDao.Properties.LocalId.columnName + ")");
    }
}
