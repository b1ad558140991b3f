/*
 * Holds what the image viewer needs to find, decode and show one chat image: two ids, the small
 * and original keys, an encryption key, a thumbnail rectangle, a remote URL, a source file path
 * and two flags. It travels between components as a Parcelable, so writeToParcel and the private
 * Parcel constructor must handle the same fields in the same order. clone builds a separate copy
 * that gets its own Rect object, while the strings and primitives are copied across directly.
 */
package org.sydetix.dao.common.browsepic;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

public class ImageInfo implements Parcelable, Cloneable {

    private long dialogId;

    private long localMsgId;

    private String smallKey;

    private String originalKey;

    private String extension;

    private String encryptKey;

    /**
     * When true, the viewer keeps the save button hidden and offers no forward, save or collection
     * menu entries.
     */
    private boolean burnAfterRead;
    private String imageUrl;
    /**
     * Bounds passed to the photo view through setThumbRect when the viewer opens; it may be null,
     * and the viewer checks for that before using it.
     */
    private Rect thumbRect;
    private String fileSourcePath;
    private boolean displayOk;

    public ImageInfo() {
    }

    @Override
    public String toString() {
        // The text includes only the two ids and the original key, leaving out the small key, the
        // extension and the encryption key.
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("dialogId: ").append(this.dialogId);
        stringBuilder.append(" localMsgId: ").append(this.localMsgId);
        stringBuilder.append(" originalKey: ").append(this.originalKey);
        return stringBuilder.toString();
    }

    public long getDialogId() {
        return dialogId;
    }

    public void setDialogId(long dialogId) {
        this.dialogId = dialogId;
    }

    public long getLocalMsgId() {
        return localMsgId;
    }

    public void setLocalMsgId(long localMsgId) {
        this.localMsgId = localMsgId;
    }

    public String getSmallKey() {
        return smallKey;
    }

    public void setSmallKey(String smallKey) {
        this.smallKey = smallKey;
    }

    public String getOriginalKey() {
        return originalKey;
    }

    public void setOriginalKey(String originalKey) {
        this.originalKey = originalKey;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public Rect getThumbRect() {
        return thumbRect;
    }

    public void setThumbRect(Rect thumbRect) {
        this.thumbRect = thumbRect;
    }

    public boolean isBurnAfterRead() {
        return this.burnAfterRead;
    }

    public void setBurnAfterRead(boolean burnAfterReadFlag) {
        this.burnAfterRead = burnAfterReadFlag;
    }


    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Read by ImageViewerFragment.setupTransformIn, which calls the base show step only when this is
     * true. The viewer sets it when loading ends in the expired state.
     */
    public boolean isDisplayOk() {
        return displayOk;
    }

    public void setDisplayOk(boolean displayOk) {
        this.displayOk = displayOk;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public void setFileSourcePath(String fileSourcePath) {
        this.fileSourcePath = fileSourcePath;
    }

    public String getFileSourcePath() {
        return fileSourcePath;
    }


    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This sequence is the wire format: two longs, four strings, the Rect, an int, two strings
        // and an int. The private constructor reads them back in exactly this order, so a new
        // field must be added at the same position in both methods.
        parcel.writeLong(dialogId);
        parcel.writeLong(localMsgId);
        parcel.writeString(smallKey);
        parcel.writeString(originalKey);
        parcel.writeString(extension);
        parcel.writeString(encryptKey);
        // A null rect is written as a null Parcelable and comes back as null.
        parcel.writeParcelable(thumbRect, 0);
        // Booleans are written as ints, 1 for true and 0 for false, and the reader treats any
        // non-zero value as true.
        parcel.writeInt(burnAfterRead ? 1 : 0);

        parcel.writeString(imageUrl);
        parcel.writeString(fileSourcePath);
        parcel.writeInt(displayOk ? 1 : 0);
    }

    public static final Parcelable.Creator<ImageInfo> CREATOR = new Creator() {
        public ImageInfo createFromParcel(Parcel source) {
            return new ImageInfo(source);
        }

        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };

    private ImageInfo(Parcel in) {
        this.dialogId = in.readLong();
        this.localMsgId = in.readLong();
        this.smallKey = in.readString();
        this.originalKey = in.readString();
        this.extension = in.readString();
        this.encryptKey = in.readString();
        // The Rect class loader is passed so the Rect creator can be found when the object is
        // rebuilt.
        this.thumbRect = in.readParcelable(Rect.class.getClassLoader());
        this.burnAfterRead = in.readInt() != 0;
        this.imageUrl = in.readString();
        this.fileSourcePath = in.readString();
        this.displayOk = in.readInt() != 0;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The copy is built field by field, so the body itself never throws the declared
        // CloneNotSupportedException.
        ImageInfo newItem = new ImageInfo();
        newItem.dialogId = dialogId;
        newItem.localMsgId = localMsgId;
        newItem.smallKey = smallKey;
        newItem.originalKey = originalKey;
        newItem.extension = extension;
        newItem.encryptKey = encryptKey;

        newItem.burnAfterRead = burnAfterRead;
        newItem.imageUrl = imageUrl;
        newItem.fileSourcePath = fileSourcePath;
        newItem.displayOk = displayOk;
        // A fresh Rect means that changing the copy's bounds leaves the original's bounds alone; a
        // null rect stays null in the copy.
        if (thumbRect != null) {
            newItem.thumbRect = new Rect();
            newItem.thumbRect.set(thumbRect.left, thumbRect.top, thumbRect.right, thumbRect.bottom);

        }
        return newItem;
    }
}
