// Stand-in for WCDB's com.tencent.wcdb.DatabaseErrorHandler: called when the database file is
// found corrupt.
package com.tencent.wcdb;

import com.tencent.wcdb.database.SQLiteDatabase;

public interface DatabaseErrorHandler {
    void onCorruption(SQLiteDatabase db);
}
