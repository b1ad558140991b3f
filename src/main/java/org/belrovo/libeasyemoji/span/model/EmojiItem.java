/*
 * An emoji with a position index and a code string.
 */
package org.belrovo.libeasyemoji.span.model;

public interface EmojiItem {

    int getIndex();
    String getEmojiCode();
}
