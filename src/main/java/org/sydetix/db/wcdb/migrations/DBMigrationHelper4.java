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
        // Removes the extra rows of each LOCAL_ID that occurs more than once, keeping the first, so the
        // unique index below can be built.
        database.execSQL("DELETE from LMESSAGE where LOCAL_ID in ( select LOCAL_ID from LMESSAGE group by LOCAL_ID HAVING count(*)>1 ) and rowid not in ( select min(rowid) from LMESSAGE group by LOCAL_ID )");
        // Building a unique index fails while duplicate LOCAL_ID values remain, so the delete must
        // come first.
        database.execSQL("CREATE UNIQUE INDEX LOCAL_ID on LMESSAGE (LOCAL_ID)");
    }
}
