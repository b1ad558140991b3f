/*
 * Maps a user id to a database file name.
 */
package org.sydetix.foundation.db.greendao;

import android.util.Base64;

/**
 * greendao的db文件名
 */
public class DbNameUtil {

    public static String getDbName(long uin) {
        // Zero gives "db"; any other value gives the Base64 of its decimal text plus ".db", so uin
        // 42 encodes the characters "42", not the raw bytes of the long.
        return uin == 0L ? "db" : Base64.encodeToString(String.valueOf(uin).getBytes(), Base64.NO_WRAP) + ".db";
    }
}
