/*
 * Finds bracketed emoji codes in text for span rendering. At a position holding '[', it matches
 * one to four word or CJK characters in brackets. If EmojiMap.emojiIcons has that code, it returns
 * the icon value together with the code.
 */
package org.sydetix.foundation.emoji;

import android.text.Spannable;

import org.belrovo.libeasyemoji.span.model.SpanProcessor;
import org.belrovo.libeasyemoji.span.model.EmojiItem;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiSpanParser implements SpanProcessor {
    /**
     * The ^ anchor makes a match start exactly at the given position; "[ok] hi" yields "[ok]",
     * while "[happy]" fails because it has five characters.
     */
    private static String emojiRegex = "^(\\[(\\w|[\\u4e00-\\u9fa5]){1,4}\\])";

    private static Pattern emojiPattern = Pattern.compile(emojiRegex);
    /**
     * One Matcher is reused across calls and pointed at new text with reset, instead of building a
     * new one per call.
     */
    private static Matcher emojiMatcher = emojiPattern.matcher("");

    @Override
    public EmojiItem process(Spannable ss, int start) {
        // Returns null when the position does not hold '[', when no code matches, or when the code
        // is not in EmojiMap.emojiIcons.
        if (ss.charAt(start) == '[') {
            emojiMatcher.reset(ss.subSequence(start, ss.length()));
            if (emojiMatcher.find()) {
                String code = emojiMatcher.group();
                if (EmojiMap.emojiIcons.containsKey(code)) {
                    return new EmojiMatch(EmojiMap.emojiIcons.get(code), code);
                }
            }
        }
        return null;
    }

    public static class EmojiMatch implements EmojiItem {
        int iconRes;
        String emojiText;

        EmojiMatch(int res, String key) {
            iconRes = res;
            emojiText = key;
        }

        @Override
        public int getIndex() {
            return iconRes;
        }

        @Override
        public String getEmojiCode() {
            return emojiText;
        }
    }
}
