/*
 * Describes the "loved" emoji category to the emoji library: its title, smile icon and item list
 * taken from an EmojiMap. It also has factories that build a new page fragment, an empty EmojiPage
 * and an EmojiSpanParser on every call.
 */
package org.sydetix.foundation.emoji;

import org.belrovo.libeasyemoji.span.model.SpanProcessor;
import org.belrovo.libeasyemoji.span.model.EmojiCollection;
import org.sydetix.foundation.R;

import java.util.List;

public class LovedEmojiCategory implements org.belrovo.libeasyemoji.span.model.EmojiPage {

    EmojiMap provider = new EmojiMap();

    @Override
    public String getTitle() {
        return "loved";
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_emoji_smile;
    }

    @Override
    public List getItems() {
        return provider.getEmojiList();
    }

    @Override
    public org.belrovo.libeasyemoji.span.EmojiEntry getEmojiAt(int position) {
        // position is ignored; each call returns a separate new fragment.
        return new EmojiPageFragment<>();
    }

    @Override
    public EmojiCollection getCollectionAt(int pos) {
        // pos is ignored; the page starts with no items and with the delete cell shown.
        return new EmojiPage<>();
    }

    @Override
    public SpanProcessor getProcessor() {
        return new EmojiSpanParser();
    }
}
