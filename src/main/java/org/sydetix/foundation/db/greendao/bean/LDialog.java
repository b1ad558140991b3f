/*
 * Holds one conversation's row as a greenDAO entity: the long constructor and the setters fill its
 * persisted columns, and some extra public fields are not constructor parameters. Persistence
 * takes two paths. delete and refresh always use the greenDAO LDialogDao obtained in
 * __setDaoSession, while update switches to the wcdb DatabaseManager once its isMigrationDone
 * reports true and writes the row matched by dialogId. A live session must be set through
 * __setDaoSession before delete, refresh or a pre-migration update, or each throws DaoException.
 * equals and hashCode rest on dialogId alone, never on the row id.
 */
package org.sydetix.foundation.db.greendao.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.DaoException;
import org.sydetix.foundation.db.wcdb.DatabaseManager;
import org.sydetix.foundation.ui.widget.AtMember;

public class LDialog {
    public boolean kickFlag = false;

    //群分享
    public boolean sharingGroupFlag = false;

    /**
     * Written only by the constructor and by setGroupMsgSeqOffset, whose guard keeps it from
     * moving backwards. It is volatile, so a write on one thread is visible to reads on other
     * threads.
     */
    private volatile long groupMsgSeqOffset = 0;

    /**
     * Unlike groupMsgSeqOffset, its setter overwrites without any check, so a smaller value can
     * replace a larger one.
     */
    private volatile long gettingGroupMsgSeqOffset = 0;

    /**
     * Public and volatile but not a constructor parameter and without a setter, so each instance
     * starts at 0 and only direct assignment changes it.
     */
    public volatile long lastGetNewMsgTime;

    public boolean msgLifetimeFlag = false;

    public long msgLifetime = 0;

    public long lastClearTime = 0;

    /**
     * Starts as an empty list rather than null, so callers can add to it without a null check; the
     * constructor leaves it untouched.
     */
    public List<String> groupMemberSmallAvatarUrlList = new ArrayList<>();

    public long lastMsgSeqNo;

    /**
     * Maps a Long key to a list of AtMember. Nothing in this class initializes it, so it stays
     * null until assigned, as do draftAtContactUinList and draftAtText.
     */
    public HashMap<Long, List<AtMember>> drafAtContactMap;

    public Set<Long> draftAtContactUinList;

    public CharSequence draftAtText;

    public String inputTip;

    public long lastPokeTime;

    public int vipLevel;
    /**
     * Boxed so it can be null; neither equals nor the post-migration update uses it, since both
     * rely on dialogId.
     */
    private Long id;
    public long dialogId;
    public String dialogTitle;
    public String smallAvatarUrl;
    public String backgroundImage;
    public boolean stickyFlag;
    public boolean muteFlag;
    public boolean blockFlag;
    public boolean burnAfterReadingFlag;
    public boolean takeScreenshotFlag;
    public boolean groupFlag;
    public int totalMemberNumber;
    public int unreadCount;
    public long topMessageSrcUin;
    public String topMessageSrcName;
    public boolean topMessageIsOut;
    public String topMessagePreContent;
    public String topMessagePostContent;
    public boolean topMessageMediaFlag;
    public int topMessageMediaConstructor;
    public long topMessageSendTime;
    public byte referenceFlag;
    public String draftText;
    public long topMsgLocalId;
    public int topMsgStatus;
    public boolean chatFlag;
    public long dialogKeyVersion;
    public String aesKey;
    public String aesIV;
    public int deleteFlag;
    public String qrCodeUrl; //群二维码
    public String originalAvatarUrl;  //头像原图
    public boolean isRecordEncrypt;


    /**
     * Transient, so Java serialization skips the session and the DAO; a deserialized copy comes
     * back detached and must be re-attached through __setDaoSession.
     */
    private transient DaoSession daoSession;
    private transient LDialogDao myDao;

    /**
     * Leaves every field at its declared initial value and the entity detached. Every persistence
     * call except a post-migration update throws until a session is set.
     */
    public LDialog() {
    }

    /**
     * Copies each argument into its field in parameter order, so callers must pass values in
     * exactly this sequence. groupMsgSeqOffset is assigned directly here, which bypasses the
     * forward-only guard in its setter. Fields with no parameter, such as lastMsgSeqNo,
     * lastGetNewMsgTime, inputTip and the draft mention fields, keep their declared initial
     * values, and the DAO session stays unset.
     */
    public LDialog(Long id, long dialogId, String dialogTitle, String smallAvatarUrl, String backgroundImage,
                   boolean stickyFlag, boolean muteFlag, boolean blockFlag, boolean burnAfterReadingFlag, boolean takeScreenshotFlag,
                   boolean groupFlag, int totalMemberNumber, int unreadCount, long topMessageSrcUin, String topMessageSrcName,
                   boolean topMessageIsOut, String topMessagePreContent, String topMessagePostContent, boolean topMessageMediaFlag,
                   int topMessageMediaConstructor, long topMessageSendTime, byte referenceFlag, String draftText, long topMsgLocalId, int topMsgStatus,
                   boolean chatFlag, boolean kickFlag, long dialogKeyVersion, String aesKey, String aesIV, int deleteFlag, String qrCodeUrl,
                   String originalAvatarUrl, boolean isRecordEncrypt, boolean sharingGroupFlag, long groupMsgSeqOffset, long gettingGroupMsgSeqOffset, long lastPokeTime, int vipLevel
            , boolean msgLifetimeFlag, long msgLifetime, long lastClearTime) {
        this.id = id;
        this.dialogId = dialogId;
        this.dialogTitle = dialogTitle;
        this.smallAvatarUrl = smallAvatarUrl;
        this.backgroundImage = backgroundImage;
        this.stickyFlag = stickyFlag;
        this.muteFlag = muteFlag;
        this.blockFlag = blockFlag;
        this.burnAfterReadingFlag = burnAfterReadingFlag;
        this.takeScreenshotFlag = takeScreenshotFlag;
        this.groupFlag = groupFlag;
        this.totalMemberNumber = totalMemberNumber;
        this.unreadCount = unreadCount;
        this.topMessageSrcUin = topMessageSrcUin;
        this.topMessageSrcName = topMessageSrcName;
        this.topMessageIsOut = topMessageIsOut;
        this.topMessagePreContent = topMessagePreContent;
        this.topMessagePostContent = topMessagePostContent;
        this.topMessageMediaFlag = topMessageMediaFlag;
        this.topMessageMediaConstructor = topMessageMediaConstructor;
        this.topMessageSendTime = topMessageSendTime;
        this.referenceFlag = referenceFlag;
        this.draftText = draftText;
        this.topMsgLocalId = topMsgLocalId;
        this.topMsgStatus = topMsgStatus;
        this.chatFlag = chatFlag;
        this.kickFlag = kickFlag;
        this.dialogKeyVersion = dialogKeyVersion;
        this.aesKey = aesKey;
        this.aesIV = aesIV;
        this.deleteFlag = deleteFlag;
        this.qrCodeUrl = qrCodeUrl;
        this.originalAvatarUrl = originalAvatarUrl;
        this.isRecordEncrypt = isRecordEncrypt;
        this.sharingGroupFlag = sharingGroupFlag;
        this.groupMsgSeqOffset = groupMsgSeqOffset;
        this.gettingGroupMsgSeqOffset = gettingGroupMsgSeqOffset;
        this.lastPokeTime = lastPokeTime;
        this.vipLevel = vipLevel;
        this.msgLifetimeFlag = msgLifetimeFlag;
        this.msgLifetime = msgLifetime;
        this.lastClearTime = lastClearTime;
    }

    public long getDialogId() {
        return this.dialogId;
    }

    public void setDialogId(long dialogId) {
        this.dialogId = dialogId;
    }

    public String getDialogTitle() {
        return this.dialogTitle;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public String getSmallAvatarUrl() {
        return this.smallAvatarUrl;
    }

    public void setSmallAvatarUrl(String smallAvatarUrl) {
        this.smallAvatarUrl = smallAvatarUrl;
    }

    public String getBackgroundImage() {
        return this.backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public boolean getStickyFlag() {
        return this.stickyFlag;
    }

    public void setStickyFlag(boolean stickyFlag) {
        this.stickyFlag = stickyFlag;
    }

    public boolean getMuteFlag() {
        return this.muteFlag;
    }

    public void setMuteFlag(boolean muteFlag) {
        this.muteFlag = muteFlag;
    }

    public boolean getBlockFlag() {
        return this.blockFlag;
    }

    public void setBlockFlag(boolean blockFlag) {
        this.blockFlag = blockFlag;
    }

    public boolean getBurnAfterReadingFlag() {
        return this.burnAfterReadingFlag;
    }

    public void setBurnAfterReadingFlag(boolean burnAfterReadingFlag) {
        this.burnAfterReadingFlag = burnAfterReadingFlag;
    }

    public boolean getTakeScreenshotFlag() {
        return this.takeScreenshotFlag;
    }

    public void setTakeScreenshotFlag(boolean takeScreenshotFlag) {
        this.takeScreenshotFlag = takeScreenshotFlag;
    }

    public boolean getGroupFlag() {
        return this.groupFlag;
    }

    public void setGroupFlag(boolean groupFlag) {
        this.groupFlag = groupFlag;
    }

    public int getTotalMemberNumber() {
        return this.totalMemberNumber;
    }

    public void setTotalMemberNumber(int totalMemberNumber) {
        this.totalMemberNumber = totalMemberNumber;
    }

    public int getUnreadCount() {
        return this.unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public long getTopMessageSrcUin() {
        return this.topMessageSrcUin;
    }

    public void setTopMessageSrcUin(long topMessageSrcUin) {
        this.topMessageSrcUin = topMessageSrcUin;
    }

    public String getTopMessageSrcName() {
        return this.topMessageSrcName;
    }

    public void setTopMessageSrcName(String topMessageSrcName) {
        this.topMessageSrcName = topMessageSrcName;
    }

    public boolean getTopMessageIsOut() {
        return this.topMessageIsOut;
    }

    public void setTopMessageIsOut(boolean topMessageIsOut) {
        this.topMessageIsOut = topMessageIsOut;
    }

    public String getTopMessagePreContent() {
        return this.topMessagePreContent;
    }

    public void setTopMessagePreContent(String topMessagePreContent) {
        this.topMessagePreContent = topMessagePreContent;
    }

    public String getTopMessagePostContent() {
        return this.topMessagePostContent;
    }

    public void setTopMessagePostContent(String topMessagePostContent) {
        this.topMessagePostContent = topMessagePostContent;
    }

    public boolean getTopMessageMediaFlag() {
        return this.topMessageMediaFlag;
    }

    public void setTopMessageMediaFlag(boolean topMessageMediaFlag) {
        this.topMessageMediaFlag = topMessageMediaFlag;
    }

    public int getTopMessageMediaConstructor() {
        return this.topMessageMediaConstructor;
    }

    public void setTopMessageMediaConstructor(int topMessageMediaConstructor) {
        this.topMessageMediaConstructor = topMessageMediaConstructor;
    }

    public long getTopMessageSendTime() {
        return this.topMessageSendTime;
    }

    public void setTopMessageSendTime(long topMessageSendTime) {
        this.topMessageSendTime = topMessageSendTime;
    }

    public byte getReferenceFlag() {
        return this.referenceFlag;
    }

    public void setReferenceFlag(byte referenceFlag) {
        this.referenceFlag = referenceFlag;
    }

    public String getDraftText() {
        return this.draftText;
    }

    public void setDraftText(String draftText) {
        this.draftText = draftText;
    }

    public long getTopMsgLocalId() {
        return this.topMsgLocalId;
    }

    public void setTopMsgLocalId(long topMsgLocalId) {
        this.topMsgLocalId = topMsgLocalId;
    }

    public int getTopMsgStatus() {
        return this.topMsgStatus;
    }

    public void setTopMsgStatus(int topMsgStatus) {
        this.topMsgStatus = topMsgStatus;
    }

    public boolean getChatFlag() {
        return this.chatFlag;
    }

    public void setChatFlag(boolean chatFlag) {
        this.chatFlag = chatFlag;
    }

    public boolean getKickFlag() {
        return this.kickFlag;
    }

    public void setKickFlag(boolean kickFlag) {
        this.kickFlag = kickFlag;
    }

    public long getDialogKeyVersion() {
        return this.dialogKeyVersion;
    }

    public void setDialogKeyVersion(long dialogKeyVersion) {
        this.dialogKeyVersion = dialogKeyVersion;
    }

    public String getAesKey() {
        return this.aesKey;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public String getAesIV() {
        return this.aesIV;
    }

    public void setAesIV(String aesIV) {
        this.aesIV = aesIV;
    }

    public int getDeleteFlag() {
        return this.deleteFlag;
    }

    public void setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public String getQrCodeUrl() {
        return this.qrCodeUrl;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    public String getOriginalAvatarUrl() {
        return this.originalAvatarUrl;
    }

    public void setOriginalAvatarUrl(String originalAvatarUrl) {
        this.originalAvatarUrl = originalAvatarUrl;
    }

    /**
     * Deletes this entity through its DAO.
     * Entity must be attached to an entity context.
     */
    public void delete() {
        // Checked before delegating so a detached entity fails with a clear DaoException rather
        // than a NullPointerException. delete never consults isMigrationDone, so it always targets
        // the greenDAO store.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Reloads this entity through its DAO.
     * Entity must be attached to an entity context.
     */
    public void refresh() {
        // Same detached check as delete. refresh also ignores isMigrationDone and always reloads
        // the fields from the greenDAO store.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Writes this entity to the WCDB table when that database is active, else through its DAO.
     * In the DAO case the entity must be attached to an entity context.
     */
    public void update() {
        // Once migration is done, myDao is never touched, so this branch works even on a detached
        // entity.
        if (DatabaseManager.getInstance().isMigrationDone()) {
            // Rows are matched on DIALOG_ID, not on the _id primary key, so every row sharing this
            // dialogId receives the same values; for dialogId 42 the argument array is {"42"}.
            String whereClause = "DIALOG_ID=?";
            String[] whereArgs = new String[]{String.valueOf(dialogId)};
            // The fully qualified name refers to the wcdb-side LDialogDao, which is a different
            // class from the greenDAO LDialogDao held in myDao, and its toContentValues decides
            // which fields are written. The value returned by update is discarded.
            DatabaseManager.getInstance().getWritableDatabase().update("LDIALOG",
                    org.sydetix.foundation.db.wcdb.dao.LDialogDao.toContentValues(this), whereClause, whereArgs);
        } else {
            if (myDao == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            myDao.update(this);
        }
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean getIsRecordEncrypt() {
        return this.isRecordEncrypt;
    }

    public void setIsRecordEncrypt(boolean isRecordEncrypt) {
        this.isRecordEncrypt = isRecordEncrypt;
    }

    @Override
    public boolean equals(Object o) {
        // Only dialogId is compared. A null or non-LDialog argument yields false, and two
        // instances with different row ids but the same dialogId are equal.
        boolean result = false;
        if (o instanceof LDialog) {
            if (((LDialog) o).dialogId == this.dialogId) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit dialogId into 32 bits the way Long.hashCode does, which keeps it
        // consistent with equals. For example, dialogId 0x100000002 gives 0x100000002 ^ 0x1 =
        // 0x100000003, which truncates to 3. Both methods read a mutable public field, so changing
        // dialogId while the object sits in a HashSet or is a HashMap key makes it unfindable.
        return (int) (dialogId ^ (dialogId >>> 32));
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }


    public boolean getSharingGroupFlag() {
        return this.sharingGroupFlag;
    }

    public void setSharingGroupFlag(boolean sharingGroupFlag) {
        this.sharingGroupFlag = sharingGroupFlag;
    }


    public long getGroupMsgSeqOffset() {
        return this.groupMsgSeqOffset;
    }


    /**
     * With a current value of 10, passing 5 is ignored, passing 12 stores 12 and passing 0 resets
     * the field to 0.
     */
    public void setGroupMsgSeqOffset(long groupMsgSeqOffset) {
        // only moves forward, except for a reset to 0
        if (this.groupMsgSeqOffset < groupMsgSeqOffset || groupMsgSeqOffset == 0) {
            this.groupMsgSeqOffset = groupMsgSeqOffset;
        }

    }

    public long getLastPokeTime() {
        return this.lastPokeTime;
    }

    public void setLastPokeTime(long lastPokeTime) {
        this.lastPokeTime = lastPokeTime;
    }

    public long getGettingGroupMsgSeqOffset() {
        return this.gettingGroupMsgSeqOffset;
    }

    public void setGettingGroupMsgSeqOffset(long gettingGroupMsgSeqOffset) {
        this.gettingGroupMsgSeqOffset = gettingGroupMsgSeqOffset;
    }

    public boolean getMsgLifetimeFlag() {
        return this.msgLifetimeFlag;
    }

    public void setMsgLifetimeFlag(boolean msgLifetimeFlag) {
        this.msgLifetimeFlag = msgLifetimeFlag;
    }

    public long getMsgLifetime() {
        return this.msgLifetime;
    }

    public void setMsgLifetime(long msgLifetime) {
        this.msgLifetime = msgLifetime;
    }

    public long getLastClearTime() {
        return this.lastClearTime;
    }

    public void setLastClearTime(long lastClearTime) {
        this.lastClearTime = lastClearTime;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null, and delete, refresh and a
        // pre-migration update then throw DaoException.
        myDao = daoSession != null ? daoSession.getLDialogDao() : null;
    }
}
