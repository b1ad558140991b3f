package org.belrovo.libeasyemoji.span;

import android.support.v4.app.Fragment;

import org.belrovo.libeasyemoji.span.model.EmojiCollection;

/**
 * One page of an emoji panel: it shows the collection handed in before its view is created and
 * reports taps on an emoji or on the delete key to the panel's listener.
 */
public abstract class EmojiEntry extends Fragment {

    public interface OnEmojiClickListener {
        void onDelete();

        void onEmojiClick(String emojiCode);
    }

    protected OnEmojiClickListener emojiClickListener;

    public void setOnEmojiClickListener(OnEmojiClickListener listener) {
        emojiClickListener = listener;
    }

    public abstract void setCollection(EmojiCollection collection);
}
