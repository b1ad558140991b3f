/*
 * Produces an EmojiItem for a position within a Spannable.
 */
package org.belrovo.libeasyemoji.span.model;

import android.text.Spannable;

/**
 * 自定义span处理模式
 */
public interface SpanProcessor {

    EmojiItem process(Spannable span, int position);
}
