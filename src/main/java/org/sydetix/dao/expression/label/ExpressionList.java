/*
 * Holds a typed list of expressions, presents it through the EmojiCollection contract as a
 * fixed-size grid, and makes the list Parcelable so it can be passed between Android components.
 * writeToParcel writes the list with writeTypedList. The Parcel constructor reads it back with
 * Expression.CREATOR, so the two sides must stay matched.
 */
package org.sydetix.dao.expression.label;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.belrovo.libeasyemoji.span.model.EmojiCollection;
import org.sydetix.foundation.db.greendao.bean.Expression;

public class ExpressionList<T extends Expression> implements EmojiCollection<T> {
    private List<T> items;

    @Override
    public int getSize() {
        // The size is a fixed capacity, not the length of the list: 4 columns times 10000 gives
        // 40000, whatever setItems received.
        return getColumnCount() * getMaxItemCount();
    }

    @Override
    public void setItems(List<T> items) {
        this.items = items;
    }

    public int getColumnCount() {
        return 4;
    }

    public int getMaxItemCount() {
        return 10000;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.items);
    }

    public ExpressionList() {
    }

    public ExpressionList(Parcel in) {
        // Reads into a fresh list. The raw cast lets Expression.CREATOR fill a list declared as
        // List<T>.
        this.items = new ArrayList<>();
        in.readTypedList((List<Expression>) this.items, Expression.CREATOR);
    }

    public static final Parcelable.Creator<ExpressionList> CREATOR = new Parcelable.Creator<ExpressionList>() {
        public ExpressionList createFromParcel(Parcel source) {
            return new ExpressionList(source);
        }

        public ExpressionList[] newArray(int size) {
            return new ExpressionList[size];
        }
    };
}
