package org.belrovo.libeasyemoji.span;

/**
 * Holds the emoji panel's group of tabs, which the tabs use to report changes.
 */
public class EmojiManager {

    private final EmojiGroup group = new EmojiGroup();

    public EmojiGroup getGroup() {
        return group;
    }
}
