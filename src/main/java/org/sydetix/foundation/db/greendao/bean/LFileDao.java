/*
 * Maps LFile objects to rows of the LFILE table for the greenDAO framework. Properties gives each
 * column an ordinal, and that one order is shared by createTable, the bindValues overloads
 * (ordinal plus one as the bind position) and readEntity (offset plus ordinal). The two-argument
 * constructor keeps a DaoSession, which attachEntity passes to each entity the framework attaches.
 * On insert, the generated row id is written back into the entity through updateKeyAfterInsert.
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
 * DAO for table "LFILE".
 */
public class LFileDao extends AbstractDao<LFile, Long> {

    public static final String TABLENAME = "LFILE";
    /**
     * Null when the one-argument constructor is used, so attachEntity then gives entities a null
     * session.
     */
    private DaoSession daoSession;

    /**
     * Properties of entity LFile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only primary-key property; its ordinal 0 and column "_id" must agree with readKey
         * and with bind position 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MsgLocalId = new Property(1, long.class, "msgLocalId", false, "MSG_LOCAL_ID");
        public final static Property DialogId = new Property(2, long.class, "dialogId", false, "DIALOG_ID");
        /**
         * Stored as a SQLite INTEGER and narrowed back to byte when read.
         */
        public final static Property Category = new Property(3, byte.class, "category", false, "CATEGORY");
        public final static Property SmallKey = new Property(4, String.class, "smallKey", false, "SMALL_KEY");
        public final static Property OriginalKey = new Property(5, String.class, "originalKey", false, "ORIGINAL_KEY");
        public final static Property Extension = new Property(6, String.class, "extension", false, "EXTENSION");
        public final static Property CreateTime = new Property(7, long.class, "createTime", false, "CREATE_TIME");
        public final static Property EncryptKey = new Property(8, String.class, "encryptKey", false, "ENCRYPT_KEY");
        /**
         * Stored as an INTEGER holding 1 for true and 0 for false.
         */
        public final static Property BurnAfterReadingFlag = new Property(9, boolean.class, "burnAfterReadingFlag", false, "BURN_AFTER_READING_FLAG");
    }


    public LFileDao(DaoConfig config) {
        super(config);
    }

    public LFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is used for both the table and the index, so with ifNotExists true
        // neither statement fails on an existing schema.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"LFILE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MSG_LOCAL_ID\" INTEGER NOT NULL ," + // 1: msgLocalId
                "\"DIALOG_ID\" INTEGER NOT NULL ," + // 2: dialogId
                "\"CATEGORY\" INTEGER NOT NULL ," + // 3: category
                "\"SMALL_KEY\" TEXT," + // 4: smallKey
                "\"ORIGINAL_KEY\" TEXT," + // 5: originalKey
                "\"EXTENSION\" TEXT," + // 6: extension
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 7: createTime
                "\"ENCRYPT_KEY\" TEXT," + // 8: encryptKey
                "\"BURN_AFTER_READING_FLAG\" INTEGER NOT NULL );"); // 9: burnAfterReadingFlag
        // The unique index allows at most one row per MSG_LOCAL_ID, so inserting a second LFile
        // with the same msgLocalId fails with a constraint error.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_LFILE_MSG_LOCAL_ID ON \"LFILE\"" +
                " (\"MSG_LOCAL_ID\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, this throws if the table is absent; SQLite drops the table's index
        // along with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LFILE\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, LFile entity) {
        // Statements are reused, and the nullable fields below are skipped when null; without
        // clearing, such a column would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // When id is null, position 1 stays NULL and AUTOINCREMENT assigns the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMsgLocalId());
        stmt.bindLong(3, entity.getDialogId());
        // The byte is widened to long keeping its sign, so a category of -1 is stored as -1.
        stmt.bindLong(4, entity.getCategory());

        String smallKey = entity.getSmallKey();
        if (smallKey != null) {
            stmt.bindString(5, smallKey);
        }

        String originalKey = entity.getOriginalKey();
        if (originalKey != null) {
            stmt.bindString(6, originalKey);
        }

        String extension = entity.getExtension();
        if (extension != null) {
            stmt.bindString(7, extension);
        }
        stmt.bindLong(8, entity.getCreateTime());

        String encryptKey = entity.getEncryptKey();
        if (encryptKey != null) {
            stmt.bindString(9, encryptKey);
        }
        // Read back by readEntity, which treats any nonzero value as true.
        stmt.bindLong(10, entity.getBurnAfterReadingFlag() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LFile entity) {
        // Same binding as the DatabaseStatement overload; the positions must stay identical to it
        // and to Properties.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMsgLocalId());
        stmt.bindLong(3, entity.getDialogId());
        stmt.bindLong(4, entity.getCategory());

        String smallKey = entity.getSmallKey();
        if (smallKey != null) {
            stmt.bindString(5, smallKey);
        }

        String originalKey = entity.getOriginalKey();
        if (originalKey != null) {
            stmt.bindString(6, originalKey);
        }

        String extension = entity.getExtension();
        if (extension != null) {
            stmt.bindString(7, extension);
        }
        stmt.bindLong(8, entity.getCreateTime());

        String encryptKey = entity.getEncryptKey();
        if (encryptKey != null) {
            stmt.bindString(9, encryptKey);
        }
        stmt.bindLong(10, entity.getBurnAfterReadingFlag() ? 1L : 0L);
    }

    @Override
    protected final void attachEntity(LFile entity) {
        // The superclass attach runs first, then the entity receives the session kept by this DAO.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets entity columns start mid-row, as in joined queries; with offset 3 the id
        // is read from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public LFile readEntity(Cursor cursor, int offset) {
        // NOT NULL columns are read directly, while nullable TEXT columns are checked with isNull.
        // The category is read as a short and cast to byte, so a stored -5 comes back as -5.
        LFile entity = new LFile( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // msgLocalId
                cursor.getLong(offset + 2), // dialogId
                (byte) cursor.getShort(offset + 3), // category
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // smallKey
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // originalKey
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // extension
                cursor.getLong(offset + 7), // createTime
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // encryptKey
                cursor.getShort(offset + 9) != 0 // burnAfterReadingFlag
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, LFile entity, int offset) {
        // Overwrites every field of an existing entity, including its id, using the same column
        // order as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgLocalId(cursor.getLong(offset + 1));
        entity.setDialogId(cursor.getLong(offset + 2));
        entity.setCategory((byte) cursor.getShort(offset + 3));
        entity.setSmallKey(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOriginalKey(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setExtension(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreateTime(cursor.getLong(offset + 7));
        entity.setEncryptKey(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBurnAfterReadingFlag(cursor.getShort(offset + 9) != 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(LFile entity, long rowId) {
        // The row id from the insert becomes the entity's id, so hasKey then returns true and
        // later updates or deletes can locate the row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(LFile entity) {
        // A null entity yields a null key here, whereas hasKey needs a non-null entity.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LFile entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the framework run updates on LFile rows.
        return true;
    }

}
