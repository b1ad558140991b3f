/*
 * Holds one saved message in public fields that CollectionDao maps to the COLLECTION table and
 * that a Parcel can carry between Android components. The Parcel constructor must read fields in
 * exactly the order writeToParcel writes them, since a Parcel holds no field names. Adding a field
 * therefore means changing both methods and the DAO's column list. moreModeState is in neither, so
 * a copy read from the database or a Parcel starts at MoreMode.NO.
 */
package org.sydetix.foundation.db.greendao.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A saved ("favourite") message: table COLLECTION, one row per message id.
 */
public class Collection implements Parcelable {
    /**
     * Null until stored; the DAO sets it from the new row id after insert.
     */
    private Long id;
    /**
     * Must differ between rows, because MSG_ID is a UNIQUE column.
     */
    public long msgId;
    public long userId;
    public long dialogId;
    public long srcId;
    public String smallIcon;
    public String nick;
    public long createTime;
    public int mediaConstructor;
    public String mediaAttribute;
    /**
     * Stored as 1 or 0 in the database and as one byte in a Parcel.
     */
    public boolean mediaFlag;
    public String msgContent;
    public int displayType;
    /**
     * Multi-select state in the list; not stored.
     */
    public transient MoreMode moreModeState = MoreMode.NO;

    /**
     * Empty constructor for callers that fill the public fields one by one.
     */
    public Collection() {
    }

    /**
     * The parameters follow the column order that CollectionDao.readEntity reads.
     */
    public Collection(Long id, long msgId, long userId, long dialogId, long srcId, String smallIcon, String nick, long createTime, int mediaConstructor, String mediaAttribute, boolean mediaFlag, String msgContent, int displayType) {
        this.id = id;
        this.msgId = msgId;
        this.userId = userId;
        this.dialogId = dialogId;
        this.srcId = srcId;
        this.smallIcon = smallIcon;
        this.nick = nick;
        this.createTime = createTime;
        this.mediaConstructor = mediaConstructor;
        this.mediaAttribute = mediaAttribute;
        this.mediaFlag = mediaFlag;
        this.msgContent = msgContent;
        this.displayType = displayType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getDialogId() {
        return dialogId;
    }

    public void setDialogId(long dialogId) {
        this.dialogId = dialogId;
    }

    public long getSrcId() {
        return srcId;
    }

    public void setSrcId(long srcId) {
        this.srcId = srcId;
    }

    public String getSmallIcon() {
        return smallIcon;
    }

    public void setSmallIcon(String smallIcon) {
        this.smallIcon = smallIcon;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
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

    public boolean getMediaFlag() {
        return mediaFlag;
    }

    public void setMediaFlag(boolean mediaFlag) {
        this.mediaFlag = mediaFlag;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    protected Collection(Parcel in) {
        // A leading flag byte tells whether a long id follows. 0 means null and no long is read,
        // so a null id survives the round trip.
        id = in.readByte() == 0 ? null : in.readLong();
        msgId = in.readLong();
        userId = in.readLong();
        dialogId = in.readLong();
        srcId = in.readLong();
        smallIcon = in.readString();
        nick = in.readString();
        createTime = in.readLong();
        mediaConstructor = in.readInt();
        mediaAttribute = in.readString();
        // Any non-zero byte reads as true, matching the 1 written for true.
        mediaFlag = in.readByte() != 0;
        msgContent = in.readString();
        displayType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeLong(msgId);
        dest.writeLong(userId);
        dest.writeLong(dialogId);
        dest.writeLong(srcId);
        dest.writeString(smallIcon);
        dest.writeString(nick);
        dest.writeLong(createTime);
        dest.writeInt(mediaConstructor);
        dest.writeString(mediaAttribute);
        dest.writeByte((byte) (mediaFlag ? 1 : 0));
        dest.writeString(msgContent);
        dest.writeInt(displayType);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Android looks up this static field to rebuild objects from a Parcel. newArray only
     * allocates, leaving every slot null.
     */
    public static final Creator<Collection> CREATOR = new Creator<Collection>() {
        @Override
        public Collection createFromParcel(Parcel in) {
            return new Collection(in);
        }

        @Override
        public Collection[] newArray(int size) {
            return new Collection[size];
        }
    };
}
