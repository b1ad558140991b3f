/*
 * Holds one page of Expression items for the emoji library's collection interface and moves them
 * through a Parcel. A page has a fixed 4 rows by 2 columns, and items stays null until setItems is
 * called unless the object was rebuilt from a Parcel.
 */
package org.sydetix.dao.expression;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.belrovo.libeasyemoji.span.model.EmojiCollection;
import org.sydetix.foundation.db.greendao.bean.Expression;

public class ExpressionPageData<T extends Expression> implements EmojiCollection<T> {

    private List<T> items;

    public ExpressionPageData() {
    }

    public ExpressionPageData(Parcel in) {
        items = new ArrayList<>();
        // Reads back what writeToParcel wrote, using Expression.CREATOR, so each item returns as a
        // plain Expression; the raw List cast lets that typed read fill the generic list.
        in.readTypedList((List) items, Expression.CREATOR);
    }

    public int getRows() {
        return 4;
    }

    public int getColumns() {
        return 2;
    }

    @Override
    public int getSize() {
        // 4 rows * 2 columns = 8 items per page.
        return getRows() * getColumns();
    }

    @Override
    public void setItems(List<T> items) {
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
        dest.writeTypedList(items);
    }

    public static final Parcelable.Creator<ExpressionPageData> CREATOR = new Parcelable.Creator<ExpressionPageData>() {
        @Override
        public ExpressionPageData createFromParcel(Parcel source) {
            return new ExpressionPageData<>(source);
        }

        @Override
        public ExpressionPageData[] newArray(int size) {
            return new ExpressionPageData[size];
        }
    };
}
