/*
 * Handles a choice in a collection's long-press menu by its label text. A handler registered on
 * the builder for that label runs first. Otherwise the label is compared with the localized
 * Delete, Forward and Multiple strings to remove, forward, or post an event that turns on
 * multi-select for this collection.
 */
package org.sydetix.dao.collection.dialog;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.R;
import org.sydetix.dao.collection.helper.CollectionHelper;
import org.sydetix.dao.dialogs.selection.CollectionShowInfo;
import org.sydetix.foundation.db.greendao.bean.Collection;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.telegram.messenger.LocaleController;

public class CollectionDialogClickListener implements ListDialog.OnItemClickListener {
    Collection collection;
    Context context;
    CollectionDialogBuilder builder;

    public CollectionDialogClickListener(Context context, Collection collection, CollectionDialogBuilder builder) {
        this.context = context;
        this.collection = collection;
        this.builder = builder;
    }

    @Override
    public void onItemSelected(int position, String item) {
        // A handler registered for the item takes precedence over the default actions
        CollectionDialogBuilder.CollectionItemClickListener itemClick = builder.getItemClickMap().get(item);
        if (itemClick != null) {
            // position is the index of the chosen menu item, not the collection's list position.
            itemClick.onItemClick(context,position, collection);
        } else if (item.equals(LocaleController.getString("Delete", R.string.Delete))) {
            CollectionHelper.removeCollection(collection);
        } else if (item.equals(LocaleController.getString("Forward", R.string.Forward))) {
            CollectionHelper.forwardCollection(context, collection);
        } else if (item.equals(LocaleController.getString("Multiple", R.string.Multiple))) {
            // Posts a CollectionShowInfo flagged true with this collection for subscribers on the
            // default bus.
            EventBus.getDefault().post(new CollectionShowInfo(true, this.collection));
        }
    }
}
