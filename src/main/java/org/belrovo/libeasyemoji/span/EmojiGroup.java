package org.belrovo.libeasyemoji.span;

import java.util.ArrayList;
import java.util.List;

import org.belrovo.libeasyemoji.span.model.ChangeListener;
import org.belrovo.libeasyemoji.span.model.EmojiPage;

/**
 * The tabs of an emoji panel in order. Listeners hear of each tab added or changed, with its
 * position.
 */
public class EmojiGroup {

    private final List<EmojiPage> pages = new ArrayList<>();
    private final List<ChangeListener> listeners = new ArrayList<>();

    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    public void add(EmojiPage page) {
        pages.add(page);
        notifyChange(ChangeListener.ChangeType.ADD, pages.size() - 1);
    }

    /**
     * Called by a tab whose items changed; a tab that is not in the group is ignored.
     */
    public void update(EmojiPage page) {
        int index = pages.indexOf(page);
        if (index >= 0) {
            notifyChange(ChangeListener.ChangeType.UPDATE, index);
        }
    }

    private void notifyChange(ChangeListener.ChangeType type, int index) {
        for (ChangeListener listener : new ArrayList<>(listeners)) {
            listener.onChange(type, this, index);
        }
    }
}
