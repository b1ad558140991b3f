/*
 * Opens the per-account WCDB database at schema version 24, encrypted with the encoded uin as
 * password, and fills it the first time it is created. When WCDB calls onCreate, either a legacy
 * SQLCipher database is copied in through a plaintext temporary file, or the full table set is
 * created through the DAO classes. After a copy, the old schema version is brought to 24 through
 * onUpgrade or onDowngrade, and a SharedPrefs marker is set. Callback reports how that creation
 * ended.
 */
package org.sydetix.foundation.db.wcdb;

import android.content.Context;
import android.util.Log;

import com.tencent.wcdb.DatabaseUtils;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

import java.io.File;

import org.sydetix.foundation.db.wcdb.dao.AbnormalMonitorDao;
import org.sydetix.foundation.db.wcdb.dao.CollectionDao;
import org.sydetix.foundation.db.wcdb.dao.ExpressionDao;
import org.sydetix.foundation.db.wcdb.dao.GroupContactDao;
import org.sydetix.foundation.db.wcdb.dao.GroupInfoDao;
import org.sydetix.foundation.db.wcdb.dao.LDialogDao;
import org.sydetix.foundation.db.wcdb.dao.LFileDao;
import org.sydetix.foundation.db.wcdb.dao.LMessageDao;
import org.sydetix.foundation.db.wcdb.dao.RecentExpressionDao;
import org.sydetix.foundation.db.wcdb.dao.UserConfigDao;
import org.sydetix.foundation.db.wcdb.dao.UserDao;
import org.sydetix.foundation.db.wcdb.dao.VipInfoDao;
import org.sydetix.foundation.db.wcdb.dao.VipLevelInfoDao;
import org.sydetix.foundation.utils.FileUtils;
import org.sydetix.foundation.utils.LogUtils;
import org.sydetix.foundation.utils.SharedPrefs;

public class WcdbOpenHelper extends SQLiteOpenHelper {
    private long uin;
    private Context context;
    private String dbName;
    private Callback callback;

    public interface Callback {
        void onSuccess();
        void onError(Exception e);
    }

    public WcdbOpenHelper(Context context, long uin) {
        this(context, uin, null);
    }

    public WcdbOpenHelper(Context context, long uin, Callback callback) {
        // Arguments are the WCDB file name, the password bytes, no cipher spec, no cursor factory,
        // version 24 and no error handler; dbName keeps the legacy file name for the copy.
        super(context, DbFileUtils.getWcdbFileName(uin), DbFileUtils.getEncodedUin(uin).getBytes(), null, null, 24, null);
        this.uin = uin;
        dbName = DbFileUtils.getDbFileName(uin);
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Migration runs when isMigrationDone returns false: a legacy file exists, and the WCDB
        // copy is either new or has no success marker. Otherwise fresh tables are created.
        File oldDecryptDbFile = null;
        // Declared outside the try so the finally block can close it when a step fails.
        net.sqlcipher.database.SQLiteDatabase sqLiteDatabase = null;
        if (!DbFileUtils.isMigrationDone(context, uin)) {
            try {
                LogUtils.info("========== MigrationDB =========", "start to migrate database, old database file=" + dbName);
                File oldDbFile = context.getDatabasePath(dbName);
                oldDecryptDbFile = context.getDatabasePath("decrypt.db");

                // The helper calls onCreate inside its own transaction, which is ended here
                // because SQLite refuses ATTACH inside a transaction.
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
                int oldDbVersion;
                long startTime = System.currentTimeMillis();
                // SQLCipher's native libraries must be loaded before the legacy file can be
                // opened.
                net.sqlcipher.database.SQLiteDatabase.loadLibs(context);
                sqLiteDatabase = net.sqlcipher.database.SQLiteDatabase.openOrCreateDatabase(oldDbFile, DbFileUtils.getEncryptionKey(), null);
                oldDbVersion = sqLiteDatabase.getVersion();
                LogUtils.info("========== MigrationDB =========", "old database version=" + oldDbVersion);
                // Attaching with an empty key makes the attached file plaintext, so
                // sqlcipher_export writes an unencrypted copy of every table into the temporary
                // file.
                sqLiteDatabase.rawExecSQL(String.format("ATTACH DATABASE '%s' as decrypt KEY '';", oldDecryptDbFile.getAbsolutePath()));
                sqLiteDatabase.rawExecSQL("SELECT sqlcipher_export('decrypt');");
                sqLiteDatabase.rawExecSQL("DETACH DATABASE decrypt;");
                // Closed so WCDB can attach the same temporary file next.
                sqLiteDatabase.close();
                long time = System.currentTimeMillis() - startTime;
                LogUtils.info("========== MigrationDB =========", "finish migrate data from encrypt db to decrypt db, time=" + time);
                long wcdbStartTime = System.currentTimeMillis();
                // sqlEscapeString quotes the path as an SQL literal, and the empty key tells WCDB
                // the attached file is plaintext.
                String sql = String.format("ATTACH DATABASE %s AS old KEY '';", DatabaseUtils.sqlEscapeString(oldDecryptDbFile.getPath()));
                db.execSQL(sql);
                db.beginTransaction();
                // Copies the schema and rows from the attached plaintext file into the encrypted
                // main database in one transaction. stringForQuery is used because the SELECT
                // returns a row.
                DatabaseUtils.stringForQuery(db, "SELECT sqlcipher_export('main', 'old');", null);
                db.setTransactionSuccessful();
                db.endTransaction();
                db.execSQL("DETACH DATABASE old;");
                time = System.currentTimeMillis() - wcdbStartTime;
                LogUtils.info("========== MigrationDB =========", "finish migrate data from decrypt db to wcdb, time=" + time);
                time = System.currentTimeMillis() - startTime;
                LogUtils.info("========== MigrationDB =========", "finish all migration use time=" + time);
                db.beginTransaction();
                // The copied data keeps the legacy version number. For example, version 20 runs
                // DbMigrator steps 20 through 23, and any version above 24 goes to onDowngrade
                // instead.
                if (oldDbVersion > 24) {
                    onDowngrade(db, oldDbVersion, 24);
                } else {
                    onUpgrade(db, oldDbVersion, 24);
                }
                db.setTransactionSuccessful();
                db.endTransaction();
                // Set only after every step succeeded. isMigrationDone reads this marker.
                SharedPrefs.putBoolean(context, DbFileUtils.getMigrationMarker(uin), true);
                if (callback != null) {
                    callback.onSuccess();
                }
            } catch (Exception e) {
                // On any failure the marker stays unset, so isMigrationDone keeps returning false,
                // and the exception is passed to the callback.
                e.printStackTrace();
                LogUtils.error(e.getMessage() + Log.getStackTraceString(e));
                if (callback != null) {
                    callback.onError(e);
                }
            } finally {
                if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
                    sqLiteDatabase.close();
                }
                if (oldDecryptDbFile != null) {
                    // The plaintext temporary copy is deleted whether or not the copy succeeded.
                    FileUtils.deleteFile(oldDecryptDbFile.getAbsolutePath());
                }
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
                // A transaction is opened again before returning because the helper that called
                // onCreate goes on to commit its own transaction.
                if (db != null) {
                    db.beginTransaction();
                }
            }
        } else {
            // There is no legacy data to copy, or it was already copied, so every table is built
            // in its current layout. IF NOT EXISTS leaves any table that already exists untouched.
            UserDao.createTable(db, true);
            UserConfigDao.createTable(db, true);
            ExpressionDao.createTable(db, true);
            GroupContactDao.createTable(db, true);
            GroupInfoDao.createTable(db, true);
            LDialogDao.createTable(db, true);
            LFileDao.createTable(db, true);
            LMessageDao.createTable(db, true);
            VipInfoDao.createTable(db, true);
            VipLevelInfoDao.createTable(db, true);
            RecentExpressionDao.createTable(db, true);
            AbnormalMonitorDao.createTable(db, true);
            CollectionDao.createTable(db, true);
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Called by the helper for an existing file with an older version, and directly by
        // onCreate after a legacy copy. Each numbered step is delegated to DbMigrator.
        DbMigrator dbMigrator = new DbMigrator(db);
        dbMigrator.migrate(oldVersion, newVersion);
    }
}
