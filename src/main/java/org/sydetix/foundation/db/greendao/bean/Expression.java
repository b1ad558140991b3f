/*
 * Holds one row of the EXPRESSION table plus two in-memory fields, and can be passed between
 * Android components as a Parcelable. ExpressionDao fills it through the full constructor when
 * loading and through the public fields when refreshing. The Parcel constructor and writeToParcel
 * must handle the same fields in the same order, or every later value is read from the wrong
 * position.
 */
package org.sydetix.foundation.db.greendao.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user's custom expression (sticker) image: table EXPRESSION.
 */
public class Expression implements Parcelable {
    /**
     * Stays null until the row is inserted. ExpressionDao then stores the new row id here, and
     * that value becomes the entity's key.
     */
    private Long id;
    public long userId;
    public String category;
    public String url;
    public String localPath;
    public String thumbnailUrl;
    public String thumbnailPath;
    public String md5;
    public String encryptKey;
    /**
     * Stored in the IS_RECORD_ENCRYPT column as INTEGER 1 or 0.
     */
    public boolean isRecordEncrypt;
    /**
     * Drawable of a built-in entry such as the "add" cell; 0 for stored expressions. Not stored.
     */
    public transient int resouceId;
    /**
     * 1 while the entry is checked in the management list. Not stored.
     */
    public transient int flag;

    public Expression() {
    }

    /**
     * ExpressionDao.readEntity calls this constructor with arguments in column order 0 to 9.
     * Reordering the parameters would silently swap values between columns of the same type.
     */
    public Expression(Long id, long userId, String category, String url, String localPath, String thumbnailUrl, String thumbnailPath, String md5, String encryptKey, boolean isRecordEncrypt) {
        this.id = id;
        this.userId = userId;
        this.category = category;
        this.url = url;
        this.localPath = localPath;
        this.thumbnailUrl = thumbnailUrl;
        this.thumbnailPath = thumbnailPath;
        this.md5 = md5;
        this.encryptKey = encryptKey;
        this.isRecordEncrypt = isRecordEncrypt;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public boolean getIsRecordEncrypt() {
        return isRecordEncrypt;
    }

    public void setIsRecordEncrypt(boolean isRecordEncrypt) {
        this.isRecordEncrypt = isRecordEncrypt;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or moving a field on
     * only one side shifts every value after it.
     */
    protected Expression(Parcel in) {
        // Parcel has no nullable long, so a leading marker byte carries the null case. For an
        // unsaved entry the writer sends byte 0 and no long, and this line restores id as null.
        id = in.readByte() == 0 ? null : in.readLong();
        userId = in.readLong();
        category = in.readString();
        url = in.readString();
        localPath = in.readString();
        thumbnailUrl = in.readString();
        thumbnailPath = in.readString();
        md5 = in.readString();
        encryptKey = in.readString();
        // Any nonzero byte reads back as true; the writer only ever sends 1 or 0.
        isRecordEncrypt = in.readByte() != 0;
        // resouceId is carried across the parcel, while flag is not written, so an entry rebuilt
        // from a parcel has flag 0.
        resouceId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The marker byte must come before the long so the reading constructor knows whether to
        // read one.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeLong(userId);
        dest.writeString(category);
        dest.writeString(url);
        dest.writeString(localPath);
        dest.writeString(thumbnailUrl);
        dest.writeString(thumbnailPath);
        dest.writeString(md5);
        dest.writeString(encryptKey);
        dest.writeByte((byte) (isRecordEncrypt ? 1 : 0));
        dest.writeInt(resouceId);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel; newArray supplies typed arrays for
     * parcelled lists.
     */
    public static final Creator<Expression> CREATOR = new Creator<Expression>() {
        @Override
        public Expression createFromParcel(Parcel in) {
            return new Expression(in);
        }

        @Override
        public Expression[] newArray(int size) {
            return new Expression[size];
        }
    };
}
