/*
 * The contract for a collection cell: build its content view once, then fill it for each bound
 * item.
 */
package org.sydetix.dao.collection.cell;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.sydetix.foundation.db.greendao.bean.Collection;

public interface CollectionCell {
    View createView(Context context, ViewGroup parent);
    void bindData(int position, Collection collection);
}
