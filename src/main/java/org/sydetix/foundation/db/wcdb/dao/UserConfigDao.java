/*
 * Maps the per-account settings and profile record between the USER_CONFIG table and UserConfig
 * objects through three static methods that keep no state. createTable defines the schema,
 * readFromCursor builds a UserConfig from the cursor's current row, and toContentValues produces
 * the column map used to write one back. UIN is unique, so the table holds at most one row per
 * UIN. The three methods must agree on every column name string.
 */
package org.sydetix.foundation.db.wcdb.dao;

import android.content.ContentValues;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import org.sydetix.foundation.db.greendao.bean.UserConfig;

public class UserConfigDao {
    /**
     * No index is created, so ifNotExists affects only the single CREATE TABLE. With false,
     * calling this on a database that already has the table throws.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String prefix = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + prefix + "\"USER_CONFIG\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"UIN\" INTEGER NOT NULL UNIQUE ," +
                "\"MSG_LAST_OFFSET\" INTEGER NOT NULL ," +
                "\"NICK_NAME\" TEXT," +
                "\"LANG_CODE\" TEXT," +
                "\"PHONE\" TEXT," +
                "\"SMALL_AVATAR_URL\" TEXT," +
                "\"ORIGINAL_AVATAR_URL\" TEXT," +
                "\"EMAIL\" TEXT," +
                "\"QR_CODE_STRING\" TEXT," +
                "\"XIANLIAO_ID\" TEXT," +
                "\"GENDER\" INTEGER NOT NULL ," +
                "\"IS_LOGIN\" INTEGER NOT NULL ," +
                "\"M_ENABLE_FIND_BY_PHONE\" INTEGER NOT NULL ," +
                "\"M_ENABLE_FIND_BY_XIAN_LIAO_ID\" INTEGER NOT NULL ," +
                "\"ADD_ME_BY_GROUP_FLAG\" INTEGER NOT NULL ," +
                "\"ADD_ME_BY_QRCODE_FLAG\" INTEGER NOT NULL ," +
                "\"ADD_ME_BY_CONTACT_CARD_FLAG\" INTEGER NOT NULL ," +
                "\"XIANLIAO_ID_ALREADY_SET_FLAG\" INTEGER NOT NULL ," +
                "\"NOTICE_SWITCH\" INTEGER NOT NULL ," +
                "\"NOTICE_SOUND\" INTEGER NOT NULL ," +
                "\"NOTICE_VIBRATE\" INTEGER NOT NULL ," +
                "\"NOTICE_SHAKE\" INTEGER NOT NULL ," +
                "\"SENDER_NAME\" INTEGER NOT NULL ," +
                "\"LOGIN_PWD\" INTEGER NOT NULL ," +
                "\"PAY_PWD\" INTEGER NOT NULL ," +
                "\"BACKGROUND\" TEXT," +
                "\"TEXT_SIZE\" INTEGER NOT NULL ," +
                "\"SWITCH1\" INTEGER NOT NULL ," +
                "\"SWITCH2\" INTEGER NOT NULL ," +
                "\"SWITCH3\" INTEGER NOT NULL ," +
                "\"JRMF_UID\" TEXT," +
                "\"JRMF_TOKEN\" TEXT," +
                "\"SAFE_PASSWORD\" TEXT," +
                "\"SAFE_PROTECT_STATE\" INTEGER NOT NULL," +
                "\"SMALL_PHOTO_URL\" TEXT," +
                "\"ORIGINAL_PHOTO_URL\" TEXT);");
    }

    /**
     * Uses the current row without moving the cursor and returns null only when the cursor is null
     * or closed. If a column is missing from the query, getColumnIndex gives -1 and the read
     * throws. The exception is then printed, and the entity is returned with the later fields
     * unread.
     */
    public static UserConfig readFromCursor(Cursor cursor) {
        UserConfig entity = null;
        if (cursor != null && !cursor.isClosed()) {
            try {
                entity = new UserConfig();
                entity.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                // id and uin go through setters while the remaining fields are written directly;
                // toContentValues reads the two back through getId and getUin.
                entity.setUin(cursor.getLong(cursor.getColumnIndex("UIN")));
                entity.msgLastOffset = cursor.getLong(cursor.getColumnIndex("MSG_LAST_OFFSET"));
                entity.nickName = cursor.getString(cursor.getColumnIndex("NICK_NAME"));
                entity.langCode = cursor.getString(cursor.getColumnIndex("LANG_CODE"));
                entity.phone = cursor.getString(cursor.getColumnIndex("PHONE"));
                entity.smallAvatarUrl = cursor.getString(cursor.getColumnIndex("SMALL_AVATAR_URL"));
                entity.originalAvatarUrl = cursor.getString(cursor.getColumnIndex("ORIGINAL_AVATAR_URL"));
                entity.email = cursor.getString(cursor.getColumnIndex("EMAIL"));
                entity.qrCodeString = cursor.getString(cursor.getColumnIndex("QR_CODE_STRING"));
                entity.xianliaoId = cursor.getString(cursor.getColumnIndex("XIANLIAO_ID"));
                // The byte cast keeps only the low 8 bits, so a stored 257 would read as 1.
                entity.gender = (byte) cursor.getInt(cursor.getColumnIndex("GENDER"));
                // Flags are true only for a stored 1; 0, 2 or any other value reads as false.
                entity.isLogin = cursor.getInt(cursor.getColumnIndex("IS_LOGIN")) == 1;
                entity.mEnableFindByPhone = cursor.getInt(cursor.getColumnIndex("M_ENABLE_FIND_BY_PHONE")) == 1;
                entity.mEnableFindByXianLiaoId = cursor.getInt(cursor.getColumnIndex("M_ENABLE_FIND_BY_XIAN_LIAO_ID")) == 1;
                entity.addMeByGroupFlag = cursor.getInt(cursor.getColumnIndex("ADD_ME_BY_GROUP_FLAG")) == 1;
                entity.addMeByQrcodeFlag = cursor.getInt(cursor.getColumnIndex("ADD_ME_BY_QRCODE_FLAG")) == 1;
                entity.addMeByContactCardFlag = cursor.getInt(cursor.getColumnIndex("ADD_ME_BY_CONTACT_CARD_FLAG")) == 1;
                entity.xianliaoIdAlreadySetFlag = cursor.getInt(cursor.getColumnIndex("XIANLIAO_ID_ALREADY_SET_FLAG")) == 1;
                entity.noticeSwitch = cursor.getInt(cursor.getColumnIndex("NOTICE_SWITCH")) == 1;
                entity.noticeSound = cursor.getInt(cursor.getColumnIndex("NOTICE_SOUND")) == 1;
                entity.noticeVibrate = cursor.getInt(cursor.getColumnIndex("NOTICE_VIBRATE")) == 1;
                entity.noticeShake = cursor.getInt(cursor.getColumnIndex("NOTICE_SHAKE")) == 1;
                entity.senderName = cursor.getInt(cursor.getColumnIndex("SENDER_NAME")) == 1;
                entity.loginPwd = cursor.getInt(cursor.getColumnIndex("LOGIN_PWD")) == 1;
                entity.payPwd = cursor.getInt(cursor.getColumnIndex("PAY_PWD")) == 1;
                entity.background = cursor.getString(cursor.getColumnIndex("BACKGROUND"));
                entity.textSize = cursor.getInt(cursor.getColumnIndex("TEXT_SIZE"));
                entity.switch1 = cursor.getInt(cursor.getColumnIndex("SWITCH1")) == 1;
                entity.switch2 = cursor.getInt(cursor.getColumnIndex("SWITCH2")) == 1;
                entity.switch3 = cursor.getInt(cursor.getColumnIndex("SWITCH3")) == 1;
                entity.jrmfUid = cursor.getString(cursor.getColumnIndex("JRMF_UID"));
                entity.jrmfToken = cursor.getString(cursor.getColumnIndex("JRMF_TOKEN"));
                entity.safePassword = cursor.getString(cursor.getColumnIndex("SAFE_PASSWORD"));
                // SAFE_PROTECT_STATE is also read as a flag, so only a stored 1 counts as true.
                entity.safeProtectState = cursor.getInt(cursor.getColumnIndex("SAFE_PROTECT_STATE")) == 1;
                entity.smallPhotoUrl = cursor.getString(cursor.getColumnIndex("SMALL_PHOTO_URL"));
                entity.originalPhotoUrl = cursor.getString(cursor.getColumnIndex("ORIGINAL_PHOTO_URL"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return entity;
    }

    /**
     * Returns null for a null entity. Otherwise it puts every column, _id and UIN included, so the
     * map describes a full row. Boolean fields are bound as 1 or 0, which is what the == 1 tests
     * in readFromCursor expect.
     */
    public static ContentValues toContentValues(UserConfig entity) {
        ContentValues values = null;
        if (entity != null) {
            values = new ContentValues();
            values.put("_id", entity.getId());
            values.put("UIN", entity.getUin());
            values.put("MSG_LAST_OFFSET", entity.msgLastOffset);
            values.put("NICK_NAME", entity.nickName);
            values.put("LANG_CODE", entity.langCode);
            values.put("PHONE", entity.phone);
            values.put("SMALL_AVATAR_URL", entity.smallAvatarUrl);
            values.put("ORIGINAL_AVATAR_URL", entity.originalAvatarUrl);
            values.put("EMAIL", entity.email);
            values.put("QR_CODE_STRING", entity.qrCodeString);
            values.put("XIANLIAO_ID", entity.xianliaoId);
            // gender is a byte, so the stored integer stays within -128 to 127 and reads back
            // unchanged.
            values.put("GENDER", entity.gender);
            values.put("IS_LOGIN", entity.isLogin);
            values.put("M_ENABLE_FIND_BY_PHONE", entity.mEnableFindByPhone);
            values.put("M_ENABLE_FIND_BY_XIAN_LIAO_ID", entity.mEnableFindByXianLiaoId);
            values.put("ADD_ME_BY_GROUP_FLAG", entity.addMeByGroupFlag);
            values.put("ADD_ME_BY_QRCODE_FLAG", entity.addMeByQrcodeFlag);
            values.put("ADD_ME_BY_CONTACT_CARD_FLAG", entity.addMeByContactCardFlag);
            values.put("XIANLIAO_ID_ALREADY_SET_FLAG", entity.xianliaoIdAlreadySetFlag);
            values.put("NOTICE_SWITCH", entity.noticeSwitch);
            values.put("NOTICE_SOUND", entity.noticeSound);
            values.put("NOTICE_VIBRATE", entity.noticeVibrate);
            values.put("NOTICE_SHAKE", entity.noticeShake);
            values.put("SENDER_NAME", entity.senderName);
            values.put("LOGIN_PWD", entity.loginPwd);
            values.put("PAY_PWD", entity.payPwd);
            values.put("BACKGROUND", entity.background);
            values.put("TEXT_SIZE", entity.textSize);
            values.put("SWITCH1", entity.switch1);
            values.put("SWITCH2", entity.switch2);
            values.put("SWITCH3", entity.switch3);
            values.put("JRMF_UID", entity.jrmfUid);
            values.put("JRMF_TOKEN", entity.jrmfToken);
            values.put("SAFE_PASSWORD", entity.safePassword);
            // Written as a Boolean, which matches the flag reading of this INTEGER column in
            // readFromCursor.
            values.put("SAFE_PROTECT_STATE", entity.safeProtectState);
            values.put("SMALL_PHOTO_URL", entity.smallPhotoUrl);
            values.put("ORIGINAL_PHOTO_URL", entity.originalPhotoUrl);
        }

        return values;
    }

    public static class Properties {
    }
}
