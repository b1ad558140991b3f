package org.belrovo.libeasyemoji.span;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;

import org.belrovo.libeasyemoji.emojicon.EmojiconSpan;
import org.belrovo.libeasyemoji.span.model.EmojiItem;
import org.belrovo.libeasyemoji.span.model.SpanProcessor;

/**
 * Finds emoji codes in text with the registered SpanProcessor and draws each one as an image span
 * of the drawable the processor names.
 */
public class EmojiHandler {

    private static final EmojiHandler INSTANCE = new EmojiHandler();

    private volatile SpanProcessor processor;

    private EmojiHandler() {
    }

    public static EmojiHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the processor set before, so registering again on every login keeps one.
     */
    public void setSpanProcessor(SpanProcessor processor) {
        this.processor = processor;
    }

    /**
     * Scans count characters from start (count -1: to the end of the text). Emoji spans touched
     * by that range are dropped first, so an edited code loses its image.
     */
    public void addEmojis(Context context, Spannable text, int emojiSize, int alignment, int textSize,
                          int start, int count, boolean useSystemDefault) {
        SpanProcessor spanProcessor = processor;
        if (useSystemDefault || spanProcessor == null) {
            return;
        }
        int length = text.length();
        int end = (count < 0 || start + count > length) ? length : start + count;
        int i = start;
        for (EmojiconSpan old : text.getSpans(start, end, EmojiconSpan.class)) {
            i = Math.min(i, text.getSpanStart(old));
            text.removeSpan(old);
        }
        while (i < end) {
            EmojiItem item = spanProcessor.process(text, i);
            if (item == null) {
                i++;
                continue;
            }
            int codeEnd = Math.min(i + item.getEmojiCode().length(), length);
            text.setSpan(new EmojiconSpan(context, item.getIndex(), emojiSize, alignment, textSize),
                    i, codeEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            i = codeEnd;
        }
    }
}
