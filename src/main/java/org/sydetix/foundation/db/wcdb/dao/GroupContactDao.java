/*
 * Converts GroupContact entities to and from a GROUP_CONTACT table in a WCDB database, with a
 * unique index so each GROUP_ID appears in at most one row. fromCursor reads the cursor's current
 * row and also rebuilds the avatar URL list from its stored JSON string. toContentValues writes
 * that JSON string back, not the parsed list.
 */
package org.sydetix.foundation.db.wcdb.dao;

import android.content.ContentValues;

import com.alibaba.fastjson.JSON;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.db.greendao.bean.GroupContact;

public class GroupContactDao {
    public static class Properties {
    }

    public static void createTable(SQLiteDatabase sqLiteDatabase, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        sqLiteDatabase.execSQL("CREATE TABLE " + constraint + "\"GROUP_CONTACT\" " +
                "(\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"GROUP_ID\" INTEGER NOT NULL ," +
                "\"GROUP_TITLE\" TEXT," +
                "\"TOTAL_MEMBER_NUMBER\" INTEGER NOT NULL ," +
                "\"SMALL_AVATAR_URL\" TEXT," +
                "\"SMALL_AVATAR_URL_LIST_JSON\" TEXT," +
                "\"IS_RECORD_ENCRYPT\" INTEGER NOT NULL );");

        // UNIQUE: inserting a second row with a GROUP_ID already present fails with a constraint
        // error.
        sqLiteDatabase.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_GROUP_CONTACT_GROUP_ID ON \"GROUP_CONTACT\" (\"GROUP_ID\" ASC);");
    }

    public static GroupContact fromCursor(Cursor cursor) {
        if (cursor == null || cursor.isClosed()) {
            return null;
        }
        GroupContact entity = null;
        try {
            // Made before the reads, so a failure part way through is printed and the partly
            // filled entity is returned.
            entity = new GroupContact();
            entity.setId(cursor.getLong(cursor.getColumnIndex("_id")));
            entity.groupId = cursor.getLong(cursor.getColumnIndex("GROUP_ID"));
            entity.groupTitle = cursor.getString(cursor.getColumnIndex("GROUP_TITLE"));
            entity.totalMemberNumber = cursor.getInt(cursor.getColumnIndex("TOTAL_MEMBER_NUMBER"));
            entity.smallAvatarUrl = cursor.getString(cursor.getColumnIndex("SMALL_AVATAR_URL"));
            entity.setSmallAvatarUrlListJson(cursor.getString(cursor.getColumnIndex("SMALL_AVATAR_URL_LIST_JSON")));
            entity.isRecordEncrypt = cursor.getInt(cursor.getColumnIndex("IS_RECORD_ENCRYPT")) == 1;
            // Parsing runs last, after every column is set. Malformed JSON that throws therefore
            // leaves the columns filled and only the list field unset.
            entity.groupMemberSmallAvatarUrlList = JSON.parseArray(entity.getSmallAvatarUrlListJson(), String.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return entity;
    }

    public static ContentValues toContentValues(GroupContact entity) {
        ContentValues contentValues = null;
        if (entity != null) {
            contentValues = new ContentValues();
            contentValues.put("_id", entity.getId());
            contentValues.put("GROUP_ID", entity.groupId);
            contentValues.put("GROUP_TITLE", entity.groupTitle);
            contentValues.put("TOTAL_MEMBER_NUMBER", entity.totalMemberNumber);
            contentValues.put("SMALL_AVATAR_URL", entity.smallAvatarUrl);
            // Stores whatever getSmallAvatarUrlListJson returns; groupMemberSmallAvatarUrlList
            // itself is never written here.
            contentValues.put("SMALL_AVATAR_URL_LIST_JSON", entity.getSmallAvatarUrlListJson());
            contentValues.put("IS_RECORD_ENCRYPT", entity.isRecordEncrypt);
        }
        return contentValues;
    }

}
