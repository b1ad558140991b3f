/*
 * Holds one file record as a greenDAO entity, keyed by the fields msgLocalId and dialogId, and
 * follows the same persistence pattern as LDialog. delete and refresh go only through the greenDAO
 * LFileDao set by __setDaoSession. update writes to the wcdb DatabaseManager's LFILE table once
 * isMigrationDone is true. Unlike LDialog it overrides neither equals nor hashCode, so two
 * instances are equal only when they are the same object.
 */
package org.sydetix.foundation.db.greendao.bean;

import org.greenrobot.greendao.DaoException;
import org.sydetix.foundation.db.wcdb.DatabaseManager;

public class LFile {

    /**
     * Boxed primary key that stays null until assigned; the post-migration update matches rows on
     * this value.
     */
    private Long id;
    public long msgLocalId;
    public long dialogId;
    public byte category;
    public String smallKey;
    public String originalKey;
    public String extension;
    public long createTime;
    public String encryptKey;
    public boolean burnAfterReadingFlag;


    /**
     * Transient, so serialization drops both fields and a deserialized copy is detached.
     */
    private transient DaoSession daoSession;
    private transient LFileDao myDao;

    /**
     * Arguments are copied field by field in this order. The DAO session is not set, so the entity
     * starts detached.
     */
    public LFile(Long id, long msgLocalId, long dialogId, byte category, String smallKey, String originalKey,
                 String extension, long createTime, String encryptKey, boolean burnAfterReadingFlag) {
        this.id = id;
        this.msgLocalId = msgLocalId;
        this.dialogId = dialogId;
        this.category = category;
        this.smallKey = smallKey;
        this.originalKey = originalKey;
        this.extension = extension;
        this.createTime = createTime;
        this.encryptKey = encryptKey;
        this.burnAfterReadingFlag = burnAfterReadingFlag;
    }

    public LFile() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getMsgLocalId() {
        return this.msgLocalId;
    }

    public void setMsgLocalId(long msgLocalId) {
        this.msgLocalId = msgLocalId;
    }

    public long getDialogId() {
        return this.dialogId;
    }

    public void setDialogId(long dialogId) {
        this.dialogId = dialogId;
    }

    public byte getCategory() {
        return this.category;
    }

    public void setCategory(byte category) {
        this.category = category;
    }

    public String getSmallKey() {
        return this.smallKey;
    }

    public void setSmallKey(String smallKey) {
        this.smallKey = smallKey;
    }

    public String getOriginalKey() {
        return this.originalKey;
    }

    public void setOriginalKey(String originalKey) {
        this.originalKey = originalKey;
    }

    public String getExtension() {
        return this.extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getEncryptKey() {
        return this.encryptKey;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public boolean getBurnAfterReadingFlag() {
        return this.burnAfterReadingFlag;
    }

    public void setBurnAfterReadingFlag(boolean burnAfterReadingFlag) {
        this.burnAfterReadingFlag = burnAfterReadingFlag;
    }

    /** Deletes this entity through its DAO. Entity must be attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Reloads this entity through its DAO. Entity must be attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Writes this entity to the WCDB table when that database is active, else through its DAO (entity must then be attached). */
    public void update() {
        if (DatabaseManager.getInstance().isMigrationDone()) {
            // Matches on the _id primary key, unlike LDialog, which matches on DIALOG_ID; an id of
            // 7 gives the argument array {"7"}.
            String whereClause = "_id=?";
            String[] whereArgs = new String[]{String.valueOf(id)};
            // Uses the wcdb-side LFileDao, a different class from the greenDAO LFileDao held in
            // myDao, to build the column values.
            DatabaseManager.getInstance().getWritableDatabase().update("LFILE",
                    org.sydetix.foundation.db.wcdb.dao.LFileDao.toContentValues(this), whereClause, whereArgs);
        } else {
            if (myDao == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            myDao.update(this);
        }
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears myDao, after which delete, refresh and a pre-migration update
        // throw DaoException.
        myDao = daoSession != null ? daoSession.getLFileDao() : null;
    }

}
