/*
 * Holds one chat message as a greenDAO entity that can also be passed between Android components
 * as a Parcelable. The constructor that takes every column rebuilds a stored row and parses the
 * stored reference JSON into referenceMsg. initDialogIdAndLocalId derives the conversation id and
 * a local id for new messages. update writes by LOCAL_ID through the WCDB database once
 * DatabaseManager reports the migration done, and through the attached greenDAO DAO otherwise;
 * delete and refresh always need that DAO, which __setDaoSession sets. equals and hashCode both
 * key on the pair of dialogId and localId.
 */
package org.sydetix.foundation.db.greendao.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import org.greenrobot.greendao.DaoException;
import org.sydetix.foundation.db.wcdb.DatabaseManager;

public class LMessage implements Parcelable {
    /**
     * Boxed, so it can be null. Only the accessors, the full constructor and toString touch it; it
     * is neither parceled nor copied.
     */
    private Long id;
    /**
     * Conversation key. initDialogIdAndLocalId sets it to destUin for outgoing messages and to
     * srcUin for incoming ones. Together with localId it decides equals and hashCode.
     */
    public long dialogId;
    public long associateId;
    public int readState;
    public int sendState;
    public int receiveState;
    public boolean undisposedFlag = false;
    public boolean decryptFailFlag = false; // 解密失败 = true 解密成功 = false;

    public long msgId;
    /**
     * Key used by update's WHERE clause and by equals. For incoming messages it is taken from
     * msgId; otherwise it is generated from the clock while it is still 0.
     */
    public long localId;
    public byte msgStatus;
    public long srcUin;
    public long destUin;
    /**
     * Decides which uin becomes dialogId and whether msgId replaces localId in
     * initDialogIdAndLocalId.
     */
    public boolean isOut;
    public byte senderCategory;
    public byte msgCategory;
    public String msgPreContent;
    public String msgPostContent;
    public boolean mediaFlag;
    public boolean uploadFlag;
    public int mediaConstructor;
    public String mediaAttribute;
    public long msgSendTime;
    public boolean burnAfterReadingFlag;
    public boolean atFlag;
    public boolean replyFlag;
    public boolean referenceFlag;
    public long msgIdReferenced;
    /**
     * Serialized form of referenceMsg. The full constructor parses it into referenceMsg, and the
     * WCDB branch of update rewrites it from referenceMsg before writing, so there the object wins
     * over older text.
     */
    private String referenceMsgJson;
    public boolean isRecordEncrypt;
    public long createTime = 0; // 创建时间
    public String msgSendTimeDate;
    /**
     * Starts at -1. The full constructor does not set it, so rows rebuilt that way keep -1 until
     * it is assigned, while parceling and copy carry it over.
     */
    public int displayType = -1;

    /* 以下字段暂不对应数据库*/
    public Object mediaObject;
    /**
     * Initial capacity 1. It is not parceled, and copy shares the same list instance rather than
     * making a new one.
     */
    public ArrayList<Long> atList = new ArrayList<>(1);
    public boolean isMoreActionMode = false; //是否是批量操作模式
    /**
     * Not parceled, so an unparcelled message is back at MoreMode.NO.
     */
    public MoreMode moreModeState = MoreMode.NO;
    public String filePath;
    public boolean isForward;
    public long associateDialogId;
    /**
     * Object form of referenceMsgJson. It is parceled as a nested Parcelable, and copy shares the
     * same instance.
     */
    public ReferenceDialogMessage referenceMsg;
    public long groupMsgSeqno;
    public boolean mRecallFlag;
    public boolean isResend;
    public SendImageBuffer imageBuffer;
    public boolean sharingGroupFlag;
    public boolean isFromCollection;
    /*暂不对应字段结束 */

    public LMessage() {
    }

    public LMessage(Long id, long dialogId, long associateId, int readState, int sendState, int receiveState,
                    boolean undisposedFlag, boolean decryptFailFlag, long msgId, long localId, byte msgStatus,
                    long srcUin, long destUin, boolean isOut, byte senderCategory, byte msgCategory,
                    String msgPreContent, String msgPostContent, boolean mediaFlag, boolean uploadFlag,
                    int mediaConstructor, String mediaAttribute, long msgSendTime, boolean burnAfterReadingFlag,
                    boolean atFlag, boolean replyFlag, boolean referenceFlag, long msgIdReferenced,
                    String referenceMsgJson, boolean isRecordEncrypt, long createTime, String msgSendTimeDate) {
        this.id = id;
        this.dialogId = dialogId;
        this.associateId = associateId;
        this.readState = readState;
        this.sendState = sendState;
        this.receiveState = receiveState;
        this.undisposedFlag = undisposedFlag;
        this.decryptFailFlag = decryptFailFlag;
        this.msgId = msgId;
        this.localId = localId;
        this.msgStatus = msgStatus;
        this.srcUin = srcUin;
        this.destUin = destUin;
        this.isOut = isOut;
        this.senderCategory = senderCategory;
        this.msgCategory = msgCategory;
        this.msgPreContent = msgPreContent;
        this.msgPostContent = msgPostContent;
        this.mediaFlag = mediaFlag;
        this.uploadFlag = uploadFlag;
        this.mediaConstructor = mediaConstructor;
        this.mediaAttribute = mediaAttribute;
        this.msgSendTime = msgSendTime;
        this.burnAfterReadingFlag = burnAfterReadingFlag;
        this.atFlag = atFlag;
        this.replyFlag = replyFlag;
        this.referenceFlag = referenceFlag;
        this.msgIdReferenced = msgIdReferenced;
        this.referenceMsgJson = referenceMsgJson;
        this.isRecordEncrypt = isRecordEncrypt;
        this.createTime = createTime;
        this.msgSendTimeDate = msgSendTimeDate;
        // Done last so referenceMsg reflects the JSON just assigned; whatever parse returns for
        // null or unparsable JSON is what the entity holds.
        referenceMsg = ReferenceDialogMessage.parse(referenceMsgJson);
    }

    /**
     * Shared by all instances in the process and kept only in memory, so generated ids increase
     * only within one run; after a restart it begins again at 0.
     */
    private static long lastLocalId = 0;

    /**
     * Must run before the message is stored or compared, because it fixes both halves of the
     * equals key. For incoming messages any existing localId is overwritten by msgId, while
     * outgoing messages keep a localId that is already set.
     */
    public void initDialogIdAndLocalId() {
        if (this.isOut) {
            this.dialogId = this.destUin;
        } else  {
            this.dialogId = this.srcUin;
            this.localId = this.msgId;
        }
        // A zero localId, from a new outgoing message or an incoming one with msgId 0, gets the
        // current time in milliseconds, raised above the last issued value so ids strictly
        // increase. With lastLocalId 1700 and the clock at 1700 the result is 1701, and a second
        // call in the same millisecond gives 1702.
        if (localId == 0) {
            localId = System.currentTimeMillis();
            if (localId <= lastLocalId) {
                localId = lastLocalId + 1;
            }
            lastLocalId = localId;
        }
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getDialogId() {
        return dialogId;
    }

    public void setDialogId(long dialogId) {
        this.dialogId = dialogId;
    }

    public long getAssociateId() {
        return associateId;
    }

    public void setAssociateId(long associateId) {
        this.associateId = associateId;
    }

    public int getReadState() {
        return readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public int getReceiveState() {
        return receiveState;
    }

    public void setReceiveState(int receiveState) {
        this.receiveState = receiveState;
    }

    public boolean getUndisposedFlag() {
        return undisposedFlag;
    }

    public void setUndisposedFlag(boolean undisposedFlag) {
        this.undisposedFlag = undisposedFlag;
    }

    public boolean getDecryptFailFlag() {
        return decryptFailFlag;
    }

    public void setDecryptFailFlag(boolean decryptFailFlag) {
        this.decryptFailFlag = decryptFailFlag;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getLocalId() {
        return localId;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public byte getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(byte msgStatus) {
        this.msgStatus = msgStatus;
    }

    public long getSrcUin() {
        return srcUin;
    }

    public void setSrcUin(long srcUin) {
        this.srcUin = srcUin;
    }

    public long getDestUin() {
        return destUin;
    }

    public void setDestUin(long destUin) {
        this.destUin = destUin;
    }

    public boolean getIsOut() {
        return isOut;
    }

    public void setIsOut(boolean isOut) {
        this.isOut = isOut;
    }

    public byte getSenderCategory() {
        return senderCategory;
    }

    public void setSenderCategory(byte senderCategory) {
        this.senderCategory = senderCategory;
    }

    public byte getMsgCategory() {
        return msgCategory;
    }

    public void setMsgCategory(byte msgCategory) {
        this.msgCategory = msgCategory;
    }

    public String getMsgPreContent() {
        return msgPreContent;
    }

    public void setMsgPreContent(String msgPreContent) {
        this.msgPreContent = msgPreContent;
    }

    public String getMsgPostContent() {
        return msgPostContent;
    }

    public void setMsgPostContent(String msgPostContent) {
        this.msgPostContent = msgPostContent;
    }

    public boolean getMediaFlag() {
        return mediaFlag;
    }

    public void setMediaFlag(boolean mediaFlag) {
        this.mediaFlag = mediaFlag;
    }

    public boolean getUploadFlag() {
        return uploadFlag;
    }

    public void setUploadFlag(boolean uploadFlag) {
        this.uploadFlag = uploadFlag;
    }

    public int getMediaConstructor() {
        return mediaConstructor;
    }

    public void setMediaConstructor(int mediaConstructor) {
        this.mediaConstructor = mediaConstructor;
    }

    public String getMediaAttribute() {
        return mediaAttribute;
    }

    public void setMediaAttribute(String mediaAttribute) {
        this.mediaAttribute = mediaAttribute;
    }

    public long getMsgSendTime() {
        return msgSendTime;
    }

    public void setMsgSendTime(long msgSendTime) {
        this.msgSendTime = msgSendTime;
    }

    public boolean getBurnAfterReadingFlag() {
        return burnAfterReadingFlag;
    }

    public void setBurnAfterReadingFlag(boolean burnAfterReadingFlag) {
        this.burnAfterReadingFlag = burnAfterReadingFlag;
    }

    public boolean getAtFlag() {
        return atFlag;
    }

    public void setAtFlag(boolean atFlag) {
        this.atFlag = atFlag;
    }

    public boolean getReplyFlag() {
        return replyFlag;
    }

    public void setReplyFlag(boolean replyFlag) {
        this.replyFlag = replyFlag;
    }

    public boolean getReferenceFlag() {
        return referenceFlag;
    }

    public void setReferenceFlag(boolean referenceFlag) {
        this.referenceFlag = referenceFlag;
    }

    public long getMsgIdReferenced() {
        return msgIdReferenced;
    }

    public void setMsgIdReferenced(long msgIdReferenced) {
        this.msgIdReferenced = msgIdReferenced;
    }

    public String getReferenceMsgJson() {
        return referenceMsgJson;
    }

    public void setReferenceMsgJson(String referenceMsgJson) {
        this.referenceMsgJson = referenceMsgJson;
    }

    /** Convenient call for {@link LMessageDao#delete(Object)} */
    public void delete() {
        // Without a DAO attached through __setDaoSession, as after plain construction or
        // unparcelling, the call fails with DaoException instead of doing nothing.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link LMessageDao#refresh(Object)} */
    public void refresh() {
        // Same attachment rule as delete: a detached entity throws DaoException here.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Writes this message to the WCDB database by its local id when the database manager asks for it,
     * otherwise a convenient call for {@link LMessageDao#update(Object)}.
     */
    public void update() {
        // Once the migration is done, the row is written through WCDB by LOCAL_ID
        // instead of greenDAO. A message whose localId was never set matches no row or the wrong
        // one.
        if (DatabaseManager.getInstance().isMigrationDone()) {
            // Refreshes the JSON column from the in-memory reference so that edits to referenceMsg
            // are saved. When referenceMsg is null, the existing referenceMsgJson is written
            // unchanged.
            if (referenceMsg != null) {
                Gson gson = new GsonBuilder().create();
                this.referenceMsgJson = gson.toJson(referenceMsg);
            }
            String whereClause = "LOCAL_ID=?";
            String[] whereArgs = {String.valueOf(this.localId)};
            // The table name and the LOCAL_ID column must match the WCDB schema. The values come
            // from the WCDB DAO's toContentValues, so that method decides which fields are
            // written, and every row whose LOCAL_ID matches is updated.
            DatabaseManager.getInstance().getWritableDatabase()
                    .update("LMESSAGE", org.sydetix.foundation.db.wcdb.dao.LMessageDao.toContentValues(this),
                            whereClause, whereArgs);
        } else {
            // Before the migration the greenDAO path applies and needs the attached DAO. On this
            // path referenceMsgJson is not rebuilt from referenceMsg, so its current text is what
            // gets stored.
            if (myDao == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            myDao.update(this);
        }
    }

    /**
     * Transient, so Java serialization skips them; they are also left out of the parcel and stay
     * null until __setDaoSession runs.
     */
    private transient DaoSession daoSession;
    private transient LMessageDao myDao;

    /**
     * Reads fields in exactly the order writeToParcel writes them, so any field added, removed or
     * reordered must change both methods together, or later values come from the wrong positions.
     * id, atList, moreModeState, mediaObject, groupMsgSeqno, mRecallFlag, isResend, imageBuffer
     * and sharingGroupFlag are not in the parcel and keep their field defaults.
     */
    protected LMessage(Parcel in) {
        dialogId = in.readLong();
        associateId = in.readLong();
        readState = in.readInt();
        sendState = in.readInt();
        receiveState = in.readInt();
        // Booleans travel as one byte, 1 for true and 0 for false, and any nonzero byte reads back
        // as true.
        undisposedFlag = in.readByte() != 0;
        decryptFailFlag = in.readByte() != 0;
        msgId = in.readLong();
        localId = in.readLong();
        msgStatus = in.readByte();
        srcUin = in.readLong();
        destUin = in.readLong();
        isOut = in.readByte() != 0;
        senderCategory = in.readByte();
        msgCategory = in.readByte();
        msgPreContent = in.readString();
        msgPostContent = in.readString();
        mediaFlag = in.readByte() != 0;
        uploadFlag = in.readByte() != 0;
        mediaConstructor = in.readInt();
        mediaAttribute = in.readString();
        msgSendTime = in.readLong();
        burnAfterReadingFlag = in.readByte() != 0;
        atFlag = in.readByte() != 0;
        replyFlag = in.readByte() != 0;
        referenceFlag = in.readByte() != 0;
        msgIdReferenced = in.readLong();
        referenceMsgJson = in.readString();
        isRecordEncrypt = in.readByte() != 0;
        isMoreActionMode = in.readByte() != 0;
        filePath = in.readString();
        isForward = in.readByte() != 0;
        associateDialogId = in.readLong();
        createTime = in.readLong();
        displayType = in.readInt();
        // Uses the ReferenceDialogMessage class loader so the nested Parcelable's class can be
        // resolved while unmarshalling; a null written by writeParcelable reads back as null.
        referenceMsg = in.readParcelable(ReferenceDialogMessage.class.getClassLoader());
        isFromCollection = in.readByte() == 0 ? false : true;
        msgSendTimeDate = in.readString();
    }

    /**
     * Static field that Android requires, through which the framework rebuilds single instances
     * and arrays from a Parcel.
     */
    public static final Creator<LMessage> CREATOR = new Creator<LMessage>() {
        @Override
        public LMessage createFromParcel(Parcel in) {
            return new LMessage(in);
        }

        @Override
        public LMessage[] newArray(int size) {
            return new LMessage[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the layout that the Parcel constructor reads, field for field; keep the two in
        // step.
        dest.writeLong(dialogId);
        dest.writeLong(associateId);
        dest.writeInt(readState);
        dest.writeInt(sendState);
        dest.writeInt(receiveState);
        dest.writeByte((byte) (undisposedFlag ? 1 : 0));
        dest.writeByte((byte) (decryptFailFlag ? 1 : 0));
        dest.writeLong(msgId);
        dest.writeLong(localId);
        dest.writeByte(msgStatus);
        dest.writeLong(srcUin);
        dest.writeLong(destUin);
        dest.writeByte((byte) (isOut ? 1 : 0));
        dest.writeByte(senderCategory);
        dest.writeByte(msgCategory);
        dest.writeString(msgPreContent);
        dest.writeString(msgPostContent);
        dest.writeByte((byte) (mediaFlag ? 1 : 0));
        dest.writeByte((byte) (uploadFlag ? 1 : 0));
        dest.writeInt(mediaConstructor);
        dest.writeString(mediaAttribute);
        dest.writeLong(msgSendTime);
        dest.writeByte((byte) (burnAfterReadingFlag ? 1 : 0));
        dest.writeByte((byte) (atFlag ? 1 : 0));
        dest.writeByte((byte) (replyFlag ? 1 : 0));
        dest.writeByte((byte) (referenceFlag ? 1 : 0));
        dest.writeLong(msgIdReferenced);
        dest.writeString(referenceMsgJson);
        dest.writeByte((byte) (isRecordEncrypt ? 1 : 0));
        dest.writeByte((byte) (isMoreActionMode ? 1 : 0));
        dest.writeString(filePath);
        dest.writeByte((byte) (isForward ? 1 : 0));
        dest.writeLong(associateDialogId);
        dest.writeLong(createTime);
        dest.writeInt(displayType);
        // flags are passed on so the nested message is written with the same write context.
        dest.writeParcelable(referenceMsg, flags);
        dest.writeByte((byte) (isFromCollection ? 1 : 0));
        dest.writeString(msgSendTimeDate);
    }

    @Override
    public boolean equals(Object o) {
        // Two messages match when both dialogId and localId agree. Otherwise it falls back to
        // Object identity, so separate instances with different keys are never equal.
        if (o != null && o instanceof LMessage) {
            LMessage item = (LMessage) o;
            if (item.dialogId == this.dialogId && item.localId == this.localId) {
                return true;
            }
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Folds each long to 32 bits the way Long.hashCode does and combines the two, so messages
        // that equals matches share a hash. dialogId 5 and localId 7 give 31*5+7 = 162.
        return 31 * (int) (dialogId ^ (dialogId >>> 32)) + (int) (localId ^ (localId >>> 32));
    }

    public boolean getIsRecordEncrypt() {
        return isRecordEncrypt;
    }

    public void setIsRecordEncrypt(boolean isRecordEncrypt) {
        this.isRecordEncrypt = isRecordEncrypt;
    }

    /**
     * Overwrites this instance in place from msg and leaves id and the DAO binding untouched, so
     * an attached entity can take on another message's state and still be updated. mediaObject,
     * groupMsgSeqno, isResend, imageBuffer, sharingGroupFlag and isFromCollection are not copied,
     * and atList and referenceMsg end up shared by both objects. A null msg throws
     * NullPointerException.
     */
    public void copy(LMessage msg) {
        this.dialogId = msg.dialogId;
        this.associateId = msg.associateId;
        this.readState = msg.readState;
        this.sendState = msg.sendState;
        this.receiveState = msg.receiveState;
        this.undisposedFlag = msg.undisposedFlag;
        this.decryptFailFlag = msg.decryptFailFlag;

        this.msgId = msg.msgId;
        this.localId = msg.localId;
        this.msgStatus = msg.msgStatus;
        this.srcUin = msg.srcUin;
        this.destUin = msg.destUin;
        this.isOut = msg.isOut;
        this.senderCategory = msg.senderCategory;
        this.msgCategory = msg.msgCategory;
        this.msgPreContent = msg.msgPreContent;
        this.msgPostContent = msg.msgPostContent;
        this.mediaFlag = msg.mediaFlag;
        this.uploadFlag = msg.uploadFlag;
        this.mediaConstructor = msg.mediaConstructor;
        this.mediaAttribute = msg.mediaAttribute;
        this.msgSendTime = msg.msgSendTime;
        this.burnAfterReadingFlag = msg.burnAfterReadingFlag;
        this.atFlag = msg.atFlag;
        this.replyFlag = msg.replyFlag;
        this.referenceFlag = msg.referenceFlag;
        this.msgIdReferenced = msg.msgIdReferenced;
        this.referenceMsgJson = msg.referenceMsgJson;
        this.isRecordEncrypt = msg.isRecordEncrypt;
        this.atList = msg.atList;
        this.isMoreActionMode = msg.isMoreActionMode;
        this.moreModeState = msg.moreModeState;
        this.filePath = msg.filePath;
        this.isForward = msg.isForward;
        this.associateDialogId = msg.associateDialogId;
        this.referenceMsg = msg.referenceMsg;
        this.mRecallFlag = msg.mRecallFlag;
        this.createTime = msg.createTime;
        this.displayType = msg.displayType;
        this.msgSendTimeDate = msg.msgSendTimeDate;
    }

    @Override
    public String toString() {
        // Prints message text, media attribute and reference JSON in full, and the DAO session and
        // DAO through their own toString.
        return "LMessage{" +
                "id=" + id +
                ", dialogId=" + dialogId +
                ", associateId=" + associateId +
                ", readState=" + readState +
                ", sendState=" + sendState +
                ", receiveState=" + receiveState +
                ", undisposedFlag=" + undisposedFlag +
                ", decryptFailFlag=" + decryptFailFlag +
                ", msgId=" + msgId +
                ", localId=" + localId +
                ", msgStatus=" + msgStatus +
                ", srcUin=" + srcUin +
                ", destUin=" + destUin +
                ", isOut=" + isOut +
                ", senderCategory=" + senderCategory +
                ", msgCategory=" + msgCategory +
                ", msgPreContent='" + msgPreContent + '\'' +
                ", msgPostContent='" + msgPostContent + '\'' +
                ", mediaFlag=" + mediaFlag +
                ", uploadFlag=" + uploadFlag +
                ", mediaConstructor=" + mediaConstructor +
                ", mediaAttribute='" + mediaAttribute + '\'' +
                ", msgSendTime=" + msgSendTime +
                ", burnAfterReadingFlag=" + burnAfterReadingFlag +
                ", atFlag=" + atFlag +
                ", replyFlag=" + replyFlag +
                ", referenceFlag=" + referenceFlag +
                ", msgIdReferenced=" + msgIdReferenced +
                ", referenceMsgJson='" + referenceMsgJson + '\'' +
                ", isRecordEncrypt=" + isRecordEncrypt +
                ", atList=" + atList +
                ", isMoreActionMode=" + isMoreActionMode +
                ", moreModeState=" + moreModeState +
                ", filePath='" + filePath + '\'' +
                ", isForward=" + isForward +
                ", associateDialogId=" + associateDialogId +
                ", referenceMsg=" + referenceMsg +
                ", createTime=" + createTime +
                ", msgSendTimeDate=" + msgSendTimeDate +
                ", displayType=" + displayType +
                ", mRecallFlag=" + mRecallFlag +
                ", imageBuffer=" + imageBuffer +
                ", daoSession=" + daoSession +
                ", myDao=" + myDao +
                '}';
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getMsgSendTimeDate() {
        return msgSendTimeDate;
    }

    public void setMsgSendTimeDate(String msgSendTimeDate) {
        this.msgSendTimeDate = msgSendTimeDate;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity. After that, delete and refresh throw, and update
        // throws unless the WCDB path applies.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getLMessageDao() : null;
    }
}
