/*
 * Maps VipInfo objects to rows of the VIP_INFO table for greenDAO's AbstractDao, which calls the
 * overrides below to bind values on insert and update, rebuild objects from query cursors and
 * manage the key. The seven columns share one fixed order across four places: the Properties
 * ordinals 0 to 6, the CREATE TABLE column list, statement binding indices 1 to 7, and cursor
 * positions offset to offset + 6. Adding or moving a column therefore means changing all four
 * together. The _id key is a nullable Long; it is left unbound on insert so SQLite assigns it, and
 * updateKeyAfterInsert then writes the assigned row id back into the entity.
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
 * DAO for table "VIP_INFO".
 */
public class VipInfoDao extends AbstractDao<VipInfo, Long> {

    public static final String TABLENAME = "VIP_INFO";

    /**
     * Properties of entity VipInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position relative to the cursor offset in readEntity, and
         * the true flag marks _id as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uin = new Property(1, long.class, "uin", false, "UIN");
        public final static Property Level = new Property(2, int.class, "level", false, "LEVEL");
        public final static Property ServerCurrentTime = new Property(3, long.class, "serverCurrentTime", false, "SERVER_CURRENT_TIME");
        public final static Property ExpireTime = new Property(4, long.class, "expireTime", false, "EXPIRE_TIME");
        public final static Property VipGroupCount = new Property(5, int.class, "vipGroupCount", false, "VIP_GROUP_COUNT");
        public final static Property VipGroupNumLimit = new Property(6, int.class, "vipGroupNumLimit", false, "VIP_GROUP_NUM_LIMIT");
    }


    public VipInfoDao(DaoConfig config) {
        super(config);
    }
    
    public VipInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // UIN is UNIQUE, so a plain insert of a second row with an existing uin fails with a
        // constraint error; every data column is NOT NULL, which matches the primitive getters
        // bound below.
        db.execSQL("CREATE TABLE " + constraint + "\"VIP_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UIN\" INTEGER NOT NULL UNIQUE ," + // 1: uin
                "\"LEVEL\" INTEGER NOT NULL ," + // 2: level
                "\"SERVER_CURRENT_TIME\" INTEGER NOT NULL ," + // 3: serverCurrentTime
                "\"EXPIRE_TIME\" INTEGER NOT NULL ," + // 4: expireTime
                "\"VIP_GROUP_COUNT\" INTEGER NOT NULL ," + // 5: vipGroupCount
                "\"VIP_GROUP_NUM_LIMIT\" INTEGER NOT NULL );"); // 6: vipGroupNumLimit
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIP_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VipInfo entity) {
        // A statement can be reused for many entities, so bindings are cleared first; a null id
        // then leaves slot 1 as NULL instead of keeping the previous entity's id, and
        // AUTOINCREMENT picks a new key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Binding indices are one-based and index 1 belongs to _id, so uin starts at 2; the int
        // getters widen to long for bindLong.
        stmt.bindLong(2, entity.getUin());
        stmt.bindLong(3, entity.getLevel());
        stmt.bindLong(4, entity.getServerCurrentTime());
        stmt.bindLong(5, entity.getExpireTime());
        stmt.bindLong(6, entity.getVipGroupCount());
        stmt.bindLong(7, entity.getVipGroupNumLimit());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VipInfo entity) {
        // Performs the same bindings as the DatabaseStatement overload, but for the plain Android
        // SQLiteStatement, so the two methods must change in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUin());
        stmt.bindLong(3, entity.getLevel());
        stmt.bindLong(4, entity.getServerCurrentTime());
        stmt.bindLong(5, entity.getExpireTime());
        stmt.bindLong(6, entity.getVipGroupCount());
        stmt.bindLong(7, entity.getVipGroupNumLimit());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so offset 3 reads the key
        // from column 3; the isNull check keeps a NULL key as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public VipInfo readEntity(Cursor cursor, int offset) {
        // Only id needs a null check because every other column is NOT NULL, and the argument
        // order must match the VipInfo constructor's parameter order.
        VipInfo entity = new VipInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // uin
            cursor.getInt(offset + 2), // level
            cursor.getLong(offset + 3), // serverCurrentTime
            cursor.getLong(offset + 4), // expireTime
            cursor.getInt(offset + 5), // vipGroupCount
            cursor.getInt(offset + 6) // vipGroupNumLimit
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VipInfo entity, int offset) {
        // Refills an existing instance instead of allocating one, reading the same column
        // positions as the constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUin(cursor.getLong(offset + 1));
        entity.setLevel(cursor.getInt(offset + 2));
        entity.setServerCurrentTime(cursor.getLong(offset + 3));
        entity.setExpireTime(cursor.getLong(offset + 4));
        entity.setVipGroupCount(cursor.getInt(offset + 5));
        entity.setVipGroupNumLimit(cursor.getInt(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(VipInfo entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the SQLite row id is the _id value, so storing it here
        // makes later updates and deletes of this object target the inserted row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(VipInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(VipInfo entity) {
        // Unlike getKey, this has no null guard, so entity must be non-null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
