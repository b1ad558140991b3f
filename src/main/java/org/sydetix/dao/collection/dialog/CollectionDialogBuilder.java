/*
 * Collects long-press menu items for a collection cell and shows them in a ListDialog. Labels are
 * kept in the order added, and an optional handler is stored for each label. show hands the label
 * list and one shared click listener to the dialog. The listener later looks handlers up by label
 * through getItemClickMap.
 */
package org.sydetix.dao.collection.dialog;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.sydetix.R;
import org.sydetix.foundation.db.greendao.bean.Collection;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.telegram.messenger.LocaleController;

public class CollectionDialogBuilder {
    Context context;
    ListDialog dialog;
    private ArrayList<String> itemNames = new ArrayList<>();
    private ListDialog.OnItemClickListener itemClickListener;
    /**
     * Keyed by the localized label. Adding the same label twice puts it in the list twice, but
     * only the second handler is stored.
     */
    private Map<String, CollectionItemClickListener> itemClickMap = new HashMap<>();

    public CollectionDialogBuilder(Context context) {
        this.context = context;
    }

    private void addItem(String name, CollectionItemClickListener itemClick) {
        itemNames.add(name);
        // A null handler is not stored, which lets CollectionDialogClickListener fall back to its
        // built-in action for that label.
        if (itemClick != null) {
            itemClickMap.put(name, itemClick);
        }
    }

    public CollectionDialogBuilder setItemClickListener(ListDialog.OnItemClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    public CollectionDialogBuilder addDeleteItem(CollectionItemClickListener itemClick) {
        String name = LocaleController.getString("Delete", R.string.Delete);
        addItem(name, itemClick);
        return this;
    }

    public CollectionDialogBuilder addForwardItem(CollectionItemClickListener itemClick) {
        String name = LocaleController.getString("Forward", R.string.Forward);
        addItem(name, itemClick);
        return this;
    }

    /**
     * Each call builds a new ListDialog from the current labels. Call it after every add and
     * setItemClickListener call.
     */
    public void show() {
        dialog = new ListDialog(context, itemNames);
        if (itemClickListener != null) {
            dialog.setItemClickListener(itemClickListener);
        }
        dialog.show();
    }


    public interface CollectionItemClickListener {
        void onItemClick(Context context, int position, Collection collection);
    }


    public Map<String, CollectionItemClickListener> getItemClickMap() {
        return itemClickMap;
    }
}
