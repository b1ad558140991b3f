/*
 * Builds a message action menu through chained add calls. Each call appends a localized label from
 * LocaleController and, when a listener is given, maps that label to it. show() then creates a
 * ListDialog from the collected labels and attaches the single dialog-level click listener if one
 * was set. Nothing in this class calls the per-label listeners; they are only handed out through
 * getItemClicks(). Labels keep insertion order, so the order of the add calls is the order the
 * dialog shows.
 */
package org.sydetix.dao.dialogs.actions;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.sydetix.R;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.telegram.messenger.LocaleController;

//消息操作弹出框
public class ActionMenu {
    /**
     * Labels in display order; duplicates are kept, so adding the same action twice shows it
     * twice.
     */
    private ArrayList<String> itemNames = new ArrayList<>();
    /**
     * Keyed by label text, so a second listener for the same label replaces the first, and labels
     * added without a listener have no entry.
     */
    private Map<String, ItemClickListener> itemClicks = new HashMap<>();
    /**
     * Replaced by a new dialog on every show() call.
     */
    ListDialog menuDialog;
    Context context;
    /**
     * One listener for the whole dialog, separate from the per-label listeners in itemClicks.
     */
    private ListDialog.OnItemClickListener itemClickListener;

    public ActionMenu(Context context) {
        this.context = context;
    }

    /**
     * Adds the same label as addReply, with no entry in itemClicks.
     */
    public ActionMenu addWithoutListener() {
        return addReply((ItemClickListener) null);
    }

    /**
     * Shared by every add method: the label always goes into itemNames, but the listener is stored
     * only when non-null, so itemClicks can hold fewer entries than there are labels.
     */
    private void addItem(String name, ItemClickListener itemClick) {
        itemNames.add(name);
        if (itemClick != null) {
            itemClicks.put(name, itemClick);
        }
    }

    public ActionMenu addReply(ItemClickListener itemClick) {
        // The label is resolved when the item is added, so it uses the locale current at build
        // time, and that same text becomes the itemClicks key.
        String name = LocaleController.getString("Reply", R.string.Reply);
        addItem(name, itemClick);
        return this;
    }

    public ActionMenu addForward() {
        return addForward(null);
    }

    public ActionMenu addForward(ItemClickListener itemClick) {
        String name = LocaleController.getString("Forward", R.string.Forward);
        addItem(name, itemClick);
        return this;
    }

    public ActionMenu addCopy() {
        return addCopy(null);
    }

    public ActionMenu addCopy(ItemClickListener itemClick) {
        String name = LocaleController.getString("Copy", R.string.Copy);
        addItem(name, itemClick);
        return this;
    }

    public ActionMenu addDelete() {
        return addDelete(null);
    }

    public ActionMenu addDelete(ItemClickListener itemClick) {
        String name = LocaleController.getString("Delete", R.string.Delete);
        addItem(name, itemClick);
        return this;
    }

    public ActionMenu addSaveExpression() {
        return addSaveExpression(null);
    }

    public ActionMenu addSaveExpression(ItemClickListener itemClick) {
        String name = LocaleController.getString("SaveExpression", R.string.SaveExpression);
        addItem(name, itemClick);
        return this;
    }

    public ActionMenu addPlayModeB() {
        return addPlayModeB(null);
    }

    public ActionMenu addPlayModeB(ItemClickListener itemClick) {
        String name = LocaleController.getString("audioPlaymodeB", R.string.audioPlaymodeB);
        addItem(name, itemClick);
        return this;
    }

    public ActionMenu addPlayModeA() {
        return addPlayModeA(null);
    }

    public ActionMenu addPlayModeA(ItemClickListener itemClick) {
        String name = LocaleController.getString("audioPlaymodeA", R.string.audioPlaymodeA);
        addItem(name, itemClick);
        return this;
    }

    public ActionMenu addRecall() {
        return addRecall(null);
    }

    public ActionMenu addRecall(ItemClickListener itemClick) {
        String name = LocaleController.getString("Recall", R.string.Recall);
        addItem(name, itemClick);
        return this;
    }

    public ActionMenu addMultiple() {
        return addMultiple(null);
    }

    public ActionMenu addMultiple(ItemClickListener itemClick) {
        String name = LocaleController.getString("Multiple", R.string.Multiple);
        addItem(name, itemClick);
        return this;
    }
    /**
     * Unlike the other actions there is no no-argument overload; passing null gives an item with
     * no listener.
     */
    public ActionMenu addCollection(ItemClickListener itemClick) {
        String name = LocaleController.getString("collection", R.string.collection);
        addItem(name, itemClick);
        return this;
    }

    /**
     * Only one dialog listener is kept, and a later call replaces it. It must be set before
     * show(), which reads it once while building the dialog.
     */
    public ActionMenu setItemClickListener(ListDialog.OnItemClickListener diaLogItemClick) {

        itemClickListener = diaLogItemClick;
        return this;
    }

    public void show() {
        // Built from the current itemNames on each call, so items added after one show() appear in
        // the next.
        menuDialog = new ListDialog(context, itemNames);
        if (itemClickListener != null) {
            menuDialog.setItemClickListener(itemClickListener);
        }
        menuDialog.show();
    }

    /**
     * Returns the field itself, not a copy, so changes made through it affect this menu.
     */
    public Map<String, ItemClickListener> getItemClicks() {
        return itemClicks;
    }

    /**
     * Per-item callback taking the context, the clicked index and the message; this class stores
     * such listeners but never calls them.
     */
    public interface ItemClickListener {
        void onItemClick(Context context, int index, LMessage message);
    }

}
