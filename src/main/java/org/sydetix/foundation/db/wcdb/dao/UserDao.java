/*
 * Creates the USER table with a unique index on UIN, and converts between its rows and User
 * objects in both directions. createTable runs first on a database. fromCursor reads the row a
 * caller's cursor currently points at, and toContentValues builds the column map for a write. All
 * three methods depend on the same quoted upper-case column names, so renaming a column means
 * changing it in every one of them.
 */
package org.sydetix.foundation.db.wcdb.dao;

import android.content.ContentValues;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.db.greendao.bean.User;

public class UserDao {

    /**
     * With ifNotExists false, both statements throw once the table or the index already exists, so
     * that form only works on a database that does not yet have them.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The trailing space keeps the keyword apart from the table name: true yields CREATE TABLE
        // IF NOT EXISTS "USER", false yields CREATE TABLE "USER". The same string is reused in the
        // index statement.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // UIN is UNIQUE here and is also covered by the unique index below, so a second row with
        // an existing UIN fails to insert. GENDER, CONTACT_STATUS, the three IS_ flags and
        // VIP_LEVEL are NOT NULL with no default, so an insert that leaves one of them out fails.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UIN\" INTEGER NOT NULL UNIQUE ," + // 1: uin
                "\"NICK_NAME\" TEXT," + // 2: nickName
                "\"LANG_CODE\" TEXT," + // 3: langCode
                "\"PHONE\" TEXT," + // 4: phone
                "\"SMALL_AVATAR_URL\" TEXT," + // 5: smallAvatarUrl
                "\"ORIGINAL_AVATAR_URL\" TEXT," + // 6: originalAvatarUrl
                "\"EMAIL\" TEXT," + // 7: email
                "\"QRCODE_STRING\" TEXT," + // 8: qrcodeString
                "\"GENDER\" INTEGER NOT NULL ," + // 9: gender
                "\"CONTACT_STATUS\" INTEGER NOT NULL ," + // 10: contactStatus
                "\"ALIAS\" TEXT," + // 11: alias
                "\"IS_BLOCK\" INTEGER NOT NULL ," + // 12: isBlock
                "\"IS_MATCH\" INTEGER NOT NULL ," + // 13: isMatch
                "\"NUMBER_IN_PHONE_BOOK\" TEXT," + // 14: numberInPhoneBook
                "\"IS_RECORD_ENCRYPT\" INTEGER NOT NULL ," + // 15: isRecordEncrypt
                "\"VIP_LEVEL\" INTEGER NOT NULL ," + // 16: vipLevel
                "\"XIANLIAO_ID\" TEXT," + // 17: xianliaoId
                "\"ALIAS_MOBILE\" TEXT," + // 18: aliasMobile
                "\"ALIAS_DESP\" TEXT," + // 19: aliasDesp
                "\"SMALL_PHOTO_URL\" TEXT," + // 20: smallPhotoUrl
                "\"ORIGINAL_PHOTO_URL\" TEXT);"); // 21: originalPhotoUrl
        // 创建好索引
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_USER_UIN" + " ON \"USER\"" + " (\"UIN\" ASC);");
    }


    /**
     * Reads the cursor's current row without moving the cursor, so the caller positions it first,
     * for example with moveToFirst. A null or closed cursor returns null. If any read throws, the
     * trace is printed and the User comes back with only the fields set before the exception.
     */
    public static User fromCursor(Cursor cursor) {
        User entity = null;
        if (cursor != null && !cursor.isClosed()) {
            try {
                entity = new User();
                // Each column is looked up by name, so the order of columns in the query does not
                // matter.
                entity.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                entity.uin = cursor.getLong(cursor.getColumnIndex("UIN"));
                entity.nickName = cursor.getString(cursor.getColumnIndex("NICK_NAME"));
                entity.langCode = cursor.getString(cursor.getColumnIndex("LANG_CODE"));
                entity.phone = cursor.getString(cursor.getColumnIndex("PHONE"));
                entity.smallAvatarUrl = cursor.getString(cursor.getColumnIndex("SMALL_AVATAR_URL"));
                entity.originalAvatarUrl = cursor.getString(cursor.getColumnIndex("ORIGINAL_AVATAR_URL"));
                entity.email = cursor.getString(cursor.getColumnIndex("EMAIL"));
                entity.qrcodeString = cursor.getString(cursor.getColumnIndex("QRCODE_STRING"));
                // getInt is narrowed to a byte, which keeps only the low 8 bits: a stored 300
                // reads back as 44 (300 - 256).
                entity.gender = (byte) (cursor.getInt(cursor.getColumnIndex("GENDER")));
                entity.contactStatus = (byte) (cursor.getInt(cursor.getColumnIndex("CONTACT_STATUS")));
                entity.alias = cursor.getString(cursor.getColumnIndex("ALIAS"));
                // Only a stored 1 counts as true; 0, 2 or -1 all read as false. IS_MATCH and
                // IS_RECORD_ENCRYPT follow the same rule.
                entity.isBlock = cursor.getInt(cursor.getColumnIndex("IS_BLOCK")) == 1;
                entity.isMatch = cursor.getInt(cursor.getColumnIndex("IS_MATCH")) == 1;
                entity.numberInPhoneBook = cursor.getString(cursor.getColumnIndex("NUMBER_IN_PHONE_BOOK"));
                entity.isRecordEncrypt = cursor.getInt(cursor.getColumnIndex("IS_RECORD_ENCRYPT")) == 1;
                entity.vipLevel = cursor.getInt(cursor.getColumnIndex("VIP_LEVEL"));
                entity.xianliaoId = cursor.getString(cursor.getColumnIndex("XIANLIAO_ID"));
                entity.aliasMobile = cursor.getString(cursor.getColumnIndex("ALIAS_MOBILE"));
                entity.aliasDesp = cursor.getString(cursor.getColumnIndex("ALIAS_DESP"));
                entity.smallPhotoUrl = cursor.getString(cursor.getColumnIndex("SMALL_PHOTO_URL"));
                entity.originalPhotoUrl = cursor.getString(cursor.getColumnIndex("ORIGINAL_PHOTO_URL"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return entity;
    }

    /**
     * A null entity returns null. Every column is put, _id included, so using this map for an
     * update also writes the _id column.
     */
    public static ContentValues toContentValues(User entity) {
        ContentValues contentValues = null;
        if (entity != null) {
            contentValues = new ContentValues();
            contentValues.put("_id", entity.getId());
            contentValues.put("UIN", entity.uin);
            contentValues.put("NICK_NAME", entity.nickName);
            contentValues.put("LANG_CODE", entity.langCode);
            contentValues.put("PHONE", entity.phone);
            contentValues.put("SMALL_AVATAR_URL", entity.smallAvatarUrl);
            contentValues.put("ORIGINAL_AVATAR_URL", entity.originalAvatarUrl);
            contentValues.put("EMAIL", entity.email);
            contentValues.put("QRCODE_STRING", entity.qrcodeString);
            contentValues.put("GENDER", entity.gender);
            contentValues.put("CONTACT_STATUS", entity.contactStatus);
            contentValues.put("ALIAS", entity.alias);
            contentValues.put("IS_BLOCK", entity.isBlock);
            contentValues.put("IS_MATCH", entity.isMatch);
            contentValues.put("NUMBER_IN_PHONE_BOOK", entity.numberInPhoneBook);
            contentValues.put("IS_RECORD_ENCRYPT", entity.isRecordEncrypt);
            contentValues.put("VIP_LEVEL", entity.vipLevel);
            contentValues.put("XIANLIAO_ID", entity.xianliaoId);
            contentValues.put("ALIAS_MOBILE", entity.aliasMobile);
            contentValues.put("ALIAS_DESP", entity.aliasDesp);
            contentValues.put("SMALL_PHOTO_URL", entity.smallPhotoUrl);
            contentValues.put("ORIGINAL_PHOTO_URL", entity.originalPhotoUrl);
        }
        return contentValues;
    }

    public static class Properties {
    }
}
