/*
 * Maps VipLevelInfo objects to rows of the VIP_LEVEL_INFO table for greenDAO's AbstractDao, which
 * calls the overrides below to bind values on insert and update, rebuild objects from query
 * cursors and manage the key. The eleven columns keep one order across the Properties ordinals 0
 * to 10, the CREATE TABLE list, binding indices 1 to 11, and cursor positions offset to offset +
 * 10. A schema change must therefore touch all four. Two fields need conversion: the ratio is
 * stored as REAL, and the boolean flag as an INTEGER holding 1 or 0. The nullable _id is left to
 * SQLite on insert and copied back into the entity afterwards.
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
 * DAO for table "VIP_LEVEL_INFO".
 */
public class VipLevelInfoDao extends AbstractDao<VipLevelInfo, Long> {

    public static final String TABLENAME = "VIP_LEVEL_INFO";

    /**
     * Properties of entity VipLevelInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals the column's position relative to the cursor offset in readEntity,
         * and each property name matches a VipLevelInfo field.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Level = new Property(1, int.class, "level", false, "LEVEL");
        public final static Property GroupNumLimit = new Property(2, int.class, "groupNumLimit", false, "GROUP_NUM_LIMIT");
        public final static Property GoldenBeanNumLimit = new Property(3, long.class, "goldenBeanNumLimit", false, "GOLDEN_BEAN_NUM_LIMIT");
        public final static Property GroupGoodsNumLimit = new Property(4, int.class, "groupGoodsNumLimit", false, "GROUP_GOODS_NUM_LIMIT");
        public final static Property CharmConvertRatio = new Property(5, double.class, "charmConvertRatio", false, "CHARM_CONVERT_RATIO");
        public final static Property GroupOwnerCharmLimit = new Property(6, long.class, "groupOwnerCharmLimit", false, "GROUP_OWNER_CHARM_LIMIT");
        public final static Property GroupMemberCharmLimit = new Property(7, long.class, "groupMemberCharmLimit", false, "GROUP_MEMBER_CHARM_LIMIT");
        /**
         * The property is declared as boolean.class although the column is an INTEGER, so this DAO
         * converts between true/false and 1/0 itself in bindValues and readEntity.
         */
        public final static Property SupportCharmConvert = new Property(8, boolean.class, "supportCharmConvert", false, "SUPPORT_CHARM_CONVERT");
        public final static Property Price = new Property(9, long.class, "price", false, "PRICE");
        public final static Property CharmConvertNum = new Property(10, long.class, "charmConvertNum", false, "CHARM_CONVERT_NUM");
    }


    public VipLevelInfoDao(DaoConfig config) {
        super(config);
    }
    
    public VipLevelInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // when the table already exists does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // LEVEL is UNIQUE, so each level has at most one row and a plain insert of a level already
        // stored fails with a constraint error. SUPPORT_CHARM_CONVERT is an INTEGER because SQLite
        // has no boolean column type.
        db.execSQL("CREATE TABLE " + constraint + "\"VIP_LEVEL_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LEVEL\" INTEGER NOT NULL UNIQUE ," + // 1: level
                "\"GROUP_NUM_LIMIT\" INTEGER NOT NULL ," + // 2: groupNumLimit
                "\"GOLDEN_BEAN_NUM_LIMIT\" INTEGER NOT NULL ," + // 3: goldenBeanNumLimit
                "\"GROUP_GOODS_NUM_LIMIT\" INTEGER NOT NULL ," + // 4: groupGoodsNumLimit
                "\"CHARM_CONVERT_RATIO\" REAL NOT NULL ," + // 5: charmConvertRatio
                "\"GROUP_OWNER_CHARM_LIMIT\" INTEGER NOT NULL ," + // 6: groupOwnerCharmLimit
                "\"GROUP_MEMBER_CHARM_LIMIT\" INTEGER NOT NULL ," + // 7: groupMemberCharmLimit
                "\"SUPPORT_CHARM_CONVERT\" INTEGER NOT NULL ," + // 8: supportCharmConvert
                "\"PRICE\" INTEGER NOT NULL ," + // 9: price
                "\"CHARM_CONVERT_NUM\" INTEGER NOT NULL );"); // 10: charmConvertNum
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIP_LEVEL_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VipLevelInfo entity) {
        // Statements can be reused across entities, so bindings are cleared first; a null id then
        // leaves slot 1 as NULL rather than the previous entity's id, and AUTOINCREMENT assigns a
        // fresh key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Index 1 belongs to _id, so the data columns start at 2, and each binding index is one
        // more than the column's Property ordinal.
        stmt.bindLong(2, entity.getLevel());
        stmt.bindLong(3, entity.getGroupNumLimit());
        stmt.bindLong(4, entity.getGoldenBeanNumLimit());
        stmt.bindLong(5, entity.getGroupGoodsNumLimit());
        // This is the only non-integer column, and it is bound with bindDouble to match its REAL
        // type.
        stmt.bindDouble(6, entity.getCharmConvertRatio());
        stmt.bindLong(7, entity.getGroupOwnerCharmLimit());
        stmt.bindLong(8, entity.getGroupMemberCharmLimit());
        // The flag is encoded as 1 for true and 0 for false.
        stmt.bindLong(9, entity.getSupportCharmConvert() ? 1L : 0L);
        stmt.bindLong(10, entity.getPrice());
        stmt.bindLong(11, entity.getCharmConvertNum());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VipLevelInfo entity) {
        // Performs the same bindings as the DatabaseStatement overload, but for the plain Android
        // SQLiteStatement, so any column change must be applied to both methods.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getLevel());
        stmt.bindLong(3, entity.getGroupNumLimit());
        stmt.bindLong(4, entity.getGoldenBeanNumLimit());
        stmt.bindLong(5, entity.getGroupGoodsNumLimit());
        stmt.bindDouble(6, entity.getCharmConvertRatio());
        stmt.bindLong(7, entity.getGroupOwnerCharmLimit());
        stmt.bindLong(8, entity.getGroupMemberCharmLimit());
        stmt.bindLong(9, entity.getSupportCharmConvert() ? 1L : 0L);
        stmt.bindLong(10, entity.getPrice());
        stmt.bindLong(11, entity.getCharmConvertNum());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so with offset 5 the key is
        // read from column 5. A NULL key stays null instead of becoming 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public VipLevelInfo readEntity(Cursor cursor, int offset) {
        // Reads positions offset through offset + 10: with offset 0 the id is column 0 and
        // charmConvertNum is column 10, and with offset 5 they run from 5 to 15. Only id can be
        // NULL, so it alone is checked, and the flag is decoded as non-zero means true.
        VipLevelInfo entity = new VipLevelInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // level
            cursor.getInt(offset + 2), // groupNumLimit
            cursor.getLong(offset + 3), // goldenBeanNumLimit
            cursor.getInt(offset + 4), // groupGoodsNumLimit
            cursor.getDouble(offset + 5), // charmConvertRatio
            cursor.getLong(offset + 6), // groupOwnerCharmLimit
            cursor.getLong(offset + 7), // groupMemberCharmLimit
            cursor.getShort(offset + 8) != 0, // supportCharmConvert
            cursor.getLong(offset + 9), // price
            cursor.getLong(offset + 10) // charmConvertNum
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VipLevelInfo entity, int offset) {
        // Refills an existing instance in place, reading the same positions and conversions as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLevel(cursor.getInt(offset + 1));
        entity.setGroupNumLimit(cursor.getInt(offset + 2));
        entity.setGoldenBeanNumLimit(cursor.getLong(offset + 3));
        entity.setGroupGoodsNumLimit(cursor.getInt(offset + 4));
        entity.setCharmConvertRatio(cursor.getDouble(offset + 5));
        entity.setGroupOwnerCharmLimit(cursor.getLong(offset + 6));
        entity.setGroupMemberCharmLimit(cursor.getLong(offset + 7));
        // Comparing against 0 turns a stored 1 into true and 0 into false, and any other non-zero
        // value also reads as true.
        entity.setSupportCharmConvert(cursor.getShort(offset + 8) != 0);
        entity.setPrice(cursor.getLong(offset + 9));
        entity.setCharmConvertNum(cursor.getLong(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(VipLevelInfo entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the SQLite row id is the _id value, so after this call
        // the entity's id points at its new row and later updates target it.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(VipLevelInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(VipLevelInfo entity) {
        // Unlike getKey, this has no null guard, so entity must be non-null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
