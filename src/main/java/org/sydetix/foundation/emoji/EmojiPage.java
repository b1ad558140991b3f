/*
 * Parcelable page of emoji for a 7-column by 4-row grid, holding the page's items and whether a
 * delete cell is shown. getSize tells callers how many emoji fit after the delete cell takes its
 * slot. The parcel form stores the delete flag before the item list.
 */
package org.sydetix.foundation.emoji;

import android.os.Parcel;

import org.belrovo.libeasyemoji.span.model.EmojiCollection;

import java.util.ArrayList;
import java.util.List;

/**
 * emoji页面
 */
public class EmojiPage<T extends EmojiInfo> implements EmojiCollection<T> {
    public static final Creator<EmojiPage> CREATOR = new Creator<EmojiPage>() {
        @Override
        public EmojiPage createFromParcel(Parcel source) {
            return new EmojiPage(source);
        }

        @Override
        public EmojiPage[] newArray(int size) {
            return new EmojiPage[size];
        }
    };
    private List<T> items = new ArrayList<>();
    private boolean showDelete = true;

    public EmojiPage() {

    }

    public int getColumnCount() {
        return 7;
    }

    public int getRowCount() {
        return 4;
    }

    public boolean isShowDelete() {
        return showDelete;
    }

    @Override
    public int getSize() {
        // With the delete cell, 7 * 4 - 1 = 27 emoji fit; without it, all 28 cells hold emoji.
        return showDelete ? getColumnCount() * getRowCount() - 1 : getColumnCount() * getRowCount();
    }

    public EmojiPage(Parcel in) {
        this.showDelete = in.readByte() != 0;
        // Reads the flag, then the list, matching writeToParcel's order; the raw List cast lets
        // EmojiInfo.CREATOR fill a List<T>.
        in.readTypedList((List) items, EmojiInfo.CREATOR);
    }

    @Override
    public void setItems(List<T> items) {
        // Keeps the caller's list reference, so later changes to that list show on this page.
        this.items = items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.showDelete ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.items);
    }
}
