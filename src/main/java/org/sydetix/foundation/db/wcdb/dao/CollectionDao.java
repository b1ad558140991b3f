/*
 * Converts Collection entities to and from rows of the COLLECTION table, where MSG_ID is unique.
 * createTable defines the layout that WcdbOpenHelper creates, and fromCursor and toContentValues
 * read and write columns by name. All three must change together when a column is added or
 * renamed.
 */
package org.sydetix.foundation.db.wcdb.dao;

import android.content.ContentValues;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.db.greendao.bean.Collection;

public class CollectionDao {
    /**
     * @param db 数据库
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is false, calling this on an existing table makes execSQL throw.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"COLLECTION\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MSG_ID\" INTEGER NOT NULL UNIQUE ," + // 1: msgId
                "\"USER_ID\" INTEGER NOT NULL ," + // 2: userId
                "\"DIALOG_ID\" INTEGER NOT NULL ," + // 3: dialogId
                "\"SRC_ID\" INTEGER NOT NULL ," + // 4: srcId
                "\"SMALL_ICON\" TEXT," + // 5: smallIcon
                "\"NICK\" TEXT," + // 6: nick
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 7: createTime
                "\"MEDIA_CONSTRUCTOR\" INTEGER NOT NULL ," + // 8: mediaConstructor
                "\"MEDIA_ATTRIBUTE\" TEXT," + // 9: mediaAttribute
                "\"MEDIA_FLAG\" INTEGER NOT NULL ," + // 10: mediaFlag
                "\"MSG_CONTENT\" TEXT," + // 11: msgContent
                "\"DISPLAY_TYPE\" INTEGER NOT NULL );"); // 12: displayType
    }

    /**
     * Reads the row the cursor is positioned on, and returns null for a null or closed cursor. If
     * a column read throws, the exception is only printed and the partly filled entity is
     * returned.
     */
    public static Collection fromCursor(Cursor cursor) {
        Collection entity = null;
        if (cursor != null && !cursor.isClosed()) {
            try {
                entity = new Collection();
                entity.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                entity.setMsgId(cursor.getLong(cursor.getColumnIndex("MSG_ID")));
                entity.setUserId(cursor.getLong(cursor.getColumnIndex("USER_ID")));
                entity.setDialogId(cursor.getLong(cursor.getColumnIndex("DIALOG_ID")));
                entity.setSrcId(cursor.getLong(cursor.getColumnIndex("SRC_ID")));
                entity.setNick(cursor.getString(cursor.getColumnIndex("NICK")));
                entity.setSmallIcon(cursor.getString(cursor.getColumnIndex("SMALL_ICON")));
                entity.setCreateTime(cursor.getLong(cursor.getColumnIndex("CREATE_TIME")));
                entity.setMediaConstructor(cursor.getInt(cursor.getColumnIndex("MEDIA_CONSTRUCTOR")));
                entity.setMediaAttribute(cursor.getString(cursor.getColumnIndex("MEDIA_ATTRIBUTE")));
                // MEDIA_FLAG is an INTEGER column, and any value other than zero reads back as
                // true.
                entity.setMediaFlag(cursor.getShort(cursor.getColumnIndex("MEDIA_FLAG")) != 0);
                entity.setMsgContent(cursor.getString(cursor.getColumnIndex("MSG_CONTENT")));
                entity.setDisplayType(cursor.getInt(cursor.getColumnIndex("DISPLAY_TYPE")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return entity;
    }

    /**
     * Returns null for a null entity. Every column, including _id, is written, so the same column
     * names must appear here, in fromCursor and in createTable.
     */
    public static ContentValues toContentValues(Collection entity) {
        ContentValues values = null;
        if (entity != null) {
            values = new ContentValues();
            // Writing _id means a stored row keeps the entity's own id instead of one chosen by
            // AUTOINCREMENT whenever the id is set.
            values.put("_id", entity.getId());
            values.put("MSG_ID", entity.getMsgId());
            values.put("USER_ID", entity.getUserId());
            values.put("DIALOG_ID", entity.getDialogId());
            values.put("SRC_ID", entity.getSrcId());
            values.put("NICK", entity.getNick());
            values.put("SMALL_ICON", entity.getSmallIcon());
            values.put("CREATE_TIME", entity.getCreateTime());
            values.put("MEDIA_CONSTRUCTOR", entity.getMediaConstructor());
            values.put("MEDIA_ATTRIBUTE", entity.getMediaAttribute());
            values.put("MEDIA_FLAG", entity.getMediaFlag());
            values.put("MSG_CONTENT", entity.getMsgContent());
            values.put("DISPLAY_TYPE", entity.getDisplayType());
        }
        return values;
    }

    public static class Properties {

    }
}
