/*
 * Maps Expression entities to and from the EXPRESSION table of a WCDB database. createTable builds
 * the table and its USER_ID index, fromCursor reads the cursor's current row into an entity, and
 * toContentValues gives the column values for writing one. All three address columns by the same
 * literal names.
 */
package org.sydetix.foundation.db.wcdb.dao;

import android.content.ContentValues;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.db.greendao.bean.Expression;

public class ExpressionDao {
    public static class Properties {
    }

    /**
     * With ifNotExists true, both statements get IF NOT EXISTS, so running this again does nothing.
     * With it false, a second run fails on the existing table. The table must be created before
     * its index.
     */
    public static void createTable(SQLiteDatabase sqLiteDatabase, boolean ifNotExists) {
        // Either ends with its own space or is empty, so it can be spliced into both statements
        // unchanged.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        sqLiteDatabase.execSQL("CREATE TABLE " + constraint + "\"EXPRESSION\" " +
                "(\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"USER_ID\" INTEGER NOT NULL ," +
                "\"CATEGORY\" TEXT," +
                "\"URL\" TEXT," +
                "\"LOCAL_PATH\" TEXT," +
                "\"THUMBNAIL_URL\" TEXT," +
                "\"THUMBNAIL_PATH\" TEXT," +
                "\"MD5\" TEXT," +
                "\"ENCRYPT_KEY\" TEXT," +
                "\"IS_RECORD_ENCRYPT\" INTEGER NOT NULL );");

        // Not unique: many rows may share one USER_ID.
        sqLiteDatabase.execSQL("CREATE INDEX " + constraint + "IDX_EXPRESSION_USER_ID ON \"EXPRESSION\" (\"USER_ID\" ASC);");
    }

    public static Expression fromCursor(Cursor cursor) {
        // A null or closed cursor yields null; otherwise the row the cursor is on is read, and the
        // cursor is not moved.
        if (cursor == null || cursor.isClosed()) {
            return null;
        }
        Expression entity = null;
        try {
            // Built before any read, so if a read throws, the exception is printed and the partly
            // filled entity is returned instead of null.
            entity = new Expression();
            entity.setId(cursor.getLong(cursor.getColumnIndex("_id")));
            entity.userId = cursor.getLong(cursor.getColumnIndex("USER_ID"));
            entity.category = cursor.getString(cursor.getColumnIndex("CATEGORY"));
            entity.url = cursor.getString(cursor.getColumnIndex("URL"));
            entity.localPath = cursor.getString(cursor.getColumnIndex("LOCAL_PATH"));
            entity.thumbnailUrl = cursor.getString(cursor.getColumnIndex("THUMBNAIL_URL"));
            entity.thumbnailPath = cursor.getString(cursor.getColumnIndex("THUMBNAIL_PATH"));
            entity.md5 = cursor.getString(cursor.getColumnIndex("MD5"));
            entity.encryptKey = cursor.getString(cursor.getColumnIndex("ENCRYPT_KEY"));
            // Only a stored 1 is true; 0 or any other number, such as 2, reads as false.
            entity.isRecordEncrypt = cursor.getInt(cursor.getColumnIndex("IS_RECORD_ENCRYPT")) == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return entity;
    }

    public static ContentValues toContentValues(Expression entity) {
        ContentValues contentValues = null;
        // A null entity gives null. The _id key is included, so the values carry the entity's own
        // id as well as its data.
        if (entity != null) {
            contentValues = new ContentValues();
            contentValues.put("_id", entity.getId());
            contentValues.put("USER_ID", entity.userId);
            contentValues.put("CATEGORY", entity.category);
            contentValues.put("URL", entity.url);
            contentValues.put("LOCAL_PATH", entity.localPath);
            contentValues.put("THUMBNAIL_URL", entity.thumbnailUrl);
            contentValues.put("THUMBNAIL_PATH", entity.thumbnailPath);
            contentValues.put("MD5", entity.md5);
            contentValues.put("ENCRYPT_KEY", entity.encryptKey);
            contentValues.put("IS_RECORD_ENCRYPT", entity.isRecordEncrypt);
        }
        return contentValues;
    }

}
