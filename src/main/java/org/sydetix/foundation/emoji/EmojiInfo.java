/*
 * Value type pairing an emoji's text code with an int icon value, made Parcelable so it can pass
 * between Android components. The parcel layout is the code string followed by the icon int:
 * writeToParcel writes them in that order, and the Parcel constructor that CREATOR calls reads
 * them back in the same order.
 */
package org.sydetix.foundation.emoji;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * emoji信息
 */
public class EmojiInfo implements Parcelable {

    public static final Creator<EmojiInfo> CREATOR = new Creator<EmojiInfo>() {
        @Override
        public EmojiInfo createFromParcel(Parcel source) {
            return new EmojiInfo(source);
        }

        @Override
        public EmojiInfo[] newArray(int size) {
            return new EmojiInfo[size];
        }
    };
    public String code;
    public int icon;

    public EmojiInfo() {

    }

    public EmojiInfo(String code, int icon) {
        this.code = code;
        this.icon = icon;
    }

    public EmojiInfo(Parcel source) {
        code = source.readString();
        icon = source.readInt();
    }

    public String getCode() {
        return code;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof EmojiInfo) {
            EmojiInfo emojicon = (EmojiInfo) obj;
            // Equality looks only at code, and two null codes count as equal; icon is ignored, so
            // the same code with different icons is equal.
            return code == null ? emojicon.code == null : code.equals(emojicon.code);
        } else {
            return false;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeInt(icon);
    }
}
