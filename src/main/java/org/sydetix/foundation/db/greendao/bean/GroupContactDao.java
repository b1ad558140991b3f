/*
 * Maps GroupContact entities to rows of the GROUP_CONTACT table for greenDAO. Static methods
 * create and drop the table and its unique index on GROUP_ID. bindValues writes an entity's fields
 * into statement slots 1 to 7, and the readEntity methods read them back from a cursor at a column
 * offset. Column position is the shared contract: the order in the CREATE statement, the bind
 * indexes (each one higher), the cursor offsets and the Properties ordinals must all agree. The
 * row id is the entity key: after an insert it is written back into the entity, and attached
 * entities receive this DAO's session.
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
 * DAO for table "GROUP_CONTACT".
 */
public class GroupContactDao extends AbstractDao<GroupContact, Long> {

    public static final String TABLENAME = "GROUP_CONTACT";
    /**
     * Session handed to entities in attachEntity; it stays null when the one-argument constructor
     * is used, so entities attached through such a DAO get a null session.
     */
    private DaoSession daoSession;

    public GroupContactDao(DaoConfig config) {
        super(config);
    }

    public GroupContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same clause guards both the table and the index statement, so a repeated call with
        // ifNotExists true is harmless; with false, the second call fails on the existing table.
        String ifNotExistsClause = (ifNotExists ? "IF NOT EXISTS " : "");
        db.execSQL("CREATE TABLE " + ifNotExistsClause + "\"GROUP_CONTACT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GROUP_ID\" INTEGER NOT NULL ," + // 1: groupId
                "\"GROUP_TITLE\" TEXT," + // 2: groupTitle
                "\"TOTAL_MEMBER_NUMBER\" INTEGER NOT NULL ," + // 3: totalMemberNumber
                "\"SMALL_AVATAR_URL\" TEXT," + // 4: smallAvatarUrl
                "\"SMALL_AVATAR_URL_LIST_JSON\" TEXT," + // 5: smallAvatarUrlListJson
                "\"IS_RECORD_ENCRYPT\" INTEGER NOT NULL );"); // 6: isRecordEncrypt
        // The unique index allows one row per GROUP_ID: inserting a second contact with the same
        // groupId fails with a constraint error instead of adding a duplicate.
        db.execSQL("CREATE UNIQUE INDEX " + ifNotExistsClause + "IDX_GROUP_CONTACT_GROUP_ID ON \"GROUP_CONTACT\"" +
                " (\"GROUP_ID\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // In SQLite, dropping the table also removes IDX_GROUP_CONTACT_GROUP_ID, so no separate
        // index drop is needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_CONTACT\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupContact entity) {
        // Statements are reused across entities, and a null field skips its bind below; without
        // this clear, that slot would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        // A null id leaves slot 1 as NULL, so the INTEGER PRIMARY KEY AUTOINCREMENT column assigns
        // a fresh row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getGroupId());
 
        String groupTitle = entity.getGroupTitle();
        if (groupTitle != null) {
            stmt.bindString(3, groupTitle);
        }
        stmt.bindLong(4, entity.getTotalMemberNumber());
 
        String smallAvatarUrl = entity.getSmallAvatarUrl();
        if (smallAvatarUrl != null) {
            stmt.bindString(5, smallAvatarUrl);
        }
 
        String smallAvatarUrlListJson = entity.getSmallAvatarUrlListJson();
        if (smallAvatarUrlListJson != null) {
            stmt.bindString(6, smallAvatarUrlListJson);
        }
        // The boolean is stored as 1 or 0; the readEntity methods treat any non-zero value as
        // true.
        stmt.bindLong(7, entity.getIsRecordEncrypt() ? 1L: 0L);
    }

    /**
     * Same slot mapping as the DatabaseStatement overload, for a plain Android SQLiteStatement;
     * the two overloads must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupContact entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getGroupId());
 
        String groupTitle = entity.getGroupTitle();
        if (groupTitle != null) {
            stmt.bindString(3, groupTitle);
        }
        stmt.bindLong(4, entity.getTotalMemberNumber());
 
        String smallAvatarUrl = entity.getSmallAvatarUrl();
        if (smallAvatarUrl != null) {
            stmt.bindString(5, smallAvatarUrl);
        }
 
        String smallAvatarUrlListJson = entity.getSmallAvatarUrlListJson();
        if (smallAvatarUrlListJson != null) {
            stmt.bindString(6, smallAvatarUrlListJson);
        }
        stmt.bindLong(7, entity.getIsRecordEncrypt() ? 1L: 0L);
    }

    @Override
    protected final void attachEntity(GroupContact entity) {
        super.attachEntity(entity);
        // Gives the entity this DAO's session so it can reach a DAO from its own methods.
        entity.__setDaoSession(daoSession);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 holds _id; a NULL there yields a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public GroupContact readEntity(Cursor cursor, int offset) {
        // The offset lets this entity's columns start partway into a wider cursor row: with offset
        // 3, _id is read from column 3 and groupId from column 4.
        GroupContact entity = new GroupContact( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // groupId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // groupTitle
            cursor.getInt(offset + 3), // totalMemberNumber
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // smallAvatarUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // smallAvatarUrlListJson
            cursor.getShort(offset + 6) != 0 // isRecordEncrypt
        );
        return entity;
    }
     
    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, GroupContact entity, int offset) {
        // Refills an existing entity in place using the same column mapping as the constructing
        // readEntity above; both must stay in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupId(cursor.getLong(offset + 1));
        entity.setGroupTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTotalMemberNumber(cursor.getInt(offset + 3));
        entity.setSmallAvatarUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSmallAvatarUrlListJson(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsRecordEncrypt(cursor.getShort(offset + 6) != 0);
     }
    
    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(GroupContact entity, long rowId) {
        // rowId is the SQLite row id of the insert, which equals _id because that column is the
        // INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(GroupContact entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override    
    public boolean hasKey(GroupContact entity) {
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Properties of entity GroupContact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal and must match the cursor offsets and CREATE
         * order; the last is the SQL column name used by QueryBuilder.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupId = new Property(1, long.class, "groupId", false, "GROUP_ID");
        public final static Property GroupTitle = new Property(2, String.class, "groupTitle", false, "GROUP_TITLE");
        public final static Property TotalMemberNumber = new Property(3, int.class, "totalMemberNumber", false, "TOTAL_MEMBER_NUMBER");
        public final static Property SmallAvatarUrl = new Property(4, String.class, "smallAvatarUrl", false, "SMALL_AVATAR_URL");
        public final static Property SmallAvatarUrlListJson = new Property(5, String.class, "smallAvatarUrlListJson", false, "SMALL_AVATAR_URL_LIST_JSON");
        public final static Property IsRecordEncrypt = new Property(6, boolean.class, "isRecordEncrypt", false, "IS_RECORD_ENCRYPT");
    }

}
