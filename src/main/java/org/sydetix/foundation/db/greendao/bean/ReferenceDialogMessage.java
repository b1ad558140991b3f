/*
 * Holds a snapshot of one message's ids, names, content, media fields and send time. It can be
 * converted to and from JSON with Gson, and passed between Android components as a Parcelable. The
 * JSON form maps values by field name, while the Parcel form depends only on field order, which
 * the Parcel constructor and writeToParcel must keep in step.
 */
package org.sydetix.foundation.db.greendao.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class ReferenceDialogMessage implements Parcelable {

    public long msgId;
    public long srcUin;
    public String srcName;
    public long destUin;
    public String destName;
    public String msgPreContent;
    public String msgPostContent;
    public boolean mediaFlag;
    public int mediaConstructor;
    public String mediaAttribute;
    public long msgSendTime;

    /**
     * No-argument constructor, which Gson uses when it builds instances in parse.
     */
    public ReferenceDialogMessage() {}

    /**
     * json 转对象
     */
    public static ReferenceDialogMessage parse(String json) {
        ReferenceDialogMessage result = null;
        // Null or empty input returns null without calling Gson; malformed JSON makes fromJson
        // throw.
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new GsonBuilder().create();
            result = gson.fromJson(json, ReferenceDialogMessage.class);
        }
        return result;
    }

    /**
     * 对象转json
     */
    public String toJson() {
        Gson gson = new GsonBuilder().create();
        // By default Gson leaves out fields whose value is null, so parsing that output restores
        // them as null.
        return gson.toJson(this);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; any mismatch shifts every later
     * field. mediaFlag comes back true for any nonzero byte.
     */
    protected ReferenceDialogMessage(Parcel in) {
        msgId = in.readLong();
        srcUin = in.readLong();
        srcName = in.readString();
        destUin = in.readLong();
        destName = in.readString();
        msgPreContent = in.readString();
        msgPostContent = in.readString();
        mediaFlag = in.readByte() != 0;
        mediaConstructor = in.readInt();
        mediaAttribute = in.readString();
        msgSendTime = in.readLong();
    }

    public static final Creator<ReferenceDialogMessage> CREATOR = new Creator<ReferenceDialogMessage>() {
        @Override
        public ReferenceDialogMessage createFromParcel(Parcel in) {
            return new ReferenceDialogMessage(in);
        }

        @Override
        public ReferenceDialogMessage[] newArray(int size) {
            return new ReferenceDialogMessage[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(msgId);
        dest.writeLong(srcUin);
        dest.writeString(srcName);
        dest.writeLong(destUin);
        dest.writeString(destName);
        dest.writeString(msgPreContent);
        dest.writeString(msgPostContent);
        // The boolean is written as one byte, 1 or 0, because it is read back with readByte.
        dest.writeByte((byte) (mediaFlag ? 1 : 0));
        dest.writeInt(mediaConstructor);
        dest.writeString(mediaAttribute);
        dest.writeLong(msgSendTime);
    }

}
