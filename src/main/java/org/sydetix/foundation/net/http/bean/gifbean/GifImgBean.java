/*
 * Holds one image's two URLs, its dimensions and its size, and carries them between Android
 * components as a Parcelable.
 */
package org.sydetix.foundation.net.http.bean.gifbean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image of a GIF search result; sent on as a third-party image message.
 */
public class GifImgBean implements Parcelable {
    public String url;
    public String fixedUrl;
    public int width;
    public int height;
    public int size;

    public GifImgBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other shifts every later value.
     */
    protected GifImgBean(Parcel in) {
        url = in.readString();
        fixedUrl = in.readString();
        width = in.readInt();
        height = in.readInt();
        size = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(fixedUrl);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform looks this field up by the name CREATOR to rebuild single instances and arrays
     * from a parcel.
     */
    public static final Creator<GifImgBean> CREATOR = new Creator<GifImgBean>() {
        @Override
        public GifImgBean createFromParcel(Parcel in) {
            return new GifImgBean(in);
        }

        @Override
        public GifImgBean[] newArray(int size) {
            return new GifImgBean[size];
        }
    };
}
