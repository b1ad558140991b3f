/*
 * Derives per-account file names and preference keys, and decides whether a legacy encrypted
 * database still has to be copied into WCDB. Both file names are built from a Base64 form of the
 * decimal uin, and uin 0 maps to a fixed default name. isMigrationDone combines file presence in
 * the app database directory with a SharedPrefs marker that WcdbOpenHelper sets after a successful
 * copy.
 */
package org.sydetix.foundation.db.wcdb;

import android.content.Context;
import android.util.Base64;

import java.io.File;

import org.sydetix.foundation.utils.FileUtils;
import org.sydetix.foundation.utils.SharedPrefs;

public class DbFileUtils {
    public static String getDbFileName(long uin) {
        String dbName;
        if (uin == 0) {
            dbName = "default.db";
        } else {
            // NO_WRAP keeps the Base64 text on one line, so it can serve as a file name; for
            // example, uin 12 encodes the two bytes of the text 12.
            dbName = Base64.encodeToString(String.valueOf(uin).getBytes(), Base64.NO_WRAP) + ".db";
        }
        return dbName;
    }

    public static String getEncryptionKey() {
        return "YOUR_LEGACY_DB_PASSWORD";
    }

    /**
     * Used by WcdbOpenHelper as the WCDB password. Unlike getDbFileName, uin 0 is encoded from the
     * word default instead of being mapped to a plain name.
     */
    public static String getEncodedUin(long uin) {
        String uinStr = String.valueOf(uin);
        if (uin == 0) {
            uinStr = "default";
        }
        return Base64.encodeToString(uinStr.getBytes(), Base64.NO_WRAP);
    }

    public static String getWcdbFileName(long uin) {
        String dbName;
        if (uin == 0L) {
            dbName = "wc_default.db";
        } else {
            dbName = "wc_" + Base64.encodeToString(String.valueOf(uin).getBytes(), Base64.NO_WRAP) + ".db";
        }

        return dbName;
    }

    public static String getMigrationMarker(long uin) {
        // Built from the raw uin rather than Base64, so each account has its own marker key.
        return "migration.to.wcdb_" + uin;
    }

    // true when there is no legacy database or it has already been migrated to wcdb
    public static boolean isMigrationDone(Context context, long uin) {
        boolean migrationDone = false;
        // No legacy file means there is nothing to migrate.
        if (!FileUtils.exists(context.getDatabasePath(DbFileUtils.getDbFileName(uin)).getPath())) {
            migrationDone = true;
        } else {
            File wcDatabaseFile = context.getDatabasePath(getWcdbFileName(uin));
            if (!FileUtils.exists(wcDatabaseFile.getPath())) {
                // The WCDB file is missing, so any earlier marker is reset to false and the result
                // stays false, which makes the next onCreate copy the data again.
                SharedPrefs.putBoolean(context, getMigrationMarker(uin), false);
            } else {
                // Both files exist, so the answer depends on whether the marker was set to true
                // after a completed copy.
                migrationDone = SharedPrefs.getBoolean(context, getMigrationMarker(uin), false);
            }
        }
        return migrationDone;
    }
}
