/*
 * Maps RecentExpression entities to the RECENT_EXPRESSION table for greenDAO, storing a generated
 * id, a user id and a text value in each row. createTable adds a UNIQUE constraint on EMOJI_TEXT
 * and an index on USER_ID. bindValues writes fields at parameter ordinal + 1, and readEntity reads
 * them back at offset + ordinal. After an insert, the row id is copied into the entity, and
 * attached entities receive the DaoSession given to the constructor.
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
 * <p><b>DAO for table "RECENT_EXPRESSION".</b></p>
 */
public class RecentExpressionDao extends AbstractDao<RecentExpression, Long> {

    public static final String TABLENAME = "RECENT_EXPRESSION";

    private DaoSession daoSession;

    /**
     * Properties of entity RecentExpression.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, long.class, "userId", false, "USER_ID");
        public final static Property EmojiText = new Property(2, String.class, "emojiText", false, "EMOJI_TEXT");
    }


    public RecentExpressionDao(DaoConfig config) {
        super(config);
    }

    public RecentExpressionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // EMOJI_TEXT is unique across the whole table, not per USER_ID, so storing the same text
        // for a second user conflicts with the first row. A plain insert then fails, while
        // insertOrReplace deletes the older row. SQLite's UNIQUE still allows several rows with
        // NULL text.
        db.execSQL("CREATE TABLE " + constraint + "\"RECENT_EXPRESSION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
                "\"EMOJI_TEXT\" TEXT UNIQUE );"); // 2: emojiText
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_RECENT_EXPRESSION_USER_ID ON \"RECENT_EXPRESSION\"" +
                " (\"USER_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, a missing table makes execSQL throw. The USER_ID index is dropped
        // together with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECENT_EXPRESSION\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RecentExpression entity) {
        // Clearing matters because a null emojiText is skipped rather than bound; without the
        // clear, a reused statement would keep the previous entity's text at index 3.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays NULL, so AUTOINCREMENT picks the next id on insert.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
 
        String emojiText = entity.getEmojiText();
        if (emojiText != null) {
            stmt.bindString(3, emojiText);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RecentExpression entity) {
        // Copy of the DatabaseStatement overload for SQLiteStatement; keep the two identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
 
        String emojiText = entity.getEmojiText();
        if (emojiText != null) {
            stmt.bindString(3, emojiText);
        }
    }

    @Override
    protected final void attachEntity(RecentExpression entity) {
        super.attachEntity(entity);
        // Passes null when this DAO was built by the one-argument constructor.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RecentExpression readEntity(Cursor cursor, int offset) {
        // offset is where this entity's three columns start in the row. emojiText is the only
        // nullable value besides id, and userId is read as a plain long.
        RecentExpression entity = new RecentExpression( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // emojiText
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RecentExpression entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getLong(offset + 1));
        entity.setEmojiText(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(RecentExpression entity, long rowId) {
        // Writes the new row id, which equals _id in this table, back into the entity so that
        // later update or delete calls find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RecentExpression entity) {
        // Returns null both for a null entity and for an entity not yet inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(RecentExpression entity) {
        // greenDAO's save uses this to choose update over insert. A null entity throws here,
        // whereas getKey returns null for it.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // true because RecentExpression has setters, so the three-argument readEntity can refill
        // an existing instance.
        return true;
    }
    
}
