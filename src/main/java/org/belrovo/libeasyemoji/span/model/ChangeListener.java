/*
 * Reports an add, delete or update at an index in an EmojiGroup.
 */
package org.belrovo.libeasyemoji.span.model;

import org.belrovo.libeasyemoji.span.EmojiGroup;

public interface ChangeListener {

    enum ChangeType {
        ADD, DELETE, UPDATE
    }

    void onChange(ChangeType type, EmojiGroup collection, int index);
}
