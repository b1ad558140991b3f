/*
 * Lets greenDAO's AbstractDao store Collection objects in COLLECTION. createTable builds the
 * table, bindValues fills insert and update statements, and readKey and readEntity turn cursor
 * rows back into objects. All of these rely on one column order: columns are numbered 0 to 12 in
 * Properties and CREATE TABLE, read at offset plus that number, and bound at that number plus one.
 */
package org.sydetix.foundation.db.greendao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COLLECTION". Saved messages, one row per message id.
 */
public class CollectionDao extends AbstractDao<Collection, Long> {

    public static final String TABLENAME = "COLLECTION";

    /**
     * Properties of entity Collection; the ordinal is the column position.
     */
    public static class Properties {
        /**
         * The ordinal is also the cursor offset and, plus one, the bind index; moving one column
         * means changing all three.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MsgId = new Property(1, long.class, "msgId", false, "MSG_ID");
        public final static Property UserId = new Property(2, long.class, "userId", false, "USER_ID");
        public final static Property DialogId = new Property(3, long.class, "dialogId", false, "DIALOG_ID");
        public final static Property SrcId = new Property(4, long.class, "srcId", false, "SRC_ID");
        public final static Property SmallIcon = new Property(5, String.class, "smallIcon", false, "SMALL_ICON");
        public final static Property Nick = new Property(6, String.class, "nick", false, "NICK");
        public final static Property CreateTime = new Property(7, long.class, "createTime", false, "CREATE_TIME");
        public final static Property MediaConstructor = new Property(8, int.class, "mediaConstructor", false, "MEDIA_CONSTRUCTOR");
        public final static Property MediaAttribute = new Property(9, String.class, "mediaAttribute", false, "MEDIA_ATTRIBUTE");
        public final static Property MediaFlag = new Property(10, boolean.class, "mediaFlag", false, "MEDIA_FLAG");
        public final static Property MsgContent = new Property(11, String.class, "msgContent", false, "MSG_CONTENT");
        public final static Property DisplayType = new Property(12, int.class, "displayType", false, "DISPLAY_TYPE");
    }

    public CollectionDao(DaoConfig config) {
        super(config);
    }

    public CollectionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // MSG_ID is UNIQUE, so a plain insert of a second row for a message that is already saved
        // is rejected instead of creating a duplicate.
        db.execSQL("CREATE TABLE " + constraint + "\"COLLECTION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MSG_ID\" INTEGER NOT NULL UNIQUE ," + // 1: msgId
                "\"USER_ID\" INTEGER NOT NULL ," + // 2: userId
                "\"DIALOG_ID\" INTEGER NOT NULL ," + // 3: dialogId
                "\"SRC_ID\" INTEGER NOT NULL ," + // 4: srcId
                "\"SMALL_ICON\" TEXT ," + // 5: smallIcon
                "\"NICK\" TEXT ," + // 6: nick
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 7: createTime
                "\"MEDIA_CONSTRUCTOR\" INTEGER NOT NULL ," + // 8: mediaConstructor
                "\"MEDIA_ATTRIBUTE\" TEXT ," + // 9: mediaAttribute
                "\"MEDIA_FLAG\" INTEGER NOT NULL ," + // 10: mediaFlag
                "\"MSG_CONTENT\" TEXT ," + // 11: msgContent
                "\"DISPLAY_TYPE\" INTEGER NOT NULL);"); // 12: displayType
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Collection entity) {
        // The statement is reused, so earlier bindings are cleared. Any parameter skipped below,
        // such as a null smallIcon or nick, is then NULL in the row.
        stmt.clearBindings();
        Long id = entity.getId();
        // Without an id the parameter stays NULL and AUTOINCREMENT assigns the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.msgId);
        stmt.bindLong(3, entity.userId);
        stmt.bindLong(4, entity.dialogId);
        stmt.bindLong(5, entity.srcId);
        if (entity.smallIcon != null) {
            stmt.bindString(6, entity.smallIcon);
        }
        if (entity.nick != null) {
            stmt.bindString(7, entity.nick);
        }
        stmt.bindLong(8, entity.createTime);
        stmt.bindLong(9, entity.mediaConstructor);
        if (entity.mediaAttribute != null) {
            stmt.bindString(10, entity.mediaAttribute);
        }
        // SQLite has no boolean type, so mediaFlag is stored as 1 or 0.
        stmt.bindLong(11, entity.mediaFlag ? 1L : 0L);
        if (entity.msgContent != null) {
            stmt.bindString(12, entity.msgContent);
        }
        // displayType is the last column, bound at 13 for ordinal 12.
        stmt.bindLong(13, entity.displayType);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Collection entity) {
        // Wraps the Android statement so both overloads bind the same way.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns the _id at offset, or null when that column holds NULL.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public Collection readEntity(Cursor cursor, int offset) {
        // Text columns are checked for NULL because they allow it; numeric columns are declared
        // NOT NULL and read directly. mediaFlag is read as a short, and any non-zero value counts
        // as true.
        return new Collection(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.getLong(offset + 1),
                cursor.getLong(offset + 2),
                cursor.getLong(offset + 3),
                cursor.getLong(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.getLong(offset + 7),
                cursor.getInt(offset + 8),
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
                cursor.getShort(offset + 10) != 0,
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11),
                cursor.getInt(offset + 12));
    }

    @Override
    public void readEntity(Cursor cursor, Collection entity, int offset) {
        // Refills an existing entity from the row, so a cached object can be refreshed in place;
        // moreModeState is left as it was.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.msgId = cursor.getLong(offset + 1);
        entity.userId = cursor.getLong(offset + 2);
        entity.dialogId = cursor.getLong(offset + 3);
        entity.srcId = cursor.getLong(offset + 4);
        entity.smallIcon = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.nick = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.createTime = cursor.getLong(offset + 7);
        entity.mediaConstructor = cursor.getInt(offset + 8);
        entity.mediaAttribute = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.mediaFlag = cursor.getShort(offset + 10) != 0;
        entity.msgContent = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        entity.displayType = cursor.getInt(offset + 12);
    }

    @Override
    protected final Long updateKeyAfterInsert(Collection entity, long rowId) {
        // Copies the new row id into the entity so hasKey becomes true and later updates target
        // this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Collection entity) {
        // A null entity yields null.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Collection entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows AbstractDao to update existing rows from changed entities.
        return true;
    }
}
