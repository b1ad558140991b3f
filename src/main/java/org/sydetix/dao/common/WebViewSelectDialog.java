/*
 * Builds a list dialog of five localized action labels and turns the row the user picks into a
 * numbered action for the caller. The labels are fixed once in the constructor, and setCallBack
 * wraps the caller's listener so that ListDialog's zero-based row becomes the one-based code. With
 * a null listener a pick does nothing.
 */
package org.sydetix.dao.common;

import android.content.Context;

import java.util.ArrayList;

import org.sydetix.R;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.telegram.messenger.LocaleController;

/**
 * The web page's "more" menu. The listener gets the picked action: 1 forward to a chat, 2 share,
 * 3 copy the link, 4 open in the browser, 5 add to collection.
 */
public class WebViewSelectDialog extends ListDialog {
    public WebViewSelectDialog(Context context) {
        super(context, buildItems());
    }

    /**
     * The order of these adds fixes the action codes, so moving a label changes the number that
     * setCallBack reports for it.
     */
    private static ArrayList<String> buildItems() {
        ArrayList<String> items = new ArrayList<>();
        items.add(LocaleController.getString("Forward", R.string.Forward));
        items.add(LocaleController.getString("Share", R.string.Share));
        items.add(LocaleController.getString("CopyLink", R.string.CopyLink));
        items.add(LocaleController.getString("OpenInBrowser", R.string.OpenInBrowser));
        items.add(LocaleController.getString("collection", R.string.collection));
        return items;
    }

    public void setCallBack(final OnShareItemSelectedListener listener) {
        setItemClickListener(new ListDialog.OnItemClickListener() {
            @Override
            public void onItemSelected(int position, String s) {
                if (listener != null) {
                    // Shifts the zero-based row by one: tapping the "CopyLink" row at position 2
                    // delivers 3.
                    listener.onItemSelected(position + 1);
                }
            }
        });
    }

    public interface OnShareItemSelectedListener {
        void onItemSelected(int type);
    }
}
