/*
 * Holds one process-wide WCDB connection for the current account number uin, created lazily
 * through SingletonHolder. open switches accounts: a different uin closes the old connection and
 * builds a new WcdbOpenHelper, whose onCreate may copy in a legacy database and report through the
 * callback. Repeating the same uin only reports success. getWritableDatabase reopens a closed
 * connection, and isMigrationDone reads the context and uin stored by the last open.
 */
package org.sydetix.foundation.db.wcdb;

import android.content.Context;

import com.tencent.wcdb.database.SQLiteDatabase;

public class DatabaseManager {
    private SQLiteDatabase database;
    private Context context;
    /**
     * Integer.MIN_VALUE marks that no account has been opened yet, so the first open with any real
     * uin, including 0, takes the switch branch.
     */
    private long uin = Integer.MIN_VALUE;
    private WcdbOpenHelper dbHelper;

    private DatabaseManager() {
    }

    public static DatabaseManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void open(Context context, long uin) {
        open(context, uin, null);
    }

    /**
     * Synchronized with getWritableDatabase so an account switch cannot interleave with a reopen.
     * The callback is only invoked from WcdbOpenHelper.onCreate, which the helper runs when the
     * database file has no version yet.
     */
    public synchronized void open(Context context, long uin, WcdbOpenHelper.Callback callback) {
        if (this.uin != uin) {
            this.uin = uin;
            this.context = context;
            // The old account's connection is closed before its helper is dropped, so it does not
            // stay open with no reference to it.
            if (database != null && database.isOpen()) {
                database.close();
            }
            if (dbHelper != null) {
                dbHelper = null;
            }
            dbHelper = new WcdbOpenHelper(context, uin, callback);
            // Set before the first getWritableDatabase so the connection opens in write-ahead
            // logging mode.
            dbHelper.setWriteAheadLoggingEnabled(true);
            database = dbHelper.getWritableDatabase();
        } else {
            // Same account: the existing connection is reused, nothing is reopened, and success is
            // reported at once.
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }

    public boolean isMigrationDone() {
        return DbFileUtils.isMigrationDone(context, uin);
    }

    /**
     * Reopens the connection when it is missing or closed, building a helper without a callback
     * from the stored context and uin if none exists. Exceptions are printed and the previous
     * value, which may be null or closed, is returned.
     */
    public synchronized SQLiteDatabase getWritableDatabase() {
        try {
            if (database == null || !database.isOpen()) {
                if (dbHelper != null) {
                    database = dbHelper.getWritableDatabase();
                } else {
                    dbHelper = new WcdbOpenHelper(context, uin);
                    database = dbHelper.getWritableDatabase();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return database;
    }

    static class SingletonHolder {
        static final DatabaseManager INSTANCE = new DatabaseManager();
    }
}
