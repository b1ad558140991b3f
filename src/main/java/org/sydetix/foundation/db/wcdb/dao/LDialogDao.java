/*
 * Maps dialog rows between the LDIALOG table and LDialog objects through three static methods that
 * share one list of column names written out as strings. createTable builds the schema plus a
 * unique index on DIALOG_ID. readFromCursor copies the cursor's current row into an LDialog.
 * toContentValues turns an LDialog into values keyed by the same names for writing. A column added
 * or renamed must change identically in all three methods, since nothing ties the strings
 * together. Boolean fields are kept as INTEGER columns, and the vipLevel field is kept in the
 * GROUP_PRIVILEGE_FLAG column.
 */
package org.sydetix.foundation.db.wcdb.dao;

import android.content.ContentValues;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.db.greendao.bean.LDialog;

// 创建表，查询，生成ContentValue。
public class LDialogDao {

    /**
     * Creates the table and then its index, as two separate execSQL calls. With ifNotExists false,
     * a database that already has the table makes the first statement fail, so the index statement
     * is never reached. With true, SQLite skips both statements for objects that exist, but an
     * existing table keeps its old columns, so new columns are not added this way.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is used for the index statement below, so both statements follow the one
        // ifNotExists choice.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ").append(constraint);
        builder.append("\"LDIALOG\" (");
        // AUTOINCREMENT makes SQLite hand out row ids that are never reused, even after the
        // highest row is deleted.
        builder.append("\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,");
        builder.append("\"DIALOG_ID\" INTEGER NOT NULL ,");
        builder.append("\"DIALOG_TITLE\" TEXT,");
        builder.append("\"SMALL_AVATAR_URL\" TEXT,");
        builder.append("\"BACKGROUND_IMAGE\" TEXT,");
        builder.append("\"STICKY_FLAG\" INTEGER NOT NULL ,");
        builder.append("\"MUTE_FLAG\" INTEGER NOT NULL ,");
        builder.append("\"BLOCK_FLAG\" INTEGER NOT NULL ,");
        builder.append("\"BURN_AFTER_READING_FLAG\" INTEGER NOT NULL ,");
        builder.append("\"TAKE_SCREENSHOT_FLAG\" INTEGER NOT NULL ,");
        builder.append("\"GROUP_FLAG\" INTEGER NOT NULL ,");
        builder.append("\"TOTAL_MEMBER_NUMBER\" INTEGER NOT NULL ,");
        builder.append("\"UNREAD_COUNT\" INTEGER NOT NULL ,");
        builder.append("\"TOP_MESSAGE_SRC_UIN\" INTEGER NOT NULL ,");
        builder.append("\"TOP_MESSAGE_SRC_NAME\" TEXT,");
        builder.append("\"TOP_MESSAGE_IS_OUT\" INTEGER NOT NULL ,");
        builder.append("\"TOP_MESSAGE_PRE_CONTENT\" TEXT,");
        builder.append("\"TOP_MESSAGE_POST_CONTENT\" TEXT,");
        builder.append("\"TOP_MESSAGE_MEDIA_FLAG\" INTEGER NOT NULL ,");
        builder.append("\"TOP_MESSAGE_MEDIA_CONSTRUCTOR\" INTEGER NOT NULL ,");
        builder.append("\"TOP_MESSAGE_SEND_TIME\" INTEGER NOT NULL ,");
        builder.append("\"REFERENCE_FLAG\" INTEGER NOT NULL ,");
        builder.append("\"DRAFT_TEXT\" TEXT,");
        builder.append("\"TOP_MSG_LOCAL_ID\" INTEGER NOT NULL ,");
        builder.append("\"TOP_MSG_STATUS\" INTEGER NOT NULL ,");
        builder.append("\"CHAT_FLAG\" INTEGER NOT NULL ,");
        builder.append("\"KICK_FLAG\" INTEGER NOT NULL ,");
        builder.append("\"DIALOG_KEY_VERSION\" INTEGER NOT NULL ,");
        builder.append("\"AES_KEY\" TEXT,");
        builder.append("\"AES_IV\" TEXT,");
        builder.append("\"DELETE_FLAG\" INTEGER NOT NULL ,");
        builder.append("\"QR_CODE_URL\" TEXT,");
        builder.append("\"ORIGINAL_AVATAR_URL\" TEXT,");
        builder.append("\"IS_RECORD_ENCRYPT\" INTEGER NOT NULL ,");
        builder.append("\"SHARING_GROUP_FLAG\" INTEGER NOT NULL ,");
        builder.append("\"GROUP_MSG_SEQ_OFFSET\" INTEGER NOT NULL ,");
        builder.append("\"GETTING_GROUP_MSG_SEQ_OFFSET\" INTEGER NOT NULL ,");
        builder.append("\"LAST_POKE_TIME\" INTEGER NOT NULL ,");
        builder.append("\"GROUP_PRIVILEGE_FLAG\" INTEGER NOT NULL ,");
        builder.append("\"MSG_LIFETIME_FLAG\" INTEGER NOT NULL ,");
        builder.append("\"MSG_LIFETIME\" INTEGER NOT NULL ,");
        builder.append("\"LAST_CLEAR_TIME\" INTEGER NOT NULL );");
        db.execSQL(builder.toString());

        // Clears the builder so the same instance can build the index statement; without this the
        // index SQL would be appended after the table SQL.
        builder.setLength(0);
        // The unique index allows at most one row per DIALOG_ID, so a second insert with an
        // existing dialog id hits a constraint conflict.
        builder.append("CREATE UNIQUE INDEX ").append(constraint);
        builder.append("IDX_LDIALOG_DIALOG_ID ON \"LDIALOG\"");
        builder.append(" (\"DIALOG_ID\" ASC);");
        db.execSQL(builder.toString());
    }

    /**
     * Reads only the row the cursor currently points at and never moves the cursor, so the caller
     * must position it first and loop to read several rows. It returns null for a null or closed
     * cursor. Each column position is looked up by name, so the query may select columns in any
     * order, but every name read here must be present.
     */
    public static LDialog readFromCursor(Cursor cursor) {
        LDialog entity = null;
        if (cursor == null || cursor.isClosed()) {
            return entity;
        }

        try {
            // The entity exists before any read, so when a read throws, the exception is printed
            // and the caller still gets an LDialog holding the fields set up to that column, with
            // later fields as the constructor left them.
            entity = new LDialog();

            entity.setId(cursor.getLong(cursor.getColumnIndex("_id")));
            entity.dialogId = cursor.getLong(cursor.getColumnIndex("DIALOG_ID"));
            entity.dialogTitle = cursor.getString(cursor.getColumnIndex("DIALOG_TITLE"));
            entity.smallAvatarUrl = cursor.getString(cursor.getColumnIndex("SMALL_AVATAR_URL"));
            entity.backgroundImage = cursor.getString(cursor.getColumnIndex("BACKGROUND_IMAGE"));
            // Only a stored 1 gives true; any other number, such as 2, gives false. The same rule
            // applies to every flag compared with == 1 below.
            entity.stickyFlag = cursor.getInt(cursor.getColumnIndex("STICKY_FLAG")) == 1;
            entity.muteFlag = cursor.getInt(cursor.getColumnIndex("MUTE_FLAG")) == 1;
            entity.blockFlag = cursor.getInt(cursor.getColumnIndex("BLOCK_FLAG")) == 1;
            entity.burnAfterReadingFlag = cursor.getInt(cursor.getColumnIndex("BURN_AFTER_READING_FLAG")) == 1;
            entity.takeScreenshotFlag = cursor.getInt(cursor.getColumnIndex("TAKE_SCREENSHOT_FLAG")) == 1;
            entity.groupFlag = cursor.getInt(cursor.getColumnIndex("GROUP_FLAG")) == 1;
            entity.totalMemberNumber = cursor.getInt(cursor.getColumnIndex("TOTAL_MEMBER_NUMBER"));
            entity.unreadCount = cursor.getInt(cursor.getColumnIndex("UNREAD_COUNT"));
            entity.topMessageSrcUin = cursor.getLong(cursor.getColumnIndex("TOP_MESSAGE_SRC_UIN"));
            entity.topMessageSrcName = cursor.getString(cursor.getColumnIndex("TOP_MESSAGE_SRC_NAME"));
            entity.topMessageIsOut = cursor.getInt(cursor.getColumnIndex("TOP_MESSAGE_IS_OUT")) == 1;
            entity.topMessagePreContent = cursor.getString(cursor.getColumnIndex("TOP_MESSAGE_PRE_CONTENT"));
            entity.topMessagePostContent = cursor.getString(cursor.getColumnIndex("TOP_MESSAGE_POST_CONTENT"));
            entity.topMessageMediaFlag = cursor.getInt(cursor.getColumnIndex("TOP_MESSAGE_MEDIA_FLAG")) == 1;
            entity.topMessageMediaConstructor = cursor.getInt(cursor.getColumnIndex("TOP_MESSAGE_MEDIA_CONSTRUCTOR"));
            entity.topMessageSendTime = cursor.getLong(cursor.getColumnIndex("TOP_MESSAGE_SEND_TIME"));
            // The narrowing cast keeps only the low 8 bits: a stored 200 becomes -56, and 300
            // becomes 44.
            entity.referenceFlag = (byte) cursor.getInt(cursor.getColumnIndex("REFERENCE_FLAG"));
            entity.draftText = cursor.getString(cursor.getColumnIndex("DRAFT_TEXT"));
            entity.topMsgLocalId = cursor.getLong(cursor.getColumnIndex("TOP_MSG_LOCAL_ID"));
            entity.topMsgStatus = cursor.getInt(cursor.getColumnIndex("TOP_MSG_STATUS"));
            entity.chatFlag = cursor.getInt(cursor.getColumnIndex("CHAT_FLAG")) == 1;
            entity.kickFlag = cursor.getInt(cursor.getColumnIndex("KICK_FLAG")) == 1;
            entity.dialogKeyVersion = cursor.getLong(cursor.getColumnIndex("DIALOG_KEY_VERSION"));
            entity.aesKey = cursor.getString(cursor.getColumnIndex("AES_KEY"));
            entity.aesIV = cursor.getString(cursor.getColumnIndex("AES_IV"));
            // DELETE_FLAG is kept as a number rather than collapsed to a boolean, so values other
            // than 0 and 1 are preserved.
            entity.deleteFlag = cursor.getInt(cursor.getColumnIndex("DELETE_FLAG"));
            entity.qrCodeUrl = cursor.getString(cursor.getColumnIndex("QR_CODE_URL"));
            entity.originalAvatarUrl = cursor.getString(cursor.getColumnIndex("ORIGINAL_AVATAR_URL"));
            entity.isRecordEncrypt = cursor.getInt(cursor.getColumnIndex("IS_RECORD_ENCRYPT")) == 1;
            entity.sharingGroupFlag = cursor.getInt(cursor.getColumnIndex("SHARING_GROUP_FLAG")) == 1;
            entity.setGroupMsgSeqOffset(cursor.getLong(cursor.getColumnIndex("GROUP_MSG_SEQ_OFFSET")));
            entity.setGettingGroupMsgSeqOffset(cursor.getLong(cursor.getColumnIndex("GETTING_GROUP_MSG_SEQ_OFFSET")));
            entity.lastPokeTime = cursor.getLong(cursor.getColumnIndex("LAST_POKE_TIME"));
            // The GROUP_PRIVILEGE_FLAG column is read into vipLevel, and toContentValues writes
            // the same field back to that column, so the two stay paired.
            entity.vipLevel = cursor.getInt(cursor.getColumnIndex("GROUP_PRIVILEGE_FLAG"));
            entity.msgLifetimeFlag = cursor.getInt(cursor.getColumnIndex("MSG_LIFETIME_FLAG")) == 1;
            entity.msgLifetime = cursor.getLong(cursor.getColumnIndex("MSG_LIFETIME"));
            entity.lastClearTime = cursor.getLong(cursor.getColumnIndex("LAST_CLEAR_TIME"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * Builds the column-to-value map for one LDialog, or returns null when the entity is null, so
     * callers must check before handing it to the database. The keys must match the names in
     * createTable and readFromCursor exactly.
     */
    public static ContentValues toContentValues(LDialog entity) {
        ContentValues values = null;
        if (entity != null) {
            values = new ContentValues();
            // The row id is included, so when the entity's id is set, writing these values stores
            // that id instead of taking a new one from AUTOINCREMENT.
            values.put("_id", entity.getId());
            values.put("DIALOG_ID", entity.dialogId);
            values.put("DIALOG_TITLE", entity.dialogTitle);
            values.put("SMALL_AVATAR_URL", entity.smallAvatarUrl);
            values.put("BACKGROUND_IMAGE", entity.backgroundImage);
            // Flags go in as Boolean objects, and readFromCursor reads them back with getInt == 1,
            // so a flag round-trips only if true is stored as 1.
            values.put("STICKY_FLAG", entity.stickyFlag);
            values.put("MUTE_FLAG", entity.muteFlag);
            values.put("BLOCK_FLAG", entity.blockFlag);
            values.put("BURN_AFTER_READING_FLAG", entity.burnAfterReadingFlag);
            values.put("TAKE_SCREENSHOT_FLAG", entity.takeScreenshotFlag);
            values.put("GROUP_FLAG", entity.groupFlag);
            values.put("TOTAL_MEMBER_NUMBER", entity.totalMemberNumber);
            values.put("UNREAD_COUNT", entity.unreadCount);
            values.put("TOP_MESSAGE_SRC_UIN", entity.topMessageSrcUin);
            values.put("TOP_MESSAGE_SRC_NAME", entity.topMessageSrcName);
            values.put("TOP_MESSAGE_IS_OUT", entity.topMessageIsOut);
            values.put("TOP_MESSAGE_PRE_CONTENT", entity.topMessagePreContent);
            values.put("TOP_MESSAGE_POST_CONTENT", entity.topMessagePostContent);
            values.put("TOP_MESSAGE_MEDIA_FLAG", entity.topMessageMediaFlag);
            values.put("TOP_MESSAGE_MEDIA_CONSTRUCTOR", entity.topMessageMediaConstructor);
            values.put("TOP_MESSAGE_SEND_TIME", entity.topMessageSendTime);
            values.put("REFERENCE_FLAG", entity.referenceFlag);
            values.put("DRAFT_TEXT", entity.draftText);
            values.put("TOP_MSG_LOCAL_ID", entity.topMsgLocalId);
            values.put("TOP_MSG_STATUS", entity.topMsgStatus);
            values.put("CHAT_FLAG", entity.chatFlag);
            values.put("KICK_FLAG", entity.kickFlag);
            values.put("DIALOG_KEY_VERSION", entity.dialogKeyVersion);
            values.put("AES_KEY", entity.aesKey);
            values.put("AES_IV", entity.aesIV);
            values.put("DELETE_FLAG", entity.deleteFlag);
            values.put("QR_CODE_URL", entity.qrCodeUrl);
            values.put("ORIGINAL_AVATAR_URL", entity.originalAvatarUrl);
            values.put("IS_RECORD_ENCRYPT", entity.isRecordEncrypt);
            values.put("SHARING_GROUP_FLAG", entity.sharingGroupFlag);
            values.put("GROUP_MSG_SEQ_OFFSET", entity.getGroupMsgSeqOffset());
            values.put("GETTING_GROUP_MSG_SEQ_OFFSET", entity.getGettingGroupMsgSeqOffset());
            values.put("LAST_POKE_TIME", entity.lastPokeTime);
            values.put("GROUP_PRIVILEGE_FLAG", entity.vipLevel);
            values.put("MSG_LIFETIME_FLAG", entity.msgLifetimeFlag);
            values.put("MSG_LIFETIME", entity.msgLifetime);
            values.put("LAST_CLEAR_TIME", entity.lastClearTime);
        }
        return values;
    }

    /**
     * Empty nested class; none of the methods here refer to it.
     */
    public static class Properties {
    }
}
