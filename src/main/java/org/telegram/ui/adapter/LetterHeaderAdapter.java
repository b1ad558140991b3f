/*
 * Base adapter that gives a sticky-header list one header per leading character of each row's sort
 * name. Subclasses supply getSortName, and both getHeaderId and getHeaderView read it, so rows
 * with the same leading character must sit together. getPositionForSection maps an index letter
 * back to the first matching row. configureHeaderView lets a subclass restyle the header after the
 * defaults are applied.
 */
package org.telegram.ui.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.sydetix.dao.common.model.SortHeaderUtils;
import org.telegram.messenger.AndroidUtilities;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public abstract class LetterHeaderAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    @Override
    public View getHeaderView(final int position, View convertView, final ViewGroup parent) {
        // The TextView is styled once when it is created and reused afterwards; only its text
        // changes per position.
        if (convertView == null) {
            TextView textView = new TextView(parent.getContext());
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setBackgroundColor(0xffefefef);
            textView.setPadding(AndroidUtilities.dp(12), 0, 0, 0);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    AndroidUtilities.dp(21f));
            textView.setLayoutParams(lp);
            configureHeaderView(textView);
            convertView = textView;
        }
        String name = getSortName(position);
        TextView tv = (TextView) convertView;
        // Shows the first character in upper case; for example, a sort name of "zhang" gives the
        // header "Z".
        tv.setText(name.substring(0, 1).toUpperCase());
        return convertView;
    }

    @Override
    public long getHeaderId(int i) {
        String name = getSortName(i);
        // A single-space sort name is grouped under '#'. Any other name uses the code of its first
        // character as the id, so 'a' and 'A' produce different ids.
        if (name.equals(" ")) {
            return "#".charAt(0);
        } else {
            return name.substring(0, 1).charAt(0);
        }
    }

    public int getPositionForSection(int section) {
        int itemCount = getCount();
        for (int i = 0; i < itemCount; i++) {
            // Linear scan: each row's id is upper-cased, and anything outside A to Z is folded to
            // '#'. For example, section 'B' returns the first row whose name starts with b or B,
            // and -1 if no row does.
            char c = Character.toUpperCase((char) getHeaderId(i));
            if (c > 'Z' || c < 'A') c = '#';
            if (c == section) return i;
        }
        return -1;
    }

    protected String toSortKey(String input) {
        return SortHeaderUtils.prefixNonLetter(input);
    }

    protected String toSortLetter(String input) {
        return SortHeaderUtils.headerLetter(input);
    }

    protected abstract String getSortName(int position);

    protected void configureHeaderView(TextView textView) {
    }
}
