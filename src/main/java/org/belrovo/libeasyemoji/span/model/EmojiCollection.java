/*
 * A Parcelable set of Parcelable items with a size and a replaceable item list.
 */
package org.belrovo.libeasyemoji.span.model;

import android.os.Parcelable;

import java.util.List;

/**
 * 自定义的emoji合集
 */
public interface EmojiCollection<T extends Parcelable> extends Parcelable {

    int getSize();
    void setItems(List<T> items);
}
