package org.belrovo.libeasyemoji.span.model;

import android.os.Parcelable;

import java.util.List;

import org.belrovo.libeasyemoji.span.EmojiEntry;

/**
 * 表情分页
 */
public interface EmojiPage<T extends Parcelable> {

    /**
     * A page is one tab of emojis: its title, its tab icon (a drawable id), its page fragments by
     * index, and the processor that turns its codes into spans.
     */
    String getTitle();
    EmojiEntry getEmojiAt(int index);
    int getIcon();
    EmojiCollection getCollectionAt(int position);
    List<T> getItems();
    SpanProcessor getProcessor();
}
