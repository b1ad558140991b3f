/*
 * Short game summary (id, name, icon URL, description) that can be parcelled or serialized. The
 * Parcel constructor reads the four values in the same long, string, string, string order that
 * writeToParcel writes them, so the two must change together.
 */
package org.sydetix.foundation.net.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class GameGeneralize implements Parcelable, Serializable {

    public long gameId;
    public String gameName;
    public String iconUrl;
    public String gameDescription;

    /**
     * Kept because declaring the Parcel constructor removes the implicit no-argument one.
     */
    public GameGeneralize() {
    }

    protected GameGeneralize(Parcel in) {
        gameId = in.readLong();
        gameName = in.readString();
        iconUrl = in.readString();
        gameDescription = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(gameId);
        dest.writeString(gameName);
        dest.writeString(iconUrl);
        dest.writeString(gameDescription);
    }

    public static final Creator<GameGeneralize> CREATOR = new Creator<GameGeneralize>() {
        @Override
        public GameGeneralize createFromParcel(Parcel in) {
            return new GameGeneralize(in);
        }

        @Override
        public GameGeneralize[] newArray(int size) {
            return new GameGeneralize[size];
        }
    };
}
