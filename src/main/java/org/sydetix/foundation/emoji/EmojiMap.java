/*
 * Holds a fixed table from bracketed emoji codes to drawable resource ids, built once when the
 * class loads. A LinkedHashMap keeps insertion order, so iterating emojiIcons, as getEmojiList
 * does, yields the entries in the order they are put below.
 */
package org.sydetix.foundation.emoji;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.sydetix.foundation.R;

/**
 * The built-in emoji: the bracketed code typed into a message ("[微笑]") and its drawable, in
 * panel order. EmojiSpanParser draws a code only when it is a key here.
 */
public class EmojiMap {
    /**
     * Unmodifiable after the static block, so a put or remove from other code throws
     * UnsupportedOperationException; lookups must use the full code including its brackets.
     */
    public static final Map<String, Integer> emojiIcons;

    static {
        Map<String, Integer> icons = new LinkedHashMap<>();
        icons.put("[微笑]", R.drawable.emoji_01);
        icons.put("[大笑]", R.drawable.emoji_02);
        icons.put("[偷笑]", R.drawable.emoji_03);
        icons.put("[害羞]", R.drawable.emoji_04);
        icons.put("[色]", R.drawable.emoji_05);
        icons.put("[得意]", R.drawable.emoji_06);
        icons.put("[调皮]", R.drawable.emoji_07);
        icons.put("[可爱]", R.drawable.emoji_08);
        icons.put("[酷]", R.drawable.emoji_09);
        icons.put("[亲亲]", R.drawable.emoji_10);
        icons.put("[惊讶]", R.drawable.emoji_11);
        icons.put("[疑问]", R.drawable.emoji_12);
        icons.put("[流汗]", R.drawable.emoji_13);
        icons.put("[难过]", R.drawable.emoji_14);
        icons.put("[大哭]", R.drawable.emoji_15);
        icons.put("[发怒]", R.drawable.emoji_16);
        icons.put("[尴尬]", R.drawable.emoji_17);
        icons.put("[困]", R.drawable.emoji_18);
        icons.put("[晕]", R.drawable.emoji_19);
        icons.put("[再见]", R.drawable.emoji_20);
        icons.put("[强]", R.drawable.emoji_21);
        icons.put("[弱]", R.drawable.emoji_22);
        icons.put("[握手]", R.drawable.emoji_23);
        icons.put("[胜利]", R.drawable.emoji_24);
        // Keys match exactly, so "[OK]" and "[ok]" are different codes.
        icons.put("[OK]", R.drawable.emoji_25);
        icons.put("[爱心]", R.drawable.emoji_26);
        icons.put("[心碎]", R.drawable.emoji_27);
        icons.put("[玫瑰]", R.drawable.emoji_28);
        emojiIcons = Collections.unmodifiableMap(icons);
    }

    /**
     * All emoji in panel order.
     */
    public List<EmojiInfo> getEmojiList() {
        // Builds a new list on each call, presized to the map's 28 entries, so callers may change
        // it without affecting the map.
        List<EmojiInfo> list = new ArrayList<>(emojiIcons.size());
        for (Map.Entry<String, Integer> entry : emojiIcons.entrySet()) {
            list.add(new EmojiInfo(entry.getKey(), entry.getValue()));
        }
        return list;
    }
}
