/*
 * Maps file rows between the LFILE table and LFile objects in the same three steps as the dialog
 * mapper. createTable builds the table and a unique index on MSG_LOCAL_ID. readFromCursor copies
 * the cursor's current row into an LFile. toContentValues turns an LFile into column-keyed values.
 * The column names are repeated as strings in each method and must be kept identical.
 */
package org.sydetix.foundation.db.wcdb.dao;

import android.content.ContentValues;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.db.greendao.bean.LFile;

public class LFileDao {

    /**
     * Here the unique index is on MSG_LOCAL_ID, so each local message id can have at most one file
     * row, while one DIALOG_ID can appear on many rows. ifNotExists applies to both statements.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ").append(constraint);
        builder.append("\"LFILE\" (");
        builder.append("\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,");
        builder.append("\"MSG_LOCAL_ID\" INTEGER NOT NULL ,");
        builder.append("\"DIALOG_ID\" INTEGER NOT NULL ,");
        builder.append("\"CATEGORY\" INTEGER NOT NULL ,");
        builder.append("\"SMALL_KEY\" TEXT,");
        builder.append("\"ORIGINAL_KEY\" TEXT,");
        builder.append("\"EXTENSION\" TEXT,");
        builder.append("\"CREATE_TIME\" INTEGER NOT NULL ,");
        builder.append("\"ENCRYPT_KEY\" TEXT,");
        builder.append("\"BURN_AFTER_READING_FLAG\" INTEGER NOT NULL );");
        db.execSQL(builder.toString());

        builder.setLength(0);
        builder.append("CREATE UNIQUE INDEX ").append(constraint);
        builder.append("IDX_LFILE_MSG_LOCAL_ID ON \"LFILE\"");
        builder.append(" (\"MSG_LOCAL_ID\" ASC);");
        db.execSQL(builder.toString());
    }

    /**
     * Returns null for a null or closed cursor. It reads only the current row without moving the
     * cursor. An exception during the reads is printed, and the partly filled LFile is returned.
     */
    public static LFile readFromCursor(Cursor cursor) {
        LFile entity = null;
         if (cursor == null || cursor.isClosed()) {
            return entity;
        }
        try {
            entity = new LFile();
            entity.setId(cursor.getLong(cursor.getColumnIndex("_id")));
            entity.msgLocalId = cursor.getLong(cursor.getColumnIndex("MSG_LOCAL_ID"));
            entity.dialogId = cursor.getLong(cursor.getColumnIndex("DIALOG_ID"));
            // CATEGORY is narrowed to a byte, so a stored 260 reads back as 4.
            entity.category = (byte) cursor.getInt(cursor.getColumnIndex("CATEGORY"));
            entity.smallKey = cursor.getString(cursor.getColumnIndex("SMALL_KEY"));
            entity.originalKey = cursor.getString(cursor.getColumnIndex("ORIGINAL_KEY"));
            entity.extension = cursor.getString(cursor.getColumnIndex("EXTENSION"));
            entity.createTime = cursor.getLong(cursor.getColumnIndex("CREATE_TIME"));
            entity.encryptKey = cursor.getString(cursor.getColumnIndex("ENCRYPT_KEY"));
            // Only a stored 1 means true.
            entity.burnAfterReadingFlag = cursor.getInt(cursor.getColumnIndex("BURN_AFTER_READING_FLAG")) == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }


    /**
     * Returns null for a null entity. Otherwise it includes _id, so an id that is set is written
     * as given, and it puts burnAfterReadingFlag as a Boolean that readFromCursor expects back as
     * 1.
     */
    public static ContentValues toContentValues(LFile entity) {
        ContentValues values = null;
        if (entity != null) {
            values = new ContentValues();
            values.put("_id", entity.getId());
            values.put("MSG_LOCAL_ID", entity.msgLocalId);
            values.put("DIALOG_ID", entity.dialogId);
            values.put("CATEGORY", entity.category);
            values.put("SMALL_KEY", entity.smallKey);
            values.put("ORIGINAL_KEY", entity.originalKey);
            values.put("EXTENSION", entity.extension);
            values.put("CREATE_TIME", entity.createTime);
            values.put("ENCRYPT_KEY", entity.encryptKey);
            values.put("BURN_AFTER_READING_FLAG", entity.burnAfterReadingFlag);
        }
        return values;
    }

    public static class Properties {
    }
}
