/*
 * Maps AbnormalMonitor records to and from the ABNORMAL_MONITOR table through static helpers that
 * take an open WCDB database. createTable defines the columns, and fromCursor and toContentValues
 * convert one row by column name. The query and count methods build SQL text with their numeric
 * filters written straight into it. Writes replace rows that clash on _id or the unique ONLY_KEY,
 * and deleteBefore prunes by CREATE_TIME.
 */
package org.sydetix.foundation.db.wcdb.dao;

import android.content.ContentValues;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.sydetix.foundation.db.greendao.bean.AbnormalMonitor;

public class AbnormalMonitorDao {
    /**
     * @param db 数据库
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is false, execSQL throws if the table already exists; WcdbOpenHelper
        // passes true.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ABNORMAL_MONITOR\" (" +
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
                "\"TXT0\" TEXT," + // 10: txt0
                "\"TXT1\" TEXT," + // 11: txt1
                "\"TXT2\" TEXT);"); // 12: txt2
    }

    /**
     * Reads the row the cursor is positioned on, and returns null for a null or closed cursor. If
     * a read fails partway, for example on a missing column, the error is printed and the partly
     * filled entity is still returned.
     */
    public static AbnormalMonitor fromCursor(Cursor cursor) {
        AbnormalMonitor entity = null;
        if (cursor != null && !cursor.isClosed()) {
            try {
                entity = new AbnormalMonitor();
                entity.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                entity.type = cursor.getInt(cursor.getColumnIndex("TYPE"));
                entity.onlyKey = cursor.getString(cursor.getColumnIndex("ONLY_KEY"));
                entity.verCode = cursor.getInt(cursor.getColumnIndex("VER_CODE"));
                entity.createTime = cursor.getLong(cursor.getColumnIndex("CREATE_TIME"));
                entity.data0 = cursor.getLong(cursor.getColumnIndex("DATA0"));
                entity.data1 = cursor.getLong(cursor.getColumnIndex("DATA1"));
                entity.data2 = cursor.getLong(cursor.getColumnIndex("DATA2"));
                entity.data3 = cursor.getLong(cursor.getColumnIndex("DATA3"));
                entity.data4 = cursor.getLong(cursor.getColumnIndex("DATA4"));
                entity.txt0 = cursor.getString(cursor.getColumnIndex("TXT0"));
                entity.txt1 = cursor.getString(cursor.getColumnIndex("TXT1"));
                entity.txt2 = cursor.getString(cursor.getColumnIndex("TXT2"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return entity;
    }

    /**
     * Returns null for a null entity. _id is written along with every other column, so the row
     * keeps the entity's id.
     */
    public static ContentValues toContentValues(AbnormalMonitor entity) {
        ContentValues values = null;
        if (entity != null) {
            values = new ContentValues();
            values.put("_id", entity.getId());
            values.put("TYPE", entity.type);
            values.put("ONLY_KEY", entity.onlyKey);
            values.put("VER_CODE", entity.verCode);
            values.put("CREATE_TIME", entity.createTime);
            values.put("DATA0", entity.data0);
            values.put("DATA1", entity.data1);
            values.put("DATA2", entity.data2);
            values.put("DATA3", entity.data3);
            values.put("DATA4", entity.data4);
            values.put("TXT0", entity.txt0);
            values.put("TXT1", entity.txt1);
            values.put("TXT2", entity.txt2);
        }
        return values;
    }

    /**
     * Returns rows of one type whose CREATE_TIME falls in the range, with both ends included by
     * BETWEEN, oldest first. For example, type 3 with the range 100 to 200 matches rows created at
     * exactly 100 and at exactly 200. Entities that fromCursor returns as null are left out.
     */
    public static List<AbnormalMonitor> queryByTypeAndTime(SQLiteDatabase database, int type, long startTime, long endTime) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM ").append("ABNORMAL_MONITOR").append(" WHERE ").append("TYPE").append("=").append(type).append(" AND ");
        sql.append("CREATE_TIME").append(" BETWEEN ").append(startTime).append(" AND ").append(endTime);
        sql.append(" ORDER BY ").append("CREATE_TIME").append(" ASC ");
        List<AbnormalMonitor> list = new ArrayList<>();
        // The numbers are already part of the SQL text, so no bind arguments are passed.
        Cursor cursor = database.rawQuery(sql.toString(), null);
        while (cursor.moveToNext()) {
            AbnormalMonitor entity = fromCursor(cursor);
            if (entity != null) {
                list.add(entity);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * A dialogId of 0 or less drops the DATA2 filter, so every dialog of that type matches.
     */
    public static List<AbnormalMonitor> queryByTypeDialogAndTime(SQLiteDatabase database, int type, long dialogId, long startTime, long endTime) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM ").append("ABNORMAL_MONITOR").append(" WHERE ").append("TYPE").append("=").append(type);
        if (dialogId > 0) {
            sql.append(" AND ").append("DATA2").append("=").append(dialogId);
        }
        // 时间条件 CREATE_TIME或DATA4一个在date之内
        sql.append(" AND ").append("(").append("CREATE_TIME").append(" BETWEEN ").append(startTime)
                .append(" AND ").append(endTime).append(" OR ").append("DATA4")
                .append(" BETWEEN ").append(startTime).append(" AND ").append(endTime).append(")");
        // A row matches when either CREATE_TIME or DATA4 falls in the range, and results are
        // ordered by DATA4 ascending rather than by CREATE_TIME.
        sql.append(" ORDER BY ").append("DATA4").append(" ASC ");
        List<AbnormalMonitor> list = new ArrayList<>();
        Cursor cursor = database.rawQuery(sql.toString(), null);
        while (cursor.moveToNext()) {
            AbnormalMonitor entity = fromCursor(cursor);
            if (entity != null) {
                list.add(entity);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Returns the matching row or null; ONLY_KEY is unique, so at most one row can match.
     * String.valueOf turns a null key into the text null, which is then matched as a literal
     * value.
     */
    public static AbnormalMonitor queryByOnlyKey(SQLiteDatabase database, String onlyKey) {
        AbnormalMonitor entity = null;
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM ").append("ABNORMAL_MONITOR").append(" WHERE ").append("ONLY_KEY").append("=?");
        Cursor cursor = database.rawQuery(sql.toString(), new String[]{String.valueOf(onlyKey)});
        if (cursor.moveToNext()) {
            entity = fromCursor(cursor);
        }
        cursor.close();
        return entity;
    }

    public static void insert(SQLiteDatabase database, AbnormalMonitor entity) {
        if (entity != null) {
            // CONFLICT_REPLACE removes any row that clashes on _id or ONLY_KEY and then inserts
            // this one.
            database.insertWithOnConflict("ABNORMAL_MONITOR", null, toContentValues(entity), SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * A null or empty list does nothing. Entries are written one at a time with the same replace
     * rule as insert.
     */
    public static void insertAll(SQLiteDatabase database, List<AbnormalMonitor> entityList) {
        if (entityList != null && !entityList.isEmpty()) {
            for (AbnormalMonitor entity : entityList) {
                database.insertWithOnConflict("ABNORMAL_MONITOR", null, toContentValues(entity), SQLiteDatabase.CONFLICT_REPLACE);
            }
        }
    }

    public static void deleteBefore(SQLiteDatabase database, long time) {
        // Inclusive: a row whose CREATE_TIME equals time is deleted too.
        String where = "CREATE_TIME<=?";
        String[] args = {String.valueOf(time)};
        database.delete("ABNORMAL_MONITOR", where, args);
    }

    /**
     * Counts rows of one type created within the inclusive time range. Each data argument that is
     * not null adds an equality filter, so passing all three as null counts by type and time only.
     * For example, data1 = 5 adds AND DATA1=5.
     */
    public static long countByData(SQLiteDatabase database, int type, long startTime, long endTime, Long data0, Long data1, Long data2) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT COUNT(*) FROM ").append("ABNORMAL_MONITOR").append(" WHERE ").append("TYPE").append("=").append(type).append(" AND ");
        sql.append("CREATE_TIME").append(" BETWEEN ").append(startTime).append(" AND ").append(endTime);
        if (data0 != null) {
            sql.append(" AND ").append("DATA0").append("=").append(data0);
        }
        if (data1 != null) {
            sql.append(" AND ").append("DATA1").append("=").append(data1);
        }
        if (data2 != null) {
            sql.append(" AND ").append("DATA2").append("=").append(data2);
        }

        long count = 0;
        Cursor cursor = database.rawQuery(sql.toString(), null);
        if (cursor.moveToNext()) {
            // COUNT(*) always returns exactly one row, so column 0 holds the count, which is 0
            // when nothing matches.
            count = cursor.getLong(0);
        }
        cursor.close();
        return count;
    }

    /**
     * Fixes DATA2 and bounds DATA1 inclusively. For example, data1Start 1 and data1End 3 count
     * DATA1 values 1, 2 and 3 within the type and time filters.
     */
    public static long countByData2AndData1Range(SQLiteDatabase database, int type, long startTime, long endTime, long data2, final int data1Start, final int data1End) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT COUNT(*) FROM ").append("ABNORMAL_MONITOR").append(" WHERE ").append("TYPE").append("=").append(type).append(" AND ");
        sql.append("DATA2").append("=").append(data2).append(" AND ");
        sql.append("CREATE_TIME").append(" BETWEEN ").append(startTime).append(" AND ").append(endTime);
        sql.append(" AND ").append("DATA1").append(" BETWEEN ").append(data1Start).append(" AND ").append(data1End);

        long count = 0;
        Cursor cursor = database.rawQuery(sql.toString(), null);
        if (cursor.moveToNext()) {
            count = cursor.getLong(0);
        }
        cursor.close();
        return count;
    }

    public static long countByData2AndData1GreaterThan(SQLiteDatabase database, int type, long startTime, long endTime, long data2, final int gtData1) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT COUNT(*) FROM ").append("ABNORMAL_MONITOR").append(" WHERE ").append("TYPE").append("=").append(type).append(" AND ");
        sql.append("DATA2").append("=").append(data2).append(" AND ");
        sql.append("CREATE_TIME").append(" BETWEEN ").append(startTime).append(" AND ").append(endTime);
        // Strict bound: a row whose DATA1 equals gtData1 is not counted.
        sql.append(" AND ").append("DATA1").append(">").append(gtData1);

        long count = 0;
        Cursor cursor = database.rawQuery(sql.toString(), null);
        if (cursor.moveToNext()) {
            count = cursor.getLong(0);
        }
        cursor.close();
        return count;
    }

    public static class Properties {
    }
}
