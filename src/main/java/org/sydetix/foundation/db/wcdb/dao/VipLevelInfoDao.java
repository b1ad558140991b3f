/*
 * Creates the VIP_LEVEL_INFO table, which holds one row per distinct LEVEL, and turns a
 * VipLevelInfo into a ContentValues map for writing it. createTable must run before any write that
 * uses the map. The keys in toContentValues match the quoted column names in the schema.
 */
package org.sydetix.foundation.db.wcdb.dao;

import android.content.ContentValues;

import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.db.greendao.bean.VipLevelInfo;

public class VipLevelInfoDao {
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // true makes a repeated call a no-op; false makes it throw once the table exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // LEVEL is UNIQUE, so writing a second row with an existing level fails.
        // CHARM_CONVERT_RATIO is the only REAL column; every other column except _id is a NOT NULL
        // integer.
        db.execSQL("CREATE TABLE " + constraint + "\"VIP_LEVEL_INFO\" (" + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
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


    /**
     * A null entity returns null. Otherwise all eleven columns are put, _id included.
     */
    public static ContentValues toContentValues(VipLevelInfo entity) {
        ContentValues contentValues = null;
        if (entity != null) {
            contentValues = new ContentValues();
            contentValues.put("_id", entity.getId());
            contentValues.put("LEVEL", entity.level);
            contentValues.put("GROUP_NUM_LIMIT", entity.groupNumLimit);
            contentValues.put("GOLDEN_BEAN_NUM_LIMIT", entity.goldenBeanNumLimit);
            contentValues.put("GROUP_GOODS_NUM_LIMIT", entity.groupGoodsNumLimit);
            contentValues.put("CHARM_CONVERT_RATIO", entity.charmConvertRatio);
            contentValues.put("GROUP_OWNER_CHARM_LIMIT", entity.groupOwnerCharmLimit);
            contentValues.put("GROUP_MEMBER_CHARM_LIMIT", entity.groupMemberCharmLimit);
            contentValues.put("SUPPORT_CHARM_CONVERT", entity.supportCharmConvert);
            contentValues.put("PRICE", entity.price);
            contentValues.put("CHARM_CONVERT_NUM", entity.charmConvertNum);
        }
        return contentValues;
    }

    public static class Properties {
    }
}
