/*
 * Keeps each user's recently used emoji in the RECENT_EXPRESSION table. insert adds or replaces a
 * row, deleteByUserAndEmoji removes one, and queryByUserId lists a user's rows. Reads go through
 * readFromCursor, and writes go through the matching toContentValues.
 */
package org.sydetix.foundation.db.wcdb.dao;

import android.content.ContentValues;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.sydetix.foundation.emoji.EmojiInfo;
import org.sydetix.foundation.db.greendao.bean.RecentExpression;

public class RecentExpressionDao {
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String prefix = ifNotExists ? "IF NOT EXISTS " : "";
        // EMOJI_TEXT is unique across the whole table, not per USER_ID, and it is this constraint
        // that the replace in insert clashes on.
        db.execSQL("CREATE TABLE " + prefix + "\"RECENT_EXPRESSION\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"USER_ID\" INTEGER NOT NULL ," +
                "\"EMOJI_TEXT\" TEXT UNIQUE );");
        db.execSQL("CREATE INDEX " + prefix + "IDX_RECENT_EXPRESSION_USER_ID ON \"RECENT_EXPRESSION\" (\"USER_ID\" ASC);");
    }

    /**
     * Reads the current row only. Returns null only for a null or closed cursor. A failed column
     * lookup is printed, and the partly filled entity is returned.
     */
    public static RecentExpression readFromCursor(Cursor cursor) {
        RecentExpression entity = null;
        if (cursor != null && !cursor.isClosed()) {
            try {
                entity = new RecentExpression();
                entity.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                entity.userId = cursor.getLong(cursor.getColumnIndex("USER_ID"));
                entity.emojiText = cursor.getString(cursor.getColumnIndex("EMOJI_TEXT"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return entity;
    }

    public static ContentValues toContentValues(RecentExpression entity) {
        ContentValues values = null;
        if (entity != null) {
            values = new ContentValues();
            values.put("_id", entity.getId());
            values.put("USER_ID", entity.userId);
            values.put("EMOJI_TEXT", entity.emojiText);
        }

        return values;
    }

    /**
     * A row is removed only when both the user id and the emoji code match; finding no row is not
     * an error. emojiInfo must be non-null, because its code field is read unconditionally.
     */
    public static void deleteByUserAndEmoji(SQLiteDatabase database, long userId, EmojiInfo emojiInfo) {
        String clause = "USER_ID=? AND EMOJI_TEXT=?";
        String[] args = new String[]{String.valueOf(userId), emojiInfo.code};
        database.delete("RECENT_EXPRESSION", clause, args);
    }

    public static void insert(SQLiteDatabase database, RecentExpression entity) {
        if (entity != null) {
            ContentValues values = toContentValues(entity);
            // CONFLICT_REPLACE: a row clashing on EMOJI_TEXT or _id is deleted
            // before the new one is inserted. A null entity is ignored.
            database.insertWithOnConflict("RECENT_EXPRESSION", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public static List<RecentExpression> queryByUserId(SQLiteDatabase database, long userId) {
        StringBuilder sb = new StringBuilder();
        // Rows come back with the highest _id first. AUTOINCREMENT gives each row inserted without
        // an explicit _id a larger id than any used before, so such rows list newest first.
        sb.append("SELECT * FROM ").append("RECENT_EXPRESSION").append(" WHERE ").append("USER_ID").append("=").append(userId).append(" ORDER BY ").append("_id").append(" DESC ");
        List<RecentExpression> result = new ArrayList<>();
        Cursor cursor = database.rawQuery(sb.toString(), null);

        // No matching rows give an empty list, never null. readFromCursor catches its own
        // exceptions, so the loop reaches the close call below.
        while (cursor.moveToNext()) {
            RecentExpression entity = readFromCursor(cursor);
            if (entity != null) {
                result.add(entity);
            }
        }

        cursor.close();
        return result;
    }

    public static class Properties {
    }
}
