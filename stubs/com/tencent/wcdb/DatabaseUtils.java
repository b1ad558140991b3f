// Stand-in for WCDB's com.tencent.wcdb.DatabaseUtils: the helpers the app uses, on top of the
// stand-in SQLiteDatabase.
package com.tencent.wcdb;

import android.database.sqlite.SQLiteDoneException;

import com.tencent.wcdb.database.SQLiteDatabase;

public final class DatabaseUtils {

    public static String sqlEscapeString(String value) {
        return android.database.DatabaseUtils.sqlEscapeString(value);
    }

    /** The first column of the first row; throws SQLiteDoneException when there is no row. */
    public static String stringForQuery(SQLiteDatabase db, String query, String[] selectionArgs) {
        Cursor cursor = db.rawQuery(query, selectionArgs);
        try {
            if (!cursor.moveToFirst()) {
                throw new SQLiteDoneException();
            }
            return cursor.getString(0);
        } finally {
            cursor.close();
        }
    }
}
