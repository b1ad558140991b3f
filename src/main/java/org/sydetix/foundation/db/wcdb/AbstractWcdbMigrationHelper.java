package org.sydetix.foundation.db.wcdb;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.utils.LogUtils;

/**
 * Base of the WCDB schema steps in org.sydetix.db.wcdb.migrations, which DbMigrator creates with
 * the database they upgrade.
 */
public abstract class AbstractWcdbMigrationHelper implements Migration {

    protected SQLiteDatabase db;

    protected AbstractWcdbMigrationHelper(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Looks the column up in PRAGMA table_info, which is read afresh each time; the column list of
     * a cached "SELECT *" statement would still show the table as it was before an ALTER TABLE of
     * an earlier step. An error counts as the column being absent.
     */
    protected boolean checkColumnExist(String table, String column) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                if (column.equalsIgnoreCase(cursor.getString(nameIndex))) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            LogUtils.log("checkColumnExist " + table + "." + column + ": " + e.getMessage());
            return false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }
}
