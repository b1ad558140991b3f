/*
 * Maps message records between the LMESSAGE table of a WCDB database and LMessage objects through
 * static methods that keep no state. createTable defines the columns and an index on DIALOG_ID.
 * readFromCursor turns the cursor's current row into an LMessage, and toContentValues turns an
 * LMessage back into a column map for writes. The three methods name columns by string, so a
 * column added or renamed in one must be changed in the others, or the mismatch only shows up at
 * run time.
 */
package org.sydetix.foundation.db.wcdb.dao;

import android.content.ContentValues;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.db.greendao.bean.ReferenceDialogMessage;

public class LMessageDao {
    /**
     * With ifNotExists false, a second call on the same database fails because the table already
     * exists. With true, both statements do nothing when their object is present. The table
     * statement must run first, because the index refers to LMESSAGE.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String prefix = ifNotExists ? "IF NOT EXISTS " : "";
        // LOCAL_ID is the only UNIQUE column besides _id, so two rows cannot share a local id,
        // while MSG_ID has no such constraint. Boolean fields of LMessage live in INTEGER NOT NULL
        // columns.
        db.execSQL("CREATE TABLE " + prefix + "\"LMESSAGE\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"DIALOG_ID\" INTEGER NOT NULL ," +
                "\"ASSOCIATE_ID\" INTEGER NOT NULL ," +
                "\"READ_STATE\" INTEGER NOT NULL ," +
                "\"SEND_STATE\" INTEGER NOT NULL ," +
                "\"RECEIVE_STATE\" INTEGER NOT NULL ," +
                "\"UNDISPOSED_FLAG\" INTEGER NOT NULL ," +
                "\"DECRYPT_FAIL_FLAG\" INTEGER NOT NULL ," +
                "\"MSG_ID\" INTEGER NOT NULL ," +
                "\"LOCAL_ID\" INTEGER NOT NULL UNIQUE ," +
                "\"MSG_STATUS\" INTEGER NOT NULL ," +
                "\"SRC_UIN\" INTEGER NOT NULL ," +
                "\"DEST_UIN\" INTEGER NOT NULL ," +
                "\"IS_OUT\" INTEGER NOT NULL ," +
                "\"SENDER_CATEGORY\" INTEGER NOT NULL ," +
                "\"MSG_CATEGORY\" INTEGER NOT NULL ," +
                "\"MSG_PRE_CONTENT\" TEXT," +
                "\"MSG_POST_CONTENT\" TEXT," +
                "\"MEDIA_FLAG\" INTEGER NOT NULL ," +
                "\"UPLOAD_FLAG\" INTEGER NOT NULL ," +
                "\"MEDIA_CONSTRUCTOR\" INTEGER NOT NULL ," +
                "\"MEDIA_ATTRIBUTE\" TEXT," +
                "\"MSG_SEND_TIME\" INTEGER NOT NULL ," +
                "\"BURN_AFTER_READING_FLAG\" INTEGER NOT NULL ," +
                "\"AT_FLAG\" INTEGER NOT NULL ," +
                "\"REPLY_FLAG\" INTEGER NOT NULL ," +
                "\"REFERENCE_FLAG\" INTEGER NOT NULL ," +
                "\"MSG_ID_REFERENCED\" INTEGER NOT NULL ," +
                "\"REFERENCE_MSG_JSON\" TEXT," +
                "\"IS_RECORD_ENCRYPT\" INTEGER NOT NULL ," +
                "\"CREATE_TIME\" INTEGER NOT NULL ," +
                "\"MSG_SEND_TIME_DATE\" TEXT);");
        // The index serves queries that filter or sort on DIALOG_ID. It uses the same prefix, so
        // it is skipped when present only in the ifNotExists case.
        db.execSQL("CREATE INDEX " + prefix + "IDX_LMESSAGE_DIALOG_ID ON \"LMESSAGE\" (\"DIALOG_ID\" ASC);");
    }

    /**
     * Reads only the row the cursor is already on; moving the cursor is the caller's job. Returns
     * null only when the cursor is null or closed. If a column lookup throws, for example because
     * getColumnIndex gives -1 for a column absent from the query, the stack trace is printed and
     * the partly filled entity is still returned. Fields after the failing one keep whatever the
     * LMessage constructor set.
     */
    public static LMessage readFromCursor(Cursor cursor) {
        LMessage entity = null;
        if (cursor != null && !cursor.isClosed()) {
            try {
                entity = new LMessage();
                entity.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                entity.dialogId = cursor.getLong(cursor.getColumnIndex("DIALOG_ID"));
                entity.associateId = cursor.getLong(cursor.getColumnIndex("ASSOCIATE_ID"));
                entity.readState = cursor.getInt(cursor.getColumnIndex("READ_STATE"));
                entity.sendState = cursor.getInt(cursor.getColumnIndex("SEND_STATE"));
                entity.receiveState = cursor.getInt(cursor.getColumnIndex("RECEIVE_STATE"));
                // Only a stored 1 reads as true; any other value, such as 2 or -1, reads as false.
                entity.undisposedFlag = cursor.getInt(cursor.getColumnIndex("UNDISPOSED_FLAG")) == 1;
                entity.decryptFailFlag = cursor.getInt(cursor.getColumnIndex("DECRYPT_FAIL_FLAG")) == 1;
                entity.msgId = cursor.getLong(cursor.getColumnIndex("MSG_ID"));
                entity.localId = cursor.getLong(cursor.getColumnIndex("LOCAL_ID"));
                // The byte cast keeps the low 8 bits, so a stored 300 comes back as 44 and 200 as
                // -56.
                entity.msgStatus = (byte) cursor.getInt(cursor.getColumnIndex("MSG_STATUS"));
                entity.srcUin = cursor.getLong(cursor.getColumnIndex("SRC_UIN"));
                entity.destUin = cursor.getLong(cursor.getColumnIndex("DEST_UIN"));
                entity.isOut = cursor.getInt(cursor.getColumnIndex("IS_OUT")) == 1;
                entity.senderCategory = (byte) cursor.getInt(cursor.getColumnIndex("SENDER_CATEGORY"));
                entity.msgCategory = (byte) cursor.getInt(cursor.getColumnIndex("MSG_CATEGORY"));
                entity.msgPreContent = cursor.getString(cursor.getColumnIndex("MSG_PRE_CONTENT"));
                entity.msgPostContent = cursor.getString(cursor.getColumnIndex("MSG_POST_CONTENT"));
                entity.mediaFlag = cursor.getInt(cursor.getColumnIndex("MEDIA_FLAG")) == 1;
                entity.uploadFlag = cursor.getInt(cursor.getColumnIndex("UPLOAD_FLAG")) == 1;
                entity.mediaConstructor = cursor.getInt(cursor.getColumnIndex("MEDIA_CONSTRUCTOR"));
                entity.mediaAttribute = cursor.getString(cursor.getColumnIndex("MEDIA_ATTRIBUTE"));
                entity.msgSendTime = cursor.getLong(cursor.getColumnIndex("MSG_SEND_TIME"));
                entity.burnAfterReadingFlag = cursor.getInt(cursor.getColumnIndex("BURN_AFTER_READING_FLAG")) == 1;
                entity.atFlag = cursor.getInt(cursor.getColumnIndex("AT_FLAG")) == 1;
                entity.replyFlag = cursor.getInt(cursor.getColumnIndex("REPLY_FLAG")) == 1;
                entity.referenceFlag = cursor.getInt(cursor.getColumnIndex("REFERENCE_FLAG")) == 1;
                entity.msgIdReferenced = cursor.getLong(cursor.getColumnIndex("MSG_ID_REFERENCED"));
                // The JSON has to be set before the parse below, which reads it back through
                // getReferenceMsgJson.
                entity.setReferenceMsgJson(cursor.getString(cursor.getColumnIndex("REFERENCE_MSG_JSON")));
                entity.isRecordEncrypt = cursor.getInt(cursor.getColumnIndex("IS_RECORD_ENCRYPT")) == 1;
                entity.createTime = cursor.getLong(cursor.getColumnIndex("CREATE_TIME"));
                entity.msgSendTimeDate = cursor.getString(cursor.getColumnIndex("MSG_SEND_TIME_DATE"));
                // referenceMsg has no column of its own; it is rebuilt from REFERENCE_MSG_JSON on
                // every read.
                entity.referenceMsg = ReferenceDialogMessage.parse(entity.getReferenceMsgJson());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return entity;
    }

    /**
     * Returns null for a null entity. Otherwise every column, _id included, is put, so an insert
     * built from this map carries the entity's id and is subject to the LOCAL_ID unique
     * constraint.
     */
    public static ContentValues toContentValues(LMessage entity) {
        ContentValues values = null;
        if (entity != null) {
            values = new ContentValues();
            values.put("_id", entity.getId());
            values.put("DIALOG_ID", entity.dialogId);
            values.put("ASSOCIATE_ID", entity.associateId);
            values.put("READ_STATE", entity.readState);
            values.put("SEND_STATE", entity.sendState);
            values.put("RECEIVE_STATE", entity.receiveState);
            // Boolean values are bound as 1 for true and 0 for false, which matches the == 1 test
            // in readFromCursor.
            values.put("UNDISPOSED_FLAG", entity.undisposedFlag);
            values.put("DECRYPT_FAIL_FLAG", entity.decryptFailFlag);
            values.put("MSG_ID", entity.msgId);
            values.put("LOCAL_ID", entity.localId);
            // msgStatus is a byte, so the stored integer always lies in -128 to 127 and survives
            // the cast in readFromCursor unchanged.
            values.put("MSG_STATUS", entity.msgStatus);
            values.put("SRC_UIN", entity.srcUin);
            values.put("DEST_UIN", entity.destUin);
            values.put("IS_OUT", entity.isOut);
            values.put("SENDER_CATEGORY", entity.senderCategory);
            values.put("MSG_CATEGORY", entity.msgCategory);
            values.put("MSG_PRE_CONTENT", entity.msgPreContent);
            values.put("MSG_POST_CONTENT", entity.msgPostContent);
            values.put("MEDIA_FLAG", entity.mediaFlag);
            values.put("UPLOAD_FLAG", entity.uploadFlag);
            values.put("MEDIA_CONSTRUCTOR", entity.mediaConstructor);
            values.put("MEDIA_ATTRIBUTE", entity.mediaAttribute);
            values.put("MSG_SEND_TIME", entity.msgSendTime);
            values.put("BURN_AFTER_READING_FLAG", entity.burnAfterReadingFlag);
            values.put("AT_FLAG", entity.atFlag);
            values.put("REPLY_FLAG", entity.replyFlag);
            values.put("REFERENCE_FLAG", entity.referenceFlag);
            values.put("MSG_ID_REFERENCED", entity.msgIdReferenced);
            // Only the JSON string is written; referenceMsg itself is never stored.
            values.put("REFERENCE_MSG_JSON", entity.getReferenceMsgJson());
            values.put("IS_RECORD_ENCRYPT", entity.isRecordEncrypt);
            values.put("CREATE_TIME", entity.createTime);
            values.put("MSG_SEND_TIME_DATE", entity.msgSendTimeDate);
        }

        return values;
    }

    public static class Properties {
    }
}
