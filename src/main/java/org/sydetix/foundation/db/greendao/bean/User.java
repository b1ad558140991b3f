/*
 * Represents one contact with profile, alias and phone-book fields, and moves it three ways:
 * through an Android Parcel, where writeToParcel and the Parcel constructor must use the same
 * order; through greenDAO active-entity calls once __setDaoSession has bound a UserDao; and
 * through update(), which writes to the WCDB USER table instead when DatabaseManager reports the
 * migration done. equals and hashCode use only uin, so two objects for the same uin match in sets
 * and maps whatever their other fields hold.
 */
package org.sydetix.foundation.db.greendao.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;

import org.greenrobot.greendao.DaoException;
import org.sydetix.foundation.db.wcdb.DatabaseManager;
import org.sydetix.foundation.utils.PinyinUtils;

/**
 * Contact entity kept through the greenDAO UserDao, or written straight into the WCDB "USER" table
 * while isMigrationDone() is true. Identity for equals() is the uin alone.
 */
public class User implements Parcelable {
    /**
     * Not written to the parcel and not copied by attach(), so an unparcelled User has a null id
     * and attach() leaves the receiver's own id in place.
     */
    private Long id;
    /**
     * Sole identity used by equals(), hashCode() and the UIN=? filter of the WCDB update.
     */
    public long uin;
    public String nickName;// 昵称
    public String langCode;
    public String phone;
    public String smallAvatarUrl;// 头像
    public String originalAvatarUrl;
    public String email;
    public String qrcodeString;
    public byte gender;
    public byte contactStatus;//保存联系人状态
    public String alias;//保存本机备注
    public boolean isBlock;//是否被拉入黑名单
    public boolean isMatch;//是否匹配上
    public String numberInPhoneBook;//手机通讯录的标识名
    public boolean isRecordEncrypt;
    public int vipLevel;//vip 等级
    public String xianliaoId;
    public String aliasMobile;
    public String aliasDesp;
    public String smallPhotoUrl;// 像册
    public String originalPhotoUrl;


    /**
     * Not a constructor or attach() field; it starts as an empty list, but the Parcel constructor
     * replaces it with what createStringArrayList returns, which is null when a null list was
     * written.
     */
    public ArrayList<String> phones = new ArrayList<>();//手机通讯录联系人手机列表

    /**
     * Also outside the full constructor and attach(); it is parcelled, but both public
     * constructors leave it as "".
     */
    public String displayName = "";

    /**
     * Used for active entity operations.
     */
    private transient UserDao myDao;

    /**
     * Set together with myDao in __setDaoSession; both are transient and neither travels through a
     * Parcel, so an unparcelled User starts detached.
     */
    private transient DaoSession daoSession;


    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * one side without the other shifts every later read, and booleans come back as byte != 0.
     */
    protected User(Parcel in) {
        uin = in.readLong();
        nickName = in.readString();
        langCode = in.readString();
        phone = in.readString();
        smallAvatarUrl = in.readString();
        originalAvatarUrl = in.readString();
        email = in.readString();
        qrcodeString = in.readString();
        gender = in.readByte();
        contactStatus = in.readByte();
        alias = in.readString();
        isBlock = in.readByte() != 0;
        isMatch = in.readByte() != 0;
        numberInPhoneBook = in.readString();
        isRecordEncrypt = in.readByte() != 0;
        phones = in.createStringArrayList();
        displayName = in.readString();
        // vipLevel sits after displayName in the stream rather than in field order, matching
        // writeToParcel.
        vipLevel = in.readInt();
        xianliaoId = in.readString();
        aliasMobile = in.readString();
        aliasDesp = in.readString();
        smallPhotoUrl = in.readString();
        originalPhotoUrl = in.readString();
    }

    /**
     * Field initializers already set displayName to "" and phones to an empty list; this only
     * repeats the displayName default.
     */
    public User() {
        this.displayName = "";
    }

    /**
     * Full-field constructor in column order; phones and displayName are not parameters and keep
     * their initializer values.
     */
    public User(Long id, long uin, String nickName, String langCode, String phone,
                String smallAvatarUrl, String originalAvatarUrl, String email, String qrcodeString,
                byte gender, byte contactStatus, String alias, boolean isBlock,
                boolean isMatch, String numberInPhoneBook, boolean isRecordEncrypt,
                int vipLevel, String xianliaoId, String aliasMobile, String aliasDesp,
                String smallPhotoUrl, String originalPhotoUrl) {
        this.id = id;
        this.uin = uin;
        this.nickName = nickName;
        this.langCode = langCode;
        this.phone = phone;
        this.smallAvatarUrl = smallAvatarUrl;
        this.originalAvatarUrl = originalAvatarUrl;
        this.email = email;
        this.qrcodeString = qrcodeString;
        this.gender = gender;
        this.contactStatus = contactStatus;
        this.alias = alias;
        this.isBlock = isBlock;
        this.isMatch = isMatch;
        this.numberInPhoneBook = numberInPhoneBook;
        this.isRecordEncrypt = isRecordEncrypt;
        this.vipLevel = vipLevel;
        this.xianliaoId = xianliaoId;
        this.aliasMobile = aliasMobile;
        this.aliasDesp = aliasDesp;
        this.smallPhotoUrl = smallPhotoUrl;
        this.originalPhotoUrl = originalPhotoUrl;
    }

    /**
     * Copies every persisted field except id from user onto this object, leaving id, phones,
     * displayName and the DAO binding untouched, so a bound entity can take new values and then go
     * through update() under its own row id; a null user throws NullPointerException.
     */
    public void attach(User user) {
        this.uin = user.uin;
        this.nickName = user.nickName;
        this.langCode = user.langCode;
        this.phone = user.phone;
        this.smallAvatarUrl = user.smallAvatarUrl;
        this.originalAvatarUrl = user.originalAvatarUrl;
        this.email = user.email;
        this.qrcodeString = user.qrcodeString;
        this.gender = user.gender;
        this.contactStatus = user.contactStatus;
        this.alias = user.alias;
        this.isBlock = user.isBlock;
        this.isMatch = user.isMatch;
        this.numberInPhoneBook = user.numberInPhoneBook;
        this.isRecordEncrypt = user.isRecordEncrypt;
        this.vipLevel = user.vipLevel;
        this.xianliaoId = user.xianliaoId;
        this.aliasMobile = user.aliasMobile;
        this.aliasDesp = user.aliasDesp;
        this.smallPhotoUrl = user.smallPhotoUrl;
        this.originalPhotoUrl = user.originalPhotoUrl;
    }


    /**
     * Uses alias when it is non-empty, else nickName, converts it with PinyinUtils.toPinyin and
     * trims; alias null and nickName null give "", alias "" with nickName "abc" gives
     * toPinyin("abc") trimmed, and a null from toPinyin also becomes "".
     */
    public String getSortPinyinName() {
        String name = TextUtils.isEmpty(alias) ? nickName : alias;
        if (!TextUtils.isEmpty(name)) {
            name = PinyinUtils.toPinyin(name);
        }
        return name == null ? "" : name.trim();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof User) {
            User other = (User) obj;
            // Only uin is compared, so objects differing in id or any profile field still count as
            // equal; null fails the instanceof test and yields false.
            return other.uin == this.uin;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low ones, the same value Long.hashCode gives; for uin
        // 0x100000001 that is 0x100000001 ^ 0x1 = 0x100000000, which casts to 0.
        return (int) (uin ^ (uin >>> 32));
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUin() {
        return this.uin;
    }

    public void setUin(long uin) {
        this.uin = uin;
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getLangCode() {
        return this.langCode;
    }

    public void setLangCode(String langCode) {
        this.langCode = langCode;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSmallAvatarUrl() {
        return this.smallAvatarUrl;
    }

    public void setSmallAvatarUrl(String smallAvatarUrl) {
        this.smallAvatarUrl = smallAvatarUrl;
    }

    public String getOriginalAvatarUrl() {
        return this.originalAvatarUrl;
    }

    public void setOriginalAvatarUrl(String originalAvatarUrl) {
        this.originalAvatarUrl = originalAvatarUrl;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getQrcodeString() {
        return this.qrcodeString;
    }

    public void setQrcodeString(String qrcodeString) {
        this.qrcodeString = qrcodeString;
    }

    public byte getGender() {
        return this.gender;
    }

    public void setGender(byte gender) {
        this.gender = gender;
    }

    public byte getContactStatus() {
        return this.contactStatus;
    }

    public void setContactStatus(byte contactStatus) {
        this.contactStatus = contactStatus;
    }

    public String getAlias() {
        return this.alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public boolean getIsBlock() {
        return this.isBlock;
    }

    public void setIsBlock(boolean isBlock) {
        this.isBlock = isBlock;
    }

    public boolean getIsMatch() {
        return this.isMatch;
    }

    public void setIsMatch(boolean isMatch) {
        this.isMatch = isMatch;
    }

    public String getNumberInPhoneBook() {
        return this.numberInPhoneBook;
    }

    public void setNumberInPhoneBook(String numberInPhoneBook) {
        this.numberInPhoneBook = numberInPhoneBook;
    }

    public boolean getIsRecordEncrypt() {
        return this.isRecordEncrypt;
    }

    public void setIsRecordEncrypt(boolean isRecordEncrypt) {
        this.isRecordEncrypt = isRecordEncrypt;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is null until __setDaoSession binds a session, and again after it is given null or
        // after the object is rebuilt from a Parcel.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Reloads this object's fields from its stored row, replacing in-memory edits made since.
        myDao.refresh(this);
    }

    /**
     * Writes the row straight into the WCDB database when that path is active,
     * otherwise a convenient call for {@link AbstractDao#update(Object)},
     * for which the entity must be attached to an entity context.
     */
    public void update() {
        // Once the migration is reported done, the greenDAO binding is not consulted at all, so a
        // detached User can still be written here.
        if (DatabaseManager.getInstance().isMigrationDone()) {
            String whereClause = "UIN=?";
            // uin is passed as its decimal text, so 12345 becomes "12345" and is matched against
            // the UIN column; if no row matches, nothing changes, and the returned row count is
            // not checked.
            String[] whereArgs = new String[]{String.valueOf(uin)};
            DatabaseManager.getInstance().getWritableDatabase().update("USER",
                    org.sydetix.foundation.db.wcdb.dao.UserDao.toContentValues(this),
                    whereClause, whereArgs);
        } else {
            // On the greenDAO path the entity must be bound; otherwise it throws the same
            // DaoException as delete() and refresh().
            if (myDao == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            myDao.update(this);
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract read back by User(Parcel); id and the DAO fields are
        // not written.
        dest.writeLong(uin);
        dest.writeString(nickName);
        dest.writeString(langCode);
        dest.writeString(phone);
        dest.writeString(smallAvatarUrl);
        dest.writeString(originalAvatarUrl);
        dest.writeString(email);
        dest.writeString(qrcodeString);
        dest.writeByte(gender);
        dest.writeByte(contactStatus);
        dest.writeString(alias);
        dest.writeByte((byte) (isBlock ? 1 : 0));
        dest.writeByte((byte) (isMatch ? 1 : 0));
        dest.writeString(numberInPhoneBook);
        dest.writeByte((byte) (isRecordEncrypt ? 1 : 0));
        // A null phones list is accepted here, and the reader then recreates null rather than an
        // empty list.
        dest.writeStringList(phones);
        dest.writeString(displayName);
        dest.writeInt(vipLevel);
        dest.writeString(xianliaoId);
        dest.writeString(aliasMobile);
        dest.writeString(aliasDesp);
        dest.writeString(smallPhotoUrl);
        dest.writeString(originalPhotoUrl);
    }

    /**
     * Parcelable factory that Android looks up by this name to rebuild User objects and typed
     * arrays of them.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            // Array slots start null; the caller fills them.
            return new User[size];
        }
    };

    public int getVipLevel() {
        return this.vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getXianliaoId() {
        return this.xianliaoId;
    }

    public void setXianliaoId(String xianliaoId) {
        this.xianliaoId = xianliaoId;
    }

    public String getAliasMobile() {
        return this.aliasMobile;
    }

    public void setAliasMobile(String aliasMobile) {
        this.aliasMobile = aliasMobile;
    }

    public String getAliasDesp() {
        return this.aliasDesp;
    }

    public void setAliasDesp(String aliasDesp) {
        this.aliasDesp = aliasDesp;
    }

    public ArrayList<String> getAliasMobileList() {
        ArrayList<String> aliasMobiles = null;
        try {
            // Parses aliasMobile as a JSON array of strings into a fresh list, so "[\"a\",\"b\"]"
            // gives two elements and edits to the list are not written back; the anonymous
            // TypeReference keeps the ArrayList<String> element type at runtime.
            aliasMobiles = JSON.parseObject(aliasMobile, new TypeReference<ArrayList<String>>() {
            });
        } catch (Exception e) {
            // Any parse exception is only printed, and the method then returns null, so callers
            // must handle a null list.
            e.printStackTrace();
        }
        return aliasMobiles;
    }

    public String getSmallPhotoUrl() {
        return this.smallPhotoUrl;
    }

    public void setSmallPhotoUrl(String smallPhotoUrl) {
        this.smallPhotoUrl = smallPhotoUrl;
    }

    public String getOriginalPhotoUrl() {
        return this.originalPhotoUrl;
    }

    public void setOriginalPhotoUrl(String originalPhotoUrl) {
        this.originalPhotoUrl = originalPhotoUrl;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: myDao becomes null, so delete(), refresh() and the
        // greenDAO branch of update() throw DaoException until a session is set again.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getUserDao() : null;
    }

}
