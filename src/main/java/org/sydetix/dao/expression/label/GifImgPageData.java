package org.sydetix.dao.expression.label;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.belrovo.libeasyemoji.span.model.EmojiCollection;
import org.sydetix.foundation.net.http.bean.gifbean.GifImgBean;

/**
 * Page data for a label's GIF grid: 4 columns, 2 rows to a page. Its item list travels through a
 * Parcel.
 */
public class GifImgPageData<T extends GifImgBean> implements EmojiCollection<T> {
    private static final int SPAN_COUNT = 4;
    private static final int ROWS = 2;

    private List<T> items;

    public GifImgPageData() {
    }

    @SuppressWarnings("unchecked")
    protected GifImgPageData(Parcel in) {
        items = new ArrayList<>();
        in.readTypedList((List<GifImgBean>) items, GifImgBean.CREATOR);
    }

    public int getSpanCount() {
        return SPAN_COUNT;
    }

    @Override
    public int getSize() {
        return SPAN_COUNT * ROWS;
    }

    @Override
    public void setItems(List<T> items) {
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(items);
    }

    public static final Parcelable.Creator<GifImgPageData> CREATOR = new Parcelable.Creator<GifImgPageData>() {
        @Override
        public GifImgPageData createFromParcel(Parcel source) {
            return new GifImgPageData<>(source);
        }

        @Override
        public GifImgPageData[] newArray(int size) {
            return new GifImgPageData[size];
        }
    };
}
