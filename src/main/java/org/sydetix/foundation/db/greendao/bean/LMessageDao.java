/*
 * Maps LMessage entities to rows of the LMESSAGE SQLite table for greenDAO. createTable and
 * dropTable manage the schema, the two bindValues overloads write an entity into an insert or
 * update statement, and the two readEntity forms plus readKey turn a cursor row back into an
 * entity. All of these paths rely on one fixed column order, the ordinals in Properties: column n
 * sits at cursor offset + n and at statement parameter n + 1. Booleans travel as INTEGER 1 or 0,
 * and byte fields travel as integers that are narrowed back to byte on read. After an insert, the
 * generated row id is written back into the entity, and each attached entity receives the
 * DaoSession this DAO was built with.
 */
package org.sydetix.foundation.db.greendao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * <p><b>DAO for table "LMESSAGE".</b></p>
 */
public class LMessageDao extends AbstractDao<LMessage, Long> {

    /**
     * greenDAO uses this name in the SQL it builds, while createTable and dropTable spell the same
     * name literally, so a rename must change all three places.
     */
    public static final String TABLENAME = "LMESSAGE";

    /**
     * The session handed to entities in attachEntity; only the two-argument constructor sets it.
     */
    private DaoSession daoSession;

    /**
     * Properties of entity LMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag marks _id as the key. It is the only boxed Long
         * here, so it alone among the non-text fields can be null, which hasKey reads as a row not
         * yet stored.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DialogId = new Property(1, long.class, "dialogId", false, "DIALOG_ID");
        public final static Property AssociateId = new Property(2, long.class, "associateId", false, "ASSOCIATE_ID");
        public final static Property ReadState = new Property(3, int.class, "readState", false, "READ_STATE");
        public final static Property SendState = new Property(4, int.class, "sendState", false, "SEND_STATE");
        public final static Property ReceiveState = new Property(5, int.class, "receiveState", false, "RECEIVE_STATE");
        /**
         * Boolean properties are stored as INTEGER 1 or 0, and any nonzero value is read back as
         * true.
         */
        public final static Property UndisposedFlag = new Property(6, boolean.class, "undisposedFlag", false, "UNDISPOSED_FLAG");
        public final static Property DecryptFailFlag = new Property(7, boolean.class, "decryptFailFlag", false, "DECRYPT_FAIL_FLAG");
        /**
         * Each ordinal is also the cursor offset used by readEntity and one less than the
         * parameter index in bindValues; for example MsgId, ordinal 8, is bound at index 9 and
         * read at offset + 8.
         */
        public final static Property MsgId = new Property(8, long.class, "msgId", false, "MSG_ID");
        /**
         * createTable declares this column UNIQUE, so a plain insert of a second row with the same
         * localId fails with a constraint error, while SQLite's INSERT OR REPLACE deletes the
         * older row instead.
         */
        public final static Property LocalId = new Property(9, long.class, "localId", false, "LOCAL_ID");
        /**
         * Byte fields are stored as signed integers: a msgStatus of -1 is bound as -1L, comes back
         * through getShort as -1 and is narrowed to byte -1, so the whole -128..127 range
         * round-trips.
         */
        public final static Property MsgStatus = new Property(10, byte.class, "msgStatus", false, "MSG_STATUS");
        public final static Property SrcUin = new Property(11, long.class, "srcUin", false, "SRC_UIN");
        public final static Property DestUin = new Property(12, long.class, "destUin", false, "DEST_UIN");
        public final static Property IsOut = new Property(13, boolean.class, "isOut", false, "IS_OUT");
        public final static Property SenderCategory = new Property(14, byte.class, "senderCategory", false, "SENDER_CATEGORY");
        public final static Property MsgCategory = new Property(15, byte.class, "msgCategory", false, "MSG_CATEGORY");
        /**
         * The String properties are the only nullable columns besides _id; a null field is left
         * unbound and therefore stored as NULL.
         */
        public final static Property MsgPreContent = new Property(16, String.class, "msgPreContent", false, "MSG_PRE_CONTENT");
        public final static Property MsgPostContent = new Property(17, String.class, "msgPostContent", false, "MSG_POST_CONTENT");
        public final static Property MediaFlag = new Property(18, boolean.class, "mediaFlag", false, "MEDIA_FLAG");
        public final static Property UploadFlag = new Property(19, boolean.class, "uploadFlag", false, "UPLOAD_FLAG");
        public final static Property MediaConstructor = new Property(20, int.class, "mediaConstructor", false, "MEDIA_CONSTRUCTOR");
        public final static Property MediaAttribute = new Property(21, String.class, "mediaAttribute", false, "MEDIA_ATTRIBUTE");
        public final static Property MsgSendTime = new Property(22, long.class, "msgSendTime", false, "MSG_SEND_TIME");
        public final static Property BurnAfterReadingFlag = new Property(23, boolean.class, "burnAfterReadingFlag", false, "BURN_AFTER_READING_FLAG");
        public final static Property AtFlag = new Property(24, boolean.class, "atFlag", false, "AT_FLAG");
        public final static Property ReplyFlag = new Property(25, boolean.class, "replyFlag", false, "REPLY_FLAG");
        public final static Property ReferenceFlag = new Property(26, boolean.class, "referenceFlag", false, "REFERENCE_FLAG");
        public final static Property MsgIdReferenced = new Property(27, long.class, "msgIdReferenced", false, "MSG_ID_REFERENCED");
        public final static Property ReferenceMsgJson = new Property(28, String.class, "referenceMsgJson", false, "REFERENCE_MSG_JSON");
        public final static Property IsRecordEncrypt = new Property(29, boolean.class, "isRecordEncrypt", false, "IS_RECORD_ENCRYPT");
        public final static Property CreateTime = new Property(30, long.class, "createTime", false, "CREATE_TIME");
        public final static Property MsgSendTimeDate = new Property(31, String.class, "msgSendTimeDate", false, "MSG_SEND_TIME_DATE");
    }


    /**
     * With this constructor daoSession stays null, so attachEntity hands null to every entity.
     */
    public LMessageDao(DaoConfig config) {
        super(config);
    }

    /**
     * Passes the session to the superclass and also keeps it in the field that attachEntity reads.
     */
    public LMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix guards the index statement. With ifNotExists true, a second call leaves
        // both the table and the index untouched; with false, it fails on the existing table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must match the Properties ordinals, the parameter indexes in
        // bindValues and the cursor offsets in readEntity. Only _id and the five TEXT columns may
        // hold NULL. When _id is left NULL, AUTOINCREMENT makes SQLite choose an id larger than
        // any ever used in the table, so deleted ids are not reused.
        db.execSQL("CREATE TABLE " + constraint + "\"LMESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DIALOG_ID\" INTEGER NOT NULL ," + // 1: dialogId
                "\"ASSOCIATE_ID\" INTEGER NOT NULL ," + // 2: associateId
                "\"READ_STATE\" INTEGER NOT NULL ," + // 3: readState
                "\"SEND_STATE\" INTEGER NOT NULL ," + // 4: sendState
                "\"RECEIVE_STATE\" INTEGER NOT NULL ," + // 5: receiveState
                "\"UNDISPOSED_FLAG\" INTEGER NOT NULL ," + // 6: undisposedFlag
                "\"DECRYPT_FAIL_FLAG\" INTEGER NOT NULL ," + // 7: decryptFailFlag
                "\"MSG_ID\" INTEGER NOT NULL ," + // 8: msgId
                "\"LOCAL_ID\" INTEGER NOT NULL UNIQUE ," + // 9: localId
                "\"MSG_STATUS\" INTEGER NOT NULL ," + // 10: msgStatus
                "\"SRC_UIN\" INTEGER NOT NULL ," + // 11: srcUin
                "\"DEST_UIN\" INTEGER NOT NULL ," + // 12: destUin
                "\"IS_OUT\" INTEGER NOT NULL ," + // 13: isOut
                "\"SENDER_CATEGORY\" INTEGER NOT NULL ," + // 14: senderCategory
                "\"MSG_CATEGORY\" INTEGER NOT NULL ," + // 15: msgCategory
                "\"MSG_PRE_CONTENT\" TEXT," + // 16: msgPreContent
                "\"MSG_POST_CONTENT\" TEXT," + // 17: msgPostContent
                "\"MEDIA_FLAG\" INTEGER NOT NULL ," + // 18: mediaFlag
                "\"UPLOAD_FLAG\" INTEGER NOT NULL ," + // 19: uploadFlag
                "\"MEDIA_CONSTRUCTOR\" INTEGER NOT NULL ," + // 20: mediaConstructor
                "\"MEDIA_ATTRIBUTE\" TEXT," + // 21: mediaAttribute
                "\"MSG_SEND_TIME\" INTEGER NOT NULL ," + // 22: msgSendTime
                "\"BURN_AFTER_READING_FLAG\" INTEGER NOT NULL ," + // 23: burnAfterReadingFlag
                "\"AT_FLAG\" INTEGER NOT NULL ," + // 24: atFlag
                "\"REPLY_FLAG\" INTEGER NOT NULL ," + // 25: replyFlag
                "\"REFERENCE_FLAG\" INTEGER NOT NULL ," + // 26: referenceFlag
                "\"MSG_ID_REFERENCED\" INTEGER NOT NULL ," + // 27: msgIdReferenced
                "\"REFERENCE_MSG_JSON\" TEXT," + // 28: referenceMsgJson
                "\"IS_RECORD_ENCRYPT\" INTEGER NOT NULL ," + // 29: isRecordEncrypt
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 30: createTime
                "\"MSG_SEND_TIME_DATE\" TEXT);"); // 31: msgSendTimeDate
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_LMESSAGE_DIALOG_ID ON \"LMESSAGE\"" +
                " (\"DIALOG_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw. SQLite removes the
        // DIALOG_ID index together with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LMESSAGE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, LMessage entity) {
        // Clearing first matters because greenDAO reuses compiled statements. Null strings below
        // are skipped rather than bound, and without the clear the previous entity's value at that
        // index would be written again.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, which lets SQLite assign the key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDialogId());
        stmt.bindLong(3, entity.getAssociateId());
        // The int state fields widen to long without any change in value.
        stmt.bindLong(4, entity.getReadState());
        stmt.bindLong(5, entity.getSendState());
        stmt.bindLong(6, entity.getReceiveState());
        // true binds 1L and false binds 0L; readEntity turns any nonzero value back into true.
        stmt.bindLong(7, entity.getUndisposedFlag() ? 1L: 0L);
        stmt.bindLong(8, entity.getDecryptFailFlag() ? 1L: 0L);
        stmt.bindLong(9, entity.getMsgId());
        stmt.bindLong(10, entity.getLocalId());
        // msgStatus, senderCategory and msgCategory are bytes widened to long with their sign
        // kept, so a byte of -3 becomes -3L.
        stmt.bindLong(11, entity.getMsgStatus());
        stmt.bindLong(12, entity.getSrcUin());
        stmt.bindLong(13, entity.getDestUin());
        stmt.bindLong(14, entity.getIsOut() ? 1L: 0L);
        stmt.bindLong(15, entity.getSenderCategory());
        stmt.bindLong(16, entity.getMsgCategory());
 
        // A null string is skipped, so the cleared parameter stays NULL. An empty string is bound
        // as it is and remains distinct from NULL when read back.
        String msgPreContent = entity.getMsgPreContent();
        if (msgPreContent != null) {
            stmt.bindString(17, msgPreContent);
        }
 
        String msgPostContent = entity.getMsgPostContent();
        if (msgPostContent != null) {
            stmt.bindString(18, msgPostContent);
        }
        stmt.bindLong(19, entity.getMediaFlag() ? 1L: 0L);
        stmt.bindLong(20, entity.getUploadFlag() ? 1L: 0L);
        stmt.bindLong(21, entity.getMediaConstructor());
 
        String mediaAttribute = entity.getMediaAttribute();
        if (mediaAttribute != null) {
            stmt.bindString(22, mediaAttribute);
        }
        stmt.bindLong(23, entity.getMsgSendTime());
        stmt.bindLong(24, entity.getBurnAfterReadingFlag() ? 1L: 0L);
        stmt.bindLong(25, entity.getAtFlag() ? 1L: 0L);
        stmt.bindLong(26, entity.getReplyFlag() ? 1L: 0L);
        stmt.bindLong(27, entity.getReferenceFlag() ? 1L: 0L);
        stmt.bindLong(28, entity.getMsgIdReferenced());
 
        String referenceMsgJson = entity.getReferenceMsgJson();
        if (referenceMsgJson != null) {
            stmt.bindString(29, referenceMsgJson);
        }
        stmt.bindLong(30, entity.getIsRecordEncrypt() ? 1L: 0L);
        stmt.bindLong(31, entity.getCreateTime());
 
        String msgSendTimeDate = entity.getMsgSendTimeDate();
        if (msgSendTimeDate != null) {
            // Parameter 32 is the last one; the highest index bound must equal the number of
            // columns, which is 32 with ordinals 0 to 31.
            stmt.bindString(32, msgSendTimeDate);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LMessage entity) {
        // Binds the same values as the DatabaseStatement overload, but for Android's own
        // SQLiteStatement. Edit the two together, or rows written through the two paths will
        // differ.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDialogId());
        stmt.bindLong(3, entity.getAssociateId());
        stmt.bindLong(4, entity.getReadState());
        stmt.bindLong(5, entity.getSendState());
        stmt.bindLong(6, entity.getReceiveState());
        stmt.bindLong(7, entity.getUndisposedFlag() ? 1L: 0L);
        stmt.bindLong(8, entity.getDecryptFailFlag() ? 1L: 0L);
        stmt.bindLong(9, entity.getMsgId());
        stmt.bindLong(10, entity.getLocalId());
        stmt.bindLong(11, entity.getMsgStatus());
        stmt.bindLong(12, entity.getSrcUin());
        stmt.bindLong(13, entity.getDestUin());
        stmt.bindLong(14, entity.getIsOut() ? 1L: 0L);
        stmt.bindLong(15, entity.getSenderCategory());
        stmt.bindLong(16, entity.getMsgCategory());
 
        String msgPreContent = entity.getMsgPreContent();
        if (msgPreContent != null) {
            stmt.bindString(17, msgPreContent);
        }
 
        String msgPostContent = entity.getMsgPostContent();
        if (msgPostContent != null) {
            stmt.bindString(18, msgPostContent);
        }
        stmt.bindLong(19, entity.getMediaFlag() ? 1L: 0L);
        stmt.bindLong(20, entity.getUploadFlag() ? 1L: 0L);
        stmt.bindLong(21, entity.getMediaConstructor());
 
        String mediaAttribute = entity.getMediaAttribute();
        if (mediaAttribute != null) {
            stmt.bindString(22, mediaAttribute);
        }
        stmt.bindLong(23, entity.getMsgSendTime());
        stmt.bindLong(24, entity.getBurnAfterReadingFlag() ? 1L: 0L);
        stmt.bindLong(25, entity.getAtFlag() ? 1L: 0L);
        stmt.bindLong(26, entity.getReplyFlag() ? 1L: 0L);
        stmt.bindLong(27, entity.getReferenceFlag() ? 1L: 0L);
        stmt.bindLong(28, entity.getMsgIdReferenced());
 
        String referenceMsgJson = entity.getReferenceMsgJson();
        if (referenceMsgJson != null) {
            stmt.bindString(29, referenceMsgJson);
        }
        stmt.bindLong(30, entity.getIsRecordEncrypt() ? 1L: 0L);
        stmt.bindLong(31, entity.getCreateTime());
 
        String msgSendTimeDate = entity.getMsgSendTimeDate();
        if (msgSendTimeDate != null) {
            stmt.bindString(32, msgSendTimeDate);
        }
    }

    @Override
    protected final void attachEntity(LMessage entity) {
        // Runs the base hook first, then stores the session on the entity. Every LMessage that
        // greenDAO loads or inserts through this DAO therefore carries the session, which is null
        // when the DAO was built without one.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, which is first in the entity's block of columns; a NULL _id
        // yields null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LMessage readEntity(Cursor cursor, int offset) {
        // offset is where this entity's 32 columns begin in the row, and it is nonzero when the
        // cursor carries other columns before them. Values go to the constructor in ordinal order,
        // so the constructor's parameter list must keep that same order.
        LMessage entity = new LMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // dialogId
            cursor.getLong(offset + 2), // associateId
            cursor.getInt(offset + 3), // readState
            cursor.getInt(offset + 4), // sendState
            cursor.getInt(offset + 5), // receiveState
            cursor.getShort(offset + 6) != 0, // undisposedFlag
            cursor.getShort(offset + 7) != 0, // decryptFailFlag
            cursor.getLong(offset + 8), // msgId
            cursor.getLong(offset + 9), // localId
            (byte) cursor.getShort(offset + 10), // msgStatus
            cursor.getLong(offset + 11), // srcUin
            cursor.getLong(offset + 12), // destUin
            cursor.getShort(offset + 13) != 0, // isOut
            (byte) cursor.getShort(offset + 14), // senderCategory
            (byte) cursor.getShort(offset + 15), // msgCategory
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // msgPreContent
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // msgPostContent
            cursor.getShort(offset + 18) != 0, // mediaFlag
            cursor.getShort(offset + 19) != 0, // uploadFlag
            cursor.getInt(offset + 20), // mediaConstructor
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // mediaAttribute
            cursor.getLong(offset + 22), // msgSendTime
            cursor.getShort(offset + 23) != 0, // burnAfterReadingFlag
            cursor.getShort(offset + 24) != 0, // atFlag
            cursor.getShort(offset + 25) != 0, // replyFlag
            cursor.getShort(offset + 26) != 0, // referenceFlag
            cursor.getLong(offset + 27), // msgIdReferenced
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // referenceMsgJson
            cursor.getShort(offset + 29) != 0, // isRecordEncrypt
            cursor.getLong(offset + 30), // createTime
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31) // msgSendTimeDate
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LMessage entity, int offset) {
        // Fills an existing instance instead of creating one, using the same offsets and
        // conversions as the constructor form. Every field is overwritten, including id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDialogId(cursor.getLong(offset + 1));
        entity.setAssociateId(cursor.getLong(offset + 2));
        entity.setReadState(cursor.getInt(offset + 3));
        entity.setSendState(cursor.getInt(offset + 4));
        entity.setReceiveState(cursor.getInt(offset + 5));
        entity.setUndisposedFlag(cursor.getShort(offset + 6) != 0);
        entity.setDecryptFailFlag(cursor.getShort(offset + 7) != 0);
        entity.setMsgId(cursor.getLong(offset + 8));
        entity.setLocalId(cursor.getLong(offset + 9));
        // A stored value outside -128..127 would wrap in the cast from short to byte; for example,
        // 200 becomes -56.
        entity.setMsgStatus((byte) cursor.getShort(offset + 10));
        entity.setSrcUin(cursor.getLong(offset + 11));
        entity.setDestUin(cursor.getLong(offset + 12));
        entity.setIsOut(cursor.getShort(offset + 13) != 0);
        entity.setSenderCategory((byte) cursor.getShort(offset + 14));
        entity.setMsgCategory((byte) cursor.getShort(offset + 15));
        // NULL text columns are checked with isNull first, so the field gets null instead of
        // whatever getString would return.
        entity.setMsgPreContent(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setMsgPostContent(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setMediaFlag(cursor.getShort(offset + 18) != 0);
        entity.setUploadFlag(cursor.getShort(offset + 19) != 0);
        entity.setMediaConstructor(cursor.getInt(offset + 20));
        entity.setMediaAttribute(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setMsgSendTime(cursor.getLong(offset + 22));
        entity.setBurnAfterReadingFlag(cursor.getShort(offset + 23) != 0);
        entity.setAtFlag(cursor.getShort(offset + 24) != 0);
        entity.setReplyFlag(cursor.getShort(offset + 25) != 0);
        entity.setReferenceFlag(cursor.getShort(offset + 26) != 0);
        entity.setMsgIdReferenced(cursor.getLong(offset + 27));
        entity.setReferenceMsgJson(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setIsRecordEncrypt(cursor.getShort(offset + 29) != 0);
        entity.setCreateTime(cursor.getLong(offset + 30));
        entity.setMsgSendTimeDate(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(LMessage entity, long rowId) {
        // rowId is the id SQLite returned for the new row, which for an INTEGER PRIMARY KEY table
        // is the _id value itself. Storing it lets a later update or delete of the same object
        // find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LMessage entity) {
        // Returns null both for a null entity and for an entity that was never inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(LMessage entity) {
        // greenDAO's save chooses update when this is true and insert otherwise. Unlike getKey,
        // this method does not check for a null entity, so passing one throws
        // NullPointerException.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // true because LMessage has setters, which lets greenDAO refill an existing instance
        // through the three-argument readEntity, as refresh does.
        return true;
    }
    
}
