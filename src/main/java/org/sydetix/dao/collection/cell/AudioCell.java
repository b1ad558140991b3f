/*
 * Shows a saved voice clip as a collection cell with its length in seconds. It parses the clip
 * from the collection's media attributes in bindData. Its long-press menu offers only Delete.
 */
package org.sydetix.dao.collection.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.sydetix.R;
import org.sydetix.dao.collection.dialog.CollectionDialogBuilder;
import org.sydetix.foundation.db.greendao.bean.Collection;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;

/**
 * Adds a single duration label to the shared header that CollectionBaseCell builds.
 */
public class AudioCell extends CollectionBaseCell {
    /**
     * Has no initializer, so the value set by createView during the base constructor is kept.
     */
    TextView durationView;

    public AudioCell(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.collection_audio_cell, parent, false);
        durationView = (TextView) view.findViewById(R.id.tv_time);
        return view;
    }

    @Override
    public void bindData(int position, Collection collection) {
        SGMediaObject.Audio audio = (SGMediaObject.Audio) SGMediaRegistry.getInstance()
                .parseMedia(collection.mediaConstructor, collection.mediaAttribute, false);
        // When parsing fails, the label keeps whatever text an earlier bind gave it.
        if (audio != null) {
            // Length in whole seconds, shown as at least 1"
            int s = Math.round(audio.length / 1000f);
            if (s < 1) {
                durationView.setText("1\"");
            } else {
                durationView.setText(String.valueOf(s) + "\"");
            }
        }
    }

    @Override
    public void openDetail(Context context, int position, Collection collection) {
        super.openDetail(context, position, collection);
    }

    @Override
    public boolean showLongClickDialog(Context context, int position, Collection collection, CollectionDialogBuilder builder) {
        // The handler is null, so CollectionDialogClickListener falls back to matching the
        // localized Delete label and removes the collection. Forward is left out, matching
        // onClick, which refuses to send audio in forward mode.
        builder.addDeleteItem(null);
        builder.show();
        return true;
    }
}
