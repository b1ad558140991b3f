/*
 * One schema step that DbMigrator loads by name and applies to the open database.
 */
package org.sydetix.foundation.db.wcdb;

import com.tencent.wcdb.database.SQLiteDatabase;

public interface Migration {

    void onUpgrade(SQLiteDatabase db);

}
