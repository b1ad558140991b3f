/*
 * Backs a grid of number keys from a list of maps. getView inflates item_key_board, or reuses a
 * recycled row, and shows either a text label or the delete icon depending on position. Each key's
 * role is fixed by its position, so the list must hold the keys in pad order.
 */
package org.sydetix.dao.setting.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.sydetix.R;

/**
 * The twelve keys of the number pad: 1-9, ".", 0 and delete, each entry's "name" being its label.
 * The delete key shows an icon instead of text; the "." key is left blank when decimals are off.
 */
public class KeyboardAdapter extends BaseAdapter {
    /**
     * These positions match a list in pad order: 1-9 at positions 0-8, then the decimal key, 0,
     * and delete.
     */
    private static final int DECIMAL_POSITION = 9;
    private static final int DELETE_POSITION = 11;

    private final Context context;
    private final List<Map<String, String>> keys;
    private final boolean decimalEnabled;

    public KeyboardAdapter(Context context, List<Map<String, String>> keys, boolean decimalEnabled) {
        this.context = context;
        this.keys = keys;
        this.decimalEnabled = decimalEnabled;
    }

    @Override
    public int getCount() {
        return keys.size();
    }

    @Override
    public Object getItem(int position) {
        return keys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_key_board, parent, false);
        }
        TextView keyView = convertView.findViewById(R.id.tv_key);
        ImageView deleteView = convertView.findViewById(R.id.iv_key_delete);
        // Both views are set on every call, because a recycled row may have shown the other kind
        // of key before.
        if (position == DELETE_POSITION) {
            keyView.setVisibility(View.GONE);
            deleteView.setVisibility(View.VISIBLE);
        } else {
            keyView.setVisibility(View.VISIBLE);
            deleteView.setVisibility(View.GONE);
            // With decimals off, the decimal slot keeps its place in the grid but shows an empty
            // label, and its map entry's name is not used.
            boolean hidden = position == DECIMAL_POSITION && !decimalEnabled;
            keyView.setText(hidden ? "" : keys.get(position).get("name"));
        }
        return convertView;
    }
}
