/*
 * Creates the VIP_INFO table and converts its rows to and from VipInfo objects. createTable runs
 * first, fromCursor reads the cursor's current row, and toContentValues builds a map for writes.
 * All three use the same quoted column names.
 */
package org.sydetix.foundation.db.wcdb.dao;

import android.content.ContentValues;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.db.greendao.bean.VipInfo;

public class VipInfoDao {

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // true yields CREATE TABLE IF NOT EXISTS "VIP_INFO"; with false, the statement throws if
        // the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every column except _id is NOT NULL with no default. UIN is UNIQUE, so there is at most
        // one row per UIN, and an insert that repeats a UIN fails.
        db.execSQL("CREATE TABLE " + constraint + "\"VIP_INFO\" (" + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UIN\" INTEGER NOT NULL UNIQUE ," + // 1: uin
                "\"LEVEL\" INTEGER NOT NULL ," + // 2: level
                "\"SERVER_CURRENT_TIME\" INTEGER NOT NULL ," + // 3: serverCurrentTime
                "\"EXPIRE_TIME\" INTEGER NOT NULL ," + // 4: expireTime
                "\"VIP_GROUP_COUNT\" INTEGER NOT NULL ," + // 5: vipGroupCount
                "\"VIP_GROUP_NUM_LIMIT\" INTEGER NOT NULL );"); // 6: vipGroupNumLimit
    }


    /**
     * A null or closed cursor returns null. The current row is read without moving the cursor. On
     * any exception, the trace is printed and the partly filled VipInfo is returned.
     */
    public static VipInfo fromCursor(Cursor cursor) {
        VipInfo entity = null;
        if (cursor != null && !cursor.isClosed()) {
            try {
                entity = new VipInfo();
                entity.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                entity.uin = cursor.getLong(cursor.getColumnIndex("UIN"));
                entity.level = cursor.getInt(cursor.getColumnIndex("LEVEL"));
                entity.serverCurrentTime = cursor.getLong(cursor.getColumnIndex("SERVER_CURRENT_TIME"));
                entity.expireTime = cursor.getLong(cursor.getColumnIndex("EXPIRE_TIME"));
                entity.vipGroupCount = cursor.getInt(cursor.getColumnIndex("VIP_GROUP_COUNT"));
                entity.vipGroupNumLimit = cursor.getInt(cursor.getColumnIndex("VIP_GROUP_NUM_LIMIT"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return entity;
    }

    public static ContentValues toContentValues(VipInfo entity) {
        ContentValues contentValues = null;
        if (entity != null) {
            contentValues = new ContentValues();
            // _id is written too, so the row id goes into whatever insert or update uses this map.
            contentValues.put("_id", entity.getId());
            contentValues.put("UIN", entity.uin);
            contentValues.put("LEVEL", entity.level);
            contentValues.put("SERVER_CURRENT_TIME", entity.serverCurrentTime);
            contentValues.put("EXPIRE_TIME", entity.expireTime);
            contentValues.put("VIP_GROUP_COUNT", entity.vipGroupCount);
            contentValues.put("VIP_GROUP_NUM_LIMIT", entity.vipGroupNumLimit);
        }
        return contentValues;
    }

    public static class Properties {
    }
}
