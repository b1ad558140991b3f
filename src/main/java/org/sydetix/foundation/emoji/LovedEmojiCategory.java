package org.sydetix.foundation.emoji;

import org.belrovo.libeasyemoji.span.model.SpanProcessor;
import org.belrovo.libeasyemoji.span.model.EmojiCollection;
import org.sydetix.foundation.R;

import java.util.List;

public class LovedEmojiCategory implements org.belrovo.libeasyemoji.b.a.b {

    EmojiMap provider = new EmojiMap();

    @Override
    public String a() {
        return "loved";
    }

    @Override
    public int b() {
        return R.drawable.ic_emoji_smile;
    }

    @Override
    public List c() {
        return provider.getEmojiList();
    }

    /**
     * The position is ignored; each call returns a new, empty fragment.
     */
    @Override
    public org.belrovo.libeasyemoji.b.b a(int position) {
        return new EmojiPageFragment<>();
    }

    /**
     * Each call returns a new page with no items and the delete cell shown.
     */
    @Override
    public EmojiCollection b(int pos) {
        return new EmojiPage<>();
    }

    @Override
    public SpanProcessor d() {
        return new EmojiSpanParser();
    }
}
