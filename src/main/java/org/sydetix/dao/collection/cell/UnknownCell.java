/*
 * A placeholder cell for collections with no dedicated type. It shows a fixed layout, binds
 * nothing, opens nothing and offers no long-press menu.
 */
package org.sydetix.dao.collection.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.sydetix.R;
import org.sydetix.dao.collection.dialog.CollectionDialogBuilder;
import org.sydetix.foundation.db.greendao.bean.Collection;

public class UnknownCell extends CollectionBaseCell {
    public UnknownCell(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.cell_chat_unknown, parent, false);
    }

    @Override
    public void bindData(int position, Collection collection) {}

    /**
     * Returns true without adding items or calling show, so a long press is consumed but no dialog
     * appears.
     */
    @Override
    public boolean showLongClickDialog(Context context, int position, Collection collection, CollectionDialogBuilder builder) {
        return true;
    }

    /**
     * Empty, so a tap outside selection mode does nothing for these items.
     */
    @Override
    public void openDetail(Context context, int position, Collection collection) {}
}
