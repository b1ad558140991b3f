// Stand-in for WCDB's com.tencent.wcdb.database.SQLiteOpenHelper: opens, creates and upgrades the
// database through Android's own android.database.sqlite.SQLiteOpenHelper (onCreate/onUpgrade run
// inside a transaction, as in WCDB). The password and cipher spec are not applied.
package com.tencent.wcdb.database;

import android.content.Context;

import com.tencent.wcdb.DatabaseErrorHandler;

public abstract class SQLiteOpenHelper {
    private final android.database.sqlite.SQLiteOpenHelper delegate;
    private SQLiteDatabase current;

    public SQLiteOpenHelper(Context context, String name, byte[] password, SQLiteCipherSpec cipher,
            SQLiteDatabase.CursorFactory factory, int version, final DatabaseErrorHandler errorHandler) {
        // The CursorFactory argument is never used here, and Android's helper gets null in its
        // place, so the factory builds no cursors in this stub; in WCDB, as in Android's own
        // helper, a non-null factory builds the cursors that queries return.
        delegate = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version,
                errorHandler == null ? null : new android.database.DatabaseErrorHandler() {
                    @Override
                    public void onCorruption(android.database.sqlite.SQLiteDatabase db) {
                        errorHandler.onCorruption(wrap(db));
                    }
                }) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(wrap(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(wrap(db), oldVersion, newVersion);
            }

            @Override
            public void onDowngrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onDowngrade(wrap(db), oldVersion, newVersion);
            }
        };
    }

    private synchronized SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
        if (current == null || current.db != db) {
            current = new SQLiteDatabase(db);
        }
        return current;
    }

    public void setWriteAheadLoggingEnabled(boolean enabled) {
        delegate.setWriteAheadLoggingEnabled(enabled);
    }

    public SQLiteDatabase getWritableDatabase() {
        return wrap(delegate.getWritableDatabase());
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        throw new android.database.sqlite.SQLiteException("Can't downgrade database from version "
                + oldVersion + " to " + newVersion);
    }
}
