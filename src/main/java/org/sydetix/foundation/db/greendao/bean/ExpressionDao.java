/*
 * Maps Expression entities to the EXPRESSION table for greenDAO. createTable builds the table and
 * an index on USER_ID. bindValues copies an entity into an insert or update statement using
 * parameters numbered from 1, while readKey and readEntity read a cursor row starting at a 0-based
 * offset. The column order in Properties, the CREATE statement, the binds and the reads must all
 * agree. After an insert, the row id is written back into the entity and serves as its key.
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
 * DAO for table "EXPRESSION". Custom expression images, indexed by user.
 */
public class ExpressionDao extends AbstractDao<Expression, Long> {

    public static final String TABLENAME = "EXPRESSION";

    /**
     * Properties of entity Expression; the ordinal is the column position.
     */
    public static class Properties {
        /**
         * Id is the only property flagged as primary key (fourth argument true), and it maps to
         * the "_id" column, not "ID".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, long.class, "userId", false, "USER_ID");
        public final static Property Category = new Property(2, String.class, "category", false, "CATEGORY");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        public final static Property LocalPath = new Property(4, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property ThumbnailUrl = new Property(5, String.class, "thumbnailUrl", false, "THUMBNAIL_URL");
        public final static Property ThumbnailPath = new Property(6, String.class, "thumbnailPath", false, "THUMBNAIL_PATH");
        public final static Property Md5 = new Property(7, String.class, "md5", false, "MD5");
        public final static Property EncryptKey = new Property(8, String.class, "encryptKey", false, "ENCRYPT_KEY");
        public final static Property IsRecordEncrypt = new Property(9, boolean.class, "isRecordEncrypt", false, "IS_RECORD_ENCRYPT");
    }

    public ExpressionDao(DaoConfig config) {
        super(config);
    }

    public ExpressionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix guards both the table and the index, so a run with ifNotExists true
        // skips each object that already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"EXPRESSION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
                "\"CATEGORY\" TEXT ," + // 2: category
                "\"URL\" TEXT ," + // 3: url
                "\"LOCAL_PATH\" TEXT ," + // 4: localPath
                "\"THUMBNAIL_URL\" TEXT ," + // 5: thumbnailUrl
                "\"THUMBNAIL_PATH\" TEXT ," + // 6: thumbnailPath
                "\"MD5\" TEXT ," + // 7: md5
                "\"ENCRYPT_KEY\" TEXT ," + // 8: encryptKey
                "\"IS_RECORD_ENCRYPT\" INTEGER NOT NULL);"); // 9: isRecordEncrypt
        // Lets queries filtered or ordered by USER_ID use the index instead of scanning the whole
        // table.
        db.execSQL("CREATE INDEX " + constraint + "IDX_EXPRESSION_USER_ID ON \"EXPRESSION\" (\"USER_ID\" ASC);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Expression entity) {
        // greenDAO reuses statements across rows, so the previous bindings must be cleared.
        // Otherwise a null field would keep the prior entity's value instead of becoming NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // An unbound parameter is NULL, so inserting an entity with a null id lets SQLite assign
        // the next AUTOINCREMENT value.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // userId and isRecordEncrypt are primitives backed by NOT NULL columns, so they are bound
        // on every call. The text fields are bound only when non-null.
        stmt.bindLong(2, entity.userId);
        if (entity.category != null) {
            stmt.bindString(3, entity.category);
        }
        if (entity.url != null) {
            stmt.bindString(4, entity.url);
        }
        if (entity.localPath != null) {
            stmt.bindString(5, entity.localPath);
        }
        if (entity.thumbnailUrl != null) {
            stmt.bindString(6, entity.thumbnailUrl);
        }
        if (entity.thumbnailPath != null) {
            stmt.bindString(7, entity.thumbnailPath);
        }
        if (entity.md5 != null) {
            stmt.bindString(8, entity.md5);
        }
        if (entity.encryptKey != null) {
            stmt.bindString(9, entity.encryptKey);
        }
        // Booleans are stored as 1 or 0; readEntity turns any nonzero value back into true.
        stmt.bindLong(10, entity.isRecordEncrypt ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Expression entity) {
        // Wraps the raw SQLite statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when _id is NULL, which marks an entity with no key.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public Expression readEntity(Cursor cursor, int offset) {
        // Cursor index offset+n holds the column with Properties ordinal n. offset is nonzero when
        // these columns follow others in the same row, as in a joined query.
        return new Expression(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.getLong(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
                cursor.getShort(offset + 9) != 0);
    }

    @Override
    public void readEntity(Cursor cursor, Expression entity, int offset) {
        // Overwrites an existing object in place, so callers holding a reference see the row's
        // current values.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.userId = cursor.getLong(offset + 1);
        entity.category = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.url = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.localPath = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.thumbnailUrl = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.thumbnailPath = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.md5 = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.encryptKey = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.isRecordEncrypt = cursor.getShort(offset + 9) != 0;
    }

    @Override
    protected final Long updateKeyAfterInsert(Expression entity, long rowId) {
        // For an INTEGER PRIMARY KEY column, the rowId returned by SQLite is the _id value. For
        // example, the first insert into an empty table gives rowId 1, so the entity's id becomes
        // 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Expression entity) {
        // Returns null for a null entity instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Expression entity) {
        // An entity whose id is null counts as not yet stored. Unlike getKey, a null entity here
        // throws a NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO refresh and update existing Expression objects in place.
        return true;
    }
}
