/*
 * Maps AbnormalMonitor objects to rows of ABNORMAL_MONITOR for greenDAO's AbstractDao. AbstractDao
 * calls these methods to create the table, bind insert and update statements, and turn cursor rows
 * back into objects. The column order is fixed in three places that must agree: the Properties
 * ordinals, the CREATE TABLE text, and the indices in bindValues and readEntity. Bind indices are
 * the ordinal plus one because statement parameters count from 1.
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
 * DAO for table "ABNORMAL_MONITOR". Monitoring records, one row per onlyKey.
 */
public class AbnormalMonitorDao extends AbstractDao<AbnormalMonitor, Long> {

    public static final String TABLENAME = "ABNORMAL_MONITOR";

    /**
     * Properties of entity AbnormalMonitor; the ordinal is the column position.
     */
    public static class Properties {
        /**
         * Id is the only primary-key property and maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property OnlyKey = new Property(2, String.class, "onlyKey", false, "ONLY_KEY");
        public final static Property VerCode = new Property(3, int.class, "verCode", false, "VER_CODE");
        public final static Property CreateTime = new Property(4, long.class, "createTime", false, "CREATE_TIME");
        public final static Property Data0 = new Property(5, long.class, "data0", false, "DATA0");
        public final static Property Data1 = new Property(6, long.class, "data1", false, "DATA1");
        public final static Property Data2 = new Property(7, long.class, "data2", false, "DATA2");
        public final static Property Data3 = new Property(8, long.class, "data3", false, "DATA3");
        public final static Property Data4 = new Property(9, long.class, "data4", false, "DATA4");
        public final static Property Txt0 = new Property(10, String.class, "txt0", false, "TXT0");
        public final static Property Txt1 = new Property(11, String.class, "txt1", false, "TXT1");
        public final static Property Txt2 = new Property(12, String.class, "txt2", false, "TXT2");
    }

    public AbnormalMonitorDao(DaoConfig config) {
        super(config);
    }

    public AbnormalMonitorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists false the statement fails if the table already exists; with true it leaves
     * an existing table and its rows alone.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ABNORMAL_MONITOR\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"ONLY_KEY\" TEXT NOT NULL UNIQUE ," + // 2: onlyKey
                "\"VER_CODE\" INTEGER NOT NULL ," + // 3: verCode
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 4: createTime
                "\"DATA0\" INTEGER NOT NULL ," + // 5: data0
                "\"DATA1\" INTEGER NOT NULL ," + // 6: data1
                "\"DATA2\" INTEGER NOT NULL ," + // 7: data2
                "\"DATA3\" INTEGER NOT NULL ," + // 8: data3
                "\"DATA4\" INTEGER NOT NULL ," + // 9: data4
                "\"TXT0\" TEXT ," + // 10: txt0
                "\"TXT1\" TEXT ," + // 11: txt1
                "\"TXT2\" TEXT);"); // 12: txt2
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AbnormalMonitor entity) {
        // The statement is reused across entities, so old bindings are cleared first. A parameter
        // that is then skipped, such as a null id or a null txt0, is bound as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id is bound as NULL, so AUTOINCREMENT picks the row id, which
        // updateKeyAfterInsert then copies back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.type);
        // A null onlyKey stays unbound and is rejected by the NOT NULL constraint.
        if (entity.onlyKey != null) {
            stmt.bindString(3, entity.onlyKey);
        }
        stmt.bindLong(4, entity.verCode);
        stmt.bindLong(5, entity.createTime);
        stmt.bindLong(6, entity.data0);
        stmt.bindLong(7, entity.data1);
        stmt.bindLong(8, entity.data2);
        stmt.bindLong(9, entity.data3);
        stmt.bindLong(10, entity.data4);
        if (entity.txt0 != null) {
            stmt.bindString(11, entity.txt0);
        }
        if (entity.txt1 != null) {
            stmt.bindString(12, entity.txt1);
        }
        if (entity.txt2 != null) {
            stmt.bindString(13, entity.txt2);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AbnormalMonitor entity) {
        // Wraps the Android statement so both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column of _id; a NULL there is returned as null.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public AbnormalMonitor readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset, so this works when the entity's columns do not
        // start at 0. Only _id and the text columns are checked for NULL.
        return new AbnormalMonitor(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.getInt(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.getInt(offset + 3),
                cursor.getLong(offset + 4),
                cursor.getLong(offset + 5),
                cursor.getLong(offset + 6),
                cursor.getLong(offset + 7),
                cursor.getLong(offset + 8),
                cursor.getLong(offset + 9),
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11),
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    @Override
    public void readEntity(Cursor cursor, AbnormalMonitor entity, int offset) {
        // Fills an existing object instead of creating one, in the same column order as the
        // constructor.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.type = cursor.getInt(offset + 1);
        entity.onlyKey = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.verCode = cursor.getInt(offset + 3);
        entity.createTime = cursor.getLong(offset + 4);
        entity.data0 = cursor.getLong(offset + 5);
        entity.data1 = cursor.getLong(offset + 6);
        entity.data2 = cursor.getLong(offset + 7);
        entity.data3 = cursor.getLong(offset + 8);
        entity.data4 = cursor.getLong(offset + 9);
        entity.txt0 = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        entity.txt1 = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        entity.txt2 = cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12);
    }

    @Override
    protected final Long updateKeyAfterInsert(AbnormalMonitor entity, long rowId) {
        // Stores the database row id in the entity so later updates and deletes can find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AbnormalMonitor entity) {
        // A null entity gives null instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(AbnormalMonitor entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets AbstractDao update stored rows from the entity.
        return true;
    }
}
