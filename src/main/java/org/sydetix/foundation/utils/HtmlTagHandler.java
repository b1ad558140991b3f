/*
 * Html calls handleTag at each start and end of a tag while it builds the Editable. An opening
 * records the current text length and the tag's attributes on a stack. The matching close pops
 * that record and spans the text written in between. Because nested tags close in reverse order,
 * each one covers only its own range.
 */
package org.sydetix.foundation.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Handles the "fonts" tag that RobotCombatCardContentItem.formatHtmlTxt makes out of "font": its
 * color attribute becomes a color span and its size attribute (in dp) a size span. The "custom"
 * wrapper tag and any other unknown tag are ignored.
 */
public class HtmlTagHandler implements Html.TagHandler {
    private final Context context;
    private final Deque<FontTag> openTags = new ArrayDeque<>();

    public HtmlTagHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!"fonts".equalsIgnoreCase(tag)) {
            return;
        }
        if (opening) {
            Attributes attributes = currentAttributes(xmlReader);
            FontTag font = new FontTag();
            // The span starts at the first character written after this tag.
            font.start = output.length();
            if (attributes != null) {
                font.color = attributes.getValue("color");
                font.size = attributes.getValue("size");
            }
            openTags.push(font);
        } else if (!openTags.isEmpty()) {
            FontTag font = openTags.pop();
            int end = output.length();
            // Nothing was written between the tags, so no span is set; the record is still popped.
            if (end <= font.start) {
                return;
            }
            if (font.color != null && !font.color.trim().isEmpty()) {
                try {
                    // An unparsable color makes parseColor throw IllegalArgumentException, and the
                    // text is left uncolored.
                    output.setSpan(new ForegroundColorSpan(Color.parseColor(font.color.trim())), font.start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (IllegalArgumentException ignored) {
                }
            }
            if (font.size != null) {
                try {
                    // "px" and "dp" are stripped and the number is always taken as dp: size="14px"
                    // at density 3.0 gives (int)(14*3+0.5) = 42 px.
                    int size = DensityUtils.dp2px(context, Float.parseFloat(font.size.trim().replace("px", "").replace("dp", "")));
                    output.setSpan(new AbsoluteSizeSpan(size), font.start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (NumberFormatException ignored) {
                }
            }
        }
    }

    /**
     * Html hands no attributes to a TagHandler; they are read from the parser's current element.
     */
    private static Attributes currentAttributes(XMLReader xmlReader) {
        try {
            Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);
            Object element = elementField.get(xmlReader);
            // With no element or a failed lookup, null is returned and the tag gets neither span.
            if (element == null) {
                return null;
            }
            Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            return (Attributes) attsField.get(element);
        } catch (Exception e) {
            return null;
        }
    }

    private static class FontTag {
        int start;
        String color;
        String size;
    }
}
