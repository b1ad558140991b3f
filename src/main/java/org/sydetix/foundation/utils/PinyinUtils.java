package org.sydetix.foundation.utils;

import android.icu.text.Transliterator;
import android.os.Build;
import android.text.TextUtils;

/**
 * Chinese characters to toneless pinyin, for sorting and index letters. Uses the platform's ICU
 * transliterator (Android 10 and later); on older systems text is returned unchanged.
 */
public class PinyinUtils {
    private static Transliterator transliterator;

    /**
     * Each CJK ideograph becomes its lower-case pinyin syllable; other characters are kept, so
     * "张三abc" gives "zhangsanabc".
     */
    public static String toPinyin(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        Transliterator han = getTransliterator();
        if (han == null) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.length() * 4);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '\u4e00' && c <= '\u9fa5') {
                sb.append(han.transliterate(String.valueOf(c)).trim());
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Collapses runs of whitespace, including the full-width space, into one space.
     */
    public static String formatName(String name) {
        return name.replaceAll("[\\s\\u3000]+", " ");
    }

    private static synchronized Transliterator getTransliterator() {
        if (transliterator == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
            } catch (IllegalArgumentException e) {
                LogUtils.error("PinyinUtils", "no Han-Latin transliterator", e);
            }
        }
        return transliterator;
    }
}
