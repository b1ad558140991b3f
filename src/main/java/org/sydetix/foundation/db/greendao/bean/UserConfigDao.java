/*
 * Maps UserConfig entities to the 37-column USER_CONFIG table for greenDAO. createTable creates
 * the table; bindValues copies an entity into a statement; readKey and the two readEntity methods
 * rebuild or refresh an entity from a cursor. The column order in Properties, the CREATE
 * statement, the binds numbered from 1 and the offset-based reads must match one to one, so a new
 * column has to go at the same position in all of them. Text columns allow NULL and are bound only
 * when non-null; every numeric and boolean column is NOT NULL and bound on every call.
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
 * DAO for table "USER_CONFIG". Profile, settings and message offset of the signed-in account, one row per uin.
 */
public class UserConfigDao extends AbstractDao<UserConfig, Long> {

    /**
     * Table name used by greenDAO when it builds the statements for this DAO.
     */
    public static final String TABLENAME = "USER_CONFIG";

    /**
     * Properties of entity UserConfig; the ordinal is the column position.
     */
    public static class Properties {
        /**
         * Ordinal n is read at cursor index offset+n and bound at parameter n+1. For example,
         * TextSize has ordinal 27, is read at offset+27 and bound at 28.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uin = new Property(1, long.class, "uin", false, "UIN");
        public final static Property MsgLastOffset = new Property(2, long.class, "msgLastOffset", false, "MSG_LAST_OFFSET");
        public final static Property NickName = new Property(3, String.class, "nickName", false, "NICK_NAME");
        public final static Property LangCode = new Property(4, String.class, "langCode", false, "LANG_CODE");
        public final static Property Phone = new Property(5, String.class, "phone", false, "PHONE");
        public final static Property SmallAvatarUrl = new Property(6, String.class, "smallAvatarUrl", false, "SMALL_AVATAR_URL");
        public final static Property OriginalAvatarUrl = new Property(7, String.class, "originalAvatarUrl", false, "ORIGINAL_AVATAR_URL");
        public final static Property Email = new Property(8, String.class, "email", false, "EMAIL");
        public final static Property QrCodeString = new Property(9, String.class, "qrCodeString", false, "QR_CODE_STRING");
        public final static Property XianliaoId = new Property(10, String.class, "xianliaoId", false, "XIANLIAO_ID");
        /**
         * A byte property stored in an INTEGER column; readEntity narrows the stored short back to
         * a byte.
         */
        public final static Property Gender = new Property(11, byte.class, "gender", false, "GENDER");
        /**
         * Each boolean property from here on is stored as INTEGER 1 or 0.
         */
        public final static Property IsLogin = new Property(12, boolean.class, "isLogin", false, "IS_LOGIN");
        public final static Property MEnableFindByPhone = new Property(13, boolean.class, "mEnableFindByPhone", false, "M_ENABLE_FIND_BY_PHONE");
        public final static Property MEnableFindByXianLiaoId = new Property(14, boolean.class, "mEnableFindByXianLiaoId", false, "M_ENABLE_FIND_BY_XIAN_LIAO_ID");
        public final static Property AddMeByGroupFlag = new Property(15, boolean.class, "addMeByGroupFlag", false, "ADD_ME_BY_GROUP_FLAG");
        public final static Property AddMeByQrcodeFlag = new Property(16, boolean.class, "addMeByQrcodeFlag", false, "ADD_ME_BY_QRCODE_FLAG");
        public final static Property AddMeByContactCardFlag = new Property(17, boolean.class, "addMeByContactCardFlag", false, "ADD_ME_BY_CONTACT_CARD_FLAG");
        public final static Property XianliaoIdAlreadySetFlag = new Property(18, boolean.class, "xianliaoIdAlreadySetFlag", false, "XIANLIAO_ID_ALREADY_SET_FLAG");
        public final static Property NoticeSwitch = new Property(19, boolean.class, "noticeSwitch", false, "NOTICE_SWITCH");
        public final static Property NoticeSound = new Property(20, boolean.class, "noticeSound", false, "NOTICE_SOUND");
        public final static Property NoticeVibrate = new Property(21, boolean.class, "noticeVibrate", false, "NOTICE_VIBRATE");
        public final static Property NoticeShake = new Property(22, boolean.class, "noticeShake", false, "NOTICE_SHAKE");
        public final static Property SenderName = new Property(23, boolean.class, "senderName", false, "SENDER_NAME");
        public final static Property LoginPwd = new Property(24, boolean.class, "loginPwd", false, "LOGIN_PWD");
        public final static Property PayPwd = new Property(25, boolean.class, "payPwd", false, "PAY_PWD");
        public final static Property Background = new Property(26, String.class, "background", false, "BACKGROUND");
        public final static Property TextSize = new Property(27, int.class, "textSize", false, "TEXT_SIZE");
        public final static Property Switch1 = new Property(28, boolean.class, "switch1", false, "SWITCH1");
        public final static Property Switch2 = new Property(29, boolean.class, "switch2", false, "SWITCH2");
        public final static Property Switch3 = new Property(30, boolean.class, "switch3", false, "SWITCH3");
        public final static Property JrmfUid = new Property(31, String.class, "jrmfUid", false, "JRMF_UID");
        public final static Property JrmfToken = new Property(32, String.class, "jrmfToken", false, "JRMF_TOKEN");
        public final static Property SafePassword = new Property(33, String.class, "safePassword", false, "SAFE_PASSWORD");
        public final static Property SafeProtectState = new Property(34, boolean.class, "safeProtectState", false, "SAFE_PROTECT_STATE");
        public final static Property SmallPhotoUrl = new Property(35, String.class, "smallPhotoUrl", false, "SMALL_PHOTO_URL");
        public final static Property OriginalPhotoUrl = new Property(36, String.class, "originalPhotoUrl", false, "ORIGINAL_PHOTO_URL");
    }

    public UserConfigDao(DaoConfig config) {
        super(config);
    }

    public UserConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // UIN is UNIQUE, so inserting a second row with the same uin raises a constraint exception
        // instead of adding a duplicate. Only the table is guarded by the IF NOT EXISTS prefix,
        // because this table has no index.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_CONFIG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UIN\" INTEGER NOT NULL UNIQUE ," + // 1: uin
                "\"MSG_LAST_OFFSET\" INTEGER NOT NULL ," + // 2: msgLastOffset
                "\"NICK_NAME\" TEXT ," + // 3: nickName
                "\"LANG_CODE\" TEXT ," + // 4: langCode
                "\"PHONE\" TEXT ," + // 5: phone
                "\"SMALL_AVATAR_URL\" TEXT ," + // 6: smallAvatarUrl
                "\"ORIGINAL_AVATAR_URL\" TEXT ," + // 7: originalAvatarUrl
                "\"EMAIL\" TEXT ," + // 8: email
                "\"QR_CODE_STRING\" TEXT ," + // 9: qrCodeString
                "\"XIANLIAO_ID\" TEXT ," + // 10: xianliaoId
                "\"GENDER\" INTEGER NOT NULL ," + // 11: gender
                "\"IS_LOGIN\" INTEGER NOT NULL ," + // 12: isLogin
                "\"M_ENABLE_FIND_BY_PHONE\" INTEGER NOT NULL ," + // 13: mEnableFindByPhone
                "\"M_ENABLE_FIND_BY_XIAN_LIAO_ID\" INTEGER NOT NULL ," + // 14: mEnableFindByXianLiaoId
                "\"ADD_ME_BY_GROUP_FLAG\" INTEGER NOT NULL ," + // 15: addMeByGroupFlag
                "\"ADD_ME_BY_QRCODE_FLAG\" INTEGER NOT NULL ," + // 16: addMeByQrcodeFlag
                "\"ADD_ME_BY_CONTACT_CARD_FLAG\" INTEGER NOT NULL ," + // 17: addMeByContactCardFlag
                "\"XIANLIAO_ID_ALREADY_SET_FLAG\" INTEGER NOT NULL ," + // 18: xianliaoIdAlreadySetFlag
                "\"NOTICE_SWITCH\" INTEGER NOT NULL ," + // 19: noticeSwitch
                "\"NOTICE_SOUND\" INTEGER NOT NULL ," + // 20: noticeSound
                "\"NOTICE_VIBRATE\" INTEGER NOT NULL ," + // 21: noticeVibrate
                "\"NOTICE_SHAKE\" INTEGER NOT NULL ," + // 22: noticeShake
                "\"SENDER_NAME\" INTEGER NOT NULL ," + // 23: senderName
                "\"LOGIN_PWD\" INTEGER NOT NULL ," + // 24: loginPwd
                "\"PAY_PWD\" INTEGER NOT NULL ," + // 25: payPwd
                "\"BACKGROUND\" TEXT ," + // 26: background
                "\"TEXT_SIZE\" INTEGER NOT NULL ," + // 27: textSize
                "\"SWITCH1\" INTEGER NOT NULL ," + // 28: switch1
                "\"SWITCH2\" INTEGER NOT NULL ," + // 29: switch2
                "\"SWITCH3\" INTEGER NOT NULL ," + // 30: switch3
                "\"JRMF_UID\" TEXT ," + // 31: jrmfUid
                "\"JRMF_TOKEN\" TEXT ," + // 32: jrmfToken
                "\"SAFE_PASSWORD\" TEXT ," + // 33: safePassword
                "\"SAFE_PROTECT_STATE\" INTEGER NOT NULL ," + // 34: safeProtectState
                "\"SMALL_PHOTO_URL\" TEXT ," + // 35: smallPhotoUrl
                "\"ORIGINAL_PHOTO_URL\" TEXT);"); // 36: originalPhotoUrl
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserConfig entity) {
        // greenDAO reuses statements across rows, so the previous entity's values are cleared
        // first. Otherwise a null text field would keep the last bound value instead of becoming
        // NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // Leaving the id unbound makes it NULL, so an insert lets SQLite assign the next
        // AUTOINCREMENT value.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // uin is read through getUin, while most other fields are read directly; readEntity sets
        // it through setUin in the same way.
        stmt.bindLong(2, entity.getUin());
        stmt.bindLong(3, entity.msgLastOffset);
        // Text fields are bound only when non-null; an unbound parameter stays NULL after
        // clearBindings.
        if (entity.nickName != null) {
            stmt.bindString(4, entity.nickName);
        }
        if (entity.langCode != null) {
            stmt.bindString(5, entity.langCode);
        }
        if (entity.phone != null) {
            stmt.bindString(6, entity.phone);
        }
        if (entity.smallAvatarUrl != null) {
            stmt.bindString(7, entity.smallAvatarUrl);
        }
        if (entity.originalAvatarUrl != null) {
            stmt.bindString(8, entity.originalAvatarUrl);
        }
        if (entity.email != null) {
            stmt.bindString(9, entity.email);
        }
        if (entity.qrCodeString != null) {
            stmt.bindString(10, entity.qrCodeString);
        }
        if (entity.xianliaoId != null) {
            stmt.bindString(11, entity.xianliaoId);
        }
        // The byte widens to long on bind, and readEntity casts the short back to byte, so a
        // gender of 2 is stored as 2 and reads back as 2.
        stmt.bindLong(12, entity.gender);
        // Booleans are bound as 1 or 0 to fit the NOT NULL INTEGER columns; readEntity treats any
        // nonzero value as true.
        stmt.bindLong(13, entity.isLogin ? 1L : 0L);
        stmt.bindLong(14, entity.mEnableFindByPhone ? 1L : 0L);
        stmt.bindLong(15, entity.mEnableFindByXianLiaoId ? 1L : 0L);
        stmt.bindLong(16, entity.addMeByGroupFlag ? 1L : 0L);
        stmt.bindLong(17, entity.addMeByQrcodeFlag ? 1L : 0L);
        stmt.bindLong(18, entity.addMeByContactCardFlag ? 1L : 0L);
        stmt.bindLong(19, entity.xianliaoIdAlreadySetFlag ? 1L : 0L);
        stmt.bindLong(20, entity.noticeSwitch ? 1L : 0L);
        stmt.bindLong(21, entity.noticeSound ? 1L : 0L);
        stmt.bindLong(22, entity.noticeVibrate ? 1L : 0L);
        stmt.bindLong(23, entity.noticeShake ? 1L : 0L);
        stmt.bindLong(24, entity.senderName ? 1L : 0L);
        stmt.bindLong(25, entity.loginPwd ? 1L : 0L);
        stmt.bindLong(26, entity.payPwd ? 1L : 0L);
        // background is ordinal 26, so it binds to parameter 27 and sits between the boolean block
        // and textSize.
        if (entity.background != null) {
            stmt.bindString(27, entity.background);
        }
        // textSize is an int bound to a NOT NULL INTEGER column and read back with getInt.
        stmt.bindLong(28, entity.textSize);
        stmt.bindLong(29, entity.switch1 ? 1L : 0L);
        stmt.bindLong(30, entity.switch2 ? 1L : 0L);
        stmt.bindLong(31, entity.switch3 ? 1L : 0L);
        if (entity.jrmfUid != null) {
            stmt.bindString(32, entity.jrmfUid);
        }
        if (entity.jrmfToken != null) {
            stmt.bindString(33, entity.jrmfToken);
        }
        if (entity.safePassword != null) {
            stmt.bindString(34, entity.safePassword);
        }
        // SAFE_PROTECT_STATE is ordinal 34, so it binds to parameter 35, between the two nullable
        // text groups.
        stmt.bindLong(35, entity.safeProtectState ? 1L : 0L);
        if (entity.smallPhotoUrl != null) {
            stmt.bindString(36, entity.smallPhotoUrl);
        }
        if (entity.originalPhotoUrl != null) {
            // Parameter 37 is the last of the 37 columns, matching ordinal 36.
            stmt.bindString(37, entity.originalPhotoUrl);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserConfig entity) {
        // Wraps the raw SQLite statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when _id is NULL, which marks an entity with no key.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public UserConfig readEntity(Cursor cursor, int offset) {
        // Arguments are passed in column order 0 to 36, and the UserConfig constructor receives
        // them by position. Its parameters must therefore stay in this order, since adjacent
        // booleans or strings would be silently swapped.
        return new UserConfig(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.getLong(offset + 1),
                cursor.getLong(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),
                (byte) cursor.getShort(offset + 11),
                cursor.getShort(offset + 12) != 0,
                cursor.getShort(offset + 13) != 0,
                cursor.getShort(offset + 14) != 0,
                cursor.getShort(offset + 15) != 0,
                cursor.getShort(offset + 16) != 0,
                cursor.getShort(offset + 17) != 0,
                cursor.getShort(offset + 18) != 0,
                cursor.getShort(offset + 19) != 0,
                cursor.getShort(offset + 20) != 0,
                cursor.getShort(offset + 21) != 0,
                cursor.getShort(offset + 22) != 0,
                cursor.getShort(offset + 23) != 0,
                cursor.getShort(offset + 24) != 0,
                cursor.getShort(offset + 25) != 0,
                cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26),
                cursor.getInt(offset + 27),
                cursor.getShort(offset + 28) != 0,
                cursor.getShort(offset + 29) != 0,
                cursor.getShort(offset + 30) != 0,
                cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31),
                cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32),
                cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33),
                cursor.getShort(offset + 34) != 0,
                cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35),
                cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
    }

    @Override
    public void readEntity(Cursor cursor, UserConfig entity, int offset) {
        // Refreshes an existing object in place, column for column, so callers holding a reference
        // see the current row.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        // Sets uin through setUin, mirroring how bindValues reads it with getUin.
        entity.setUin(cursor.getLong(offset + 1));
        entity.msgLastOffset = cursor.getLong(offset + 2);
        entity.nickName = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.langCode = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.phone = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.smallAvatarUrl = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.originalAvatarUrl = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.email = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.qrCodeString = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.xianliaoId = cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10);
        // Narrows the stored value back to the byte field, so values from -128 to 127 survive
        // unchanged.
        entity.gender = (byte) cursor.getShort(offset + 11);
        // Any nonzero stored value reads as true.
        entity.isLogin = cursor.getShort(offset + 12) != 0;
        entity.mEnableFindByPhone = cursor.getShort(offset + 13) != 0;
        entity.mEnableFindByXianLiaoId = cursor.getShort(offset + 14) != 0;
        entity.addMeByGroupFlag = cursor.getShort(offset + 15) != 0;
        entity.addMeByQrcodeFlag = cursor.getShort(offset + 16) != 0;
        entity.addMeByContactCardFlag = cursor.getShort(offset + 17) != 0;
        entity.xianliaoIdAlreadySetFlag = cursor.getShort(offset + 18) != 0;
        entity.noticeSwitch = cursor.getShort(offset + 19) != 0;
        entity.noticeSound = cursor.getShort(offset + 20) != 0;
        entity.noticeVibrate = cursor.getShort(offset + 21) != 0;
        entity.noticeShake = cursor.getShort(offset + 22) != 0;
        entity.senderName = cursor.getShort(offset + 23) != 0;
        entity.loginPwd = cursor.getShort(offset + 24) != 0;
        entity.payPwd = cursor.getShort(offset + 25) != 0;
        // A NULL column becomes null rather than an empty string.
        entity.background = cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26);
        // getInt matches the int field; booleans use getShort instead.
        entity.textSize = cursor.getInt(offset + 27);
        entity.switch1 = cursor.getShort(offset + 28) != 0;
        entity.switch2 = cursor.getShort(offset + 29) != 0;
        entity.switch3 = cursor.getShort(offset + 30) != 0;
        entity.jrmfUid = cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31);
        entity.jrmfToken = cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32);
        entity.safePassword = cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33);
        entity.safeProtectState = cursor.getShort(offset + 34) != 0;
        entity.smallPhotoUrl = cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35);
        entity.originalPhotoUrl = cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36);
    }

    @Override
    protected final Long updateKeyAfterInsert(UserConfig entity, long rowId) {
        // For an INTEGER PRIMARY KEY column, the rowId returned by SQLite is the _id value. For
        // example, a first insert into an empty table gives rowId 1, and the entity's id becomes
        // 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserConfig entity) {
        // Returns null for a null entity instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(UserConfig entity) {
        // An entity whose id is null counts as not yet stored. Unlike getKey, a null entity here
        // throws a NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO refresh and update existing UserConfig objects in place.
        return true;
    }
}
