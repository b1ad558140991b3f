package org.sydetix.db.wcdb.migrations;

import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.db.wcdb.AbstractWcdbMigrationHelper;

/**
 * 升级聊天表index
 */
public class DBMigrationHelper4 extends AbstractWcdbMigrationHelper {
    protected DBMigrationHelper4(SQLiteDatabase database) {
        super(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database) {
        // Removes every row whose LOCAL_ID occurs more than once, not just the extras, so the
        // unique index below can be built.
        database.execSQL("DELETE from LMESSAGE where LOCAL_ID in ( select LOCAL_ID from LMESSAGE group by LOCAL_ID HAVING count(*)>1 )");
        // Building a unique index fails while duplicate LOCAL_ID values remain, so the delete must
        // come first.
        database.execSQL("CREATE UNIQUE INDEX LOCAL_ID on LMESSAGE (LOCAL_ID)");
    }
}
