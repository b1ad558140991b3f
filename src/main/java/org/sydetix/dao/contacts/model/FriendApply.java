/*
 * Friend request record that can be passed between Android components through a Parcel.
 */
package org.sydetix.dao.contacts.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable friend request entry; the parcel carries every field, including the private rowId and
 * newFlag.
 */
public class FriendApply implements Parcelable {
    public long userId;
    public String xianliaoId;
    public String nickName;
    public String smallAvatarUrl;
    public boolean agreed;
    public int status;

    /**
     * No constructor sets it; it gets a value only from setRowId or from a parcel.
     */
    private long rowId;

    public FriendApply(){}

    /**
     * Fields are read in exactly the order writeToParcel writes them. A new field must go into
     * both at the same position, or every later field is misread.
     */
    protected FriendApply(Parcel in) {
        userId = in.readLong();
        xianliaoId = in.readString();
        nickName = in.readString();
        smallAvatarUrl = in.readString();
        // Booleans travel as one byte, where any non-zero value reads as true.
        agreed = in.readByte() != 0;
        status = in.readInt();
        rowId = in.readLong();
        newFlag = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
        dest.writeString(xianliaoId);
        dest.writeString(nickName);
        dest.writeString(smallAvatarUrl);
        dest.writeByte((byte) (agreed ? 1 : 0));
        dest.writeInt(status);
        dest.writeLong(rowId);
        dest.writeByte((byte) (newFlag?1:0));
    }

    public static final Creator<FriendApply> CREATOR = new Creator<FriendApply>() {
        @Override
        public FriendApply createFromParcel(Parcel in) {
            return new FriendApply(in);
        }

        @Override
        public FriendApply[] newArray(int size) {
            return new FriendApply[size];
        }
    };

    public long getUserId() {
        return userId;
    }

    public String getNickName(){
        return nickName;
    }

    public String getSmallAvatarUrl(){
        return smallAvatarUrl;
    }

    public boolean isAgreed() {
        return agreed;
    }

    public void setAgreed(boolean agreeFlag) {
        this.agreed = agreeFlag;
    }

    public int getStatus() {
        return status;
    }

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public void setNewFlag(boolean newFlag){
        this.newFlag = newFlag;
    }

    /**
     * Has a setter but no getter; it is written last to the parcel and read last back.
     */
    private boolean newFlag;
}
