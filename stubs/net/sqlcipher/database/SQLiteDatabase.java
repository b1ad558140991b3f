// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase (its native library does not load
// here), for the app's legacy-database migration and greenDAO's encrypted database: every call is
// handed on to Android's own android.database.sqlite.SQLiteDatabase. The password is not applied, so
// a file really encrypted by SQLCipher reads as "file is not a database".
package net.sqlcipher.database;

import android.content.Context;
import android.database.CursorWrapper;

import java.io.File;

import net.sqlcipher.Cursor;

public class SQLiteDatabase {

    /** Custom cursor factories are not supported by the stand-in; callers pass null. */
    public interface CursorFactory {
    }

    final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /** There is no native library to load: Android's SQLite is already there. */
    public static void loadLibs(Context context) {
    }

    /**
     * A file that cannot be read is left in place: the error handler does not delete it as Android's
     * default one would.
     */
    public static SQLiteDatabase openOrCreateDatabase(File file, String password, CursorFactory factory) {
        return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(file.getPath(), null,
                android.database.sqlite.SQLiteDatabase.CREATE_IF_NECESSARY,
                new android.database.DatabaseErrorHandler() {
                    @Override
                    public void onCorruption(android.database.sqlite.SQLiteDatabase dbObj) {
                    }
                }));
    }

    public int getVersion() {
        return db.getVersion();
    }

    /** Runs any statement, a SELECT included (its rows are stepped through and dropped). */
    public void rawExecSQL(String sql) {
        if (sqlcipherExport(db, sql)) {
            return;
        }
        if (android.database.DatabaseUtils.getSqlStatementType(sql) == android.database.DatabaseUtils.STATEMENT_SELECT) {
            android.database.Cursor cursor = db.rawQuery(sql, null);
            try {
                cursor.moveToLast();
            } finally {
                cursor.close();
            }
        } else {
            db.execSQL(sql);
        }
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        db.execSQL(sql, bindArgs);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return new WrappedCursor(db.rawQuery(sql, selectionArgs));
    }

    public SQLiteStatement compileStatement(String sql) {
        return new SQLiteStatement(db.compileStatement(sql));
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public boolean inTransaction() {
        return db.inTransaction();
    }

    public boolean isDbLockedByCurrentThread() {
        return db.isDbLockedByCurrentThread();
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    public void close() {
        db.close();
    }

    /**
     * SQLCipher's sqlcipher_export(target[, source]) SQL function, which Android's SQLite lacks:
     * copies every table (with its rows), index, view and trigger and the user_version of the
     * source schema (main by default) into the attached target schema. Returns false for other SQL.
     */
    public static boolean sqlcipherExport(android.database.sqlite.SQLiteDatabase db, String sql) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(
                "(?is)\\s*SELECT\\s+sqlcipher_export\\s*\\(\\s*'([^']*)'\\s*(?:,\\s*'([^']*)'\\s*)?\\)\\s*;?\\s*").matcher(sql);
        if (!m.matches()) {
            return false;
        }
        String target = "\"" + m.group(1) + "\".";
        String source = "\"" + (m.group(2) == null ? "main" : m.group(2)) + "\".";
        android.database.Cursor entries = db.rawQuery("SELECT type, name, sql FROM " + source + "sqlite_master WHERE sql NOT NULL"
                + " AND name NOT LIKE 'sqlite_%' AND name NOT LIKE 'android_%' ORDER BY type = 'table' DESC", null);
        try {
            while (entries.moveToNext()) {
                db.execSQL(entries.getString(2).replaceFirst(
                        "(?i)^(CREATE\\s+(?:UNIQUE\\s+)?(?:TABLE|INDEX|VIEW|TRIGGER)\\s+(?:IF\\s+NOT\\s+EXISTS\\s+)?)", "$1" + target));
                if ("table".equals(entries.getString(0))) {
                    String table = "\"" + entries.getString(1) + "\"";
                    db.execSQL("INSERT INTO " + target + table + " SELECT * FROM " + source + table);
                }
            }
        } finally {
            entries.close();
        }
        db.execSQL("PRAGMA " + target + "user_version = " + android.database.DatabaseUtils.longForQuery(db, "PRAGMA " + source + "user_version", null));
        return true;
    }

    private static final class WrappedCursor extends CursorWrapper implements Cursor {
        WrappedCursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }
}
