/*
 * Shows the text of a saved message. It reads from the parsed ShareText media or from the message
 * content, depending on the media constructor.
 */
package org.sydetix.dao.collection.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.sydetix.R;
import org.sydetix.foundation.db.greendao.bean.Collection;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;

public class TextCell extends CollectionBaseCell {
    private TextView textView;

    public TextCell(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.collection_text_cell, parent, false);
        textView = view.findViewById(R.id.tv_collection_text);
        return view;
    }

    @Override
    public void bindData(int position, Collection collection) {
        String text;
        // ShareText collections keep their text in the media attributes; if they cannot be
        // parsed, the cell shows no text. Every other type uses getMsgContent().
        if (collection.mediaConstructor == SGMediaObject.ShareText.constructor) {
            // Parsing is requested with the ShareText constructor, and the result is cast to that
            // type.
            SGMediaObject.ShareText shareText = (SGMediaObject.ShareText) SGMediaRegistry.getInstance()
                    .parseMedia(collection.mediaConstructor, collection.mediaAttribute, false);
            text = shareText != null ? shareText.text : "";
        } else {
            // Any other constructor takes the text straight from getMsgContent without parsing
            // media.
            text = collection.getMsgContent();
        }
        textView.setText(text);
    }

    @Override
    public void openDetail(Context context, int position, Collection collection) {
        super.openDetail(context, position, collection);
    }
}
