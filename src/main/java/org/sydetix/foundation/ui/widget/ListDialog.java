/*
 * Dialog that shows a list of strings and reports the tapped one. The list passed in is held by
 * reference and read by the inner adapter. Views are built in onCreate on first show, so setItems,
 * addItem and refresh do nothing before then. A tap calls the item listener with the position and
 * text, then dismisses the dialog.
 */
package org.sydetix.foundation.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.sydetix.foundation.R;

public class ListDialog extends Dialog {
    private Context context;
    private ArrayList<String> items = new ArrayList<>();
    private ListView listView;
    private LayoutInflater inflater;
    private ListAdapter adapter;
    private ListDialog.OnItemClickListener itemClickListener;

    public ListDialog(Context context, ArrayList<String> list) {
        super(context);
        this.context = context;
        // The adapter reads this same list object, so changes made to it from outside appear after
        // refresh.
        this.items = list;
    }

    public void setItemClickListener(ListDialog.OnItemClickListener diaLogItemClick) {
        itemClickListener = diaLogItemClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView below, as window features must be.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews();
    }

    private void initViews() {
        inflater = LayoutInflater.from(context);
        // Inflated with no parent. The window width is then set to 80% of the screen, for example
        // 864 px on a 1080 px screen.
        View view = inflater.inflate(R.layout.dialog_sgalert, null);
        setContentView(view);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        lp.width = (int) (d.widthPixels * 0.8);
        dialogWindow.setAttributes(lp);

        listView = (ListView) findViewById(R.id.dialog_list);
        adapter = new ListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The listener must be set before the first tap. The dialog closes right after the
                // listener returns.
                itemClickListener.onItemSelected(i, items.get(i));
                dismiss();
            }
        });
    }

    /**
     * Replaces the contents in place, so the adapter keeps reading the same list object.
     */
    public void setItems(ArrayList<String> list) {
        if (adapter != null) {
            items.clear();
            items.addAll(list);
            adapter.notifyDataSetChanged();
        }

    }

    public void addItem(String item) {
        // Ignored before the first show.
        if (adapter != null) {
            items.add(item);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Use this after changing the list that was handed to the constructor directly.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public interface OnItemClickListener {
        void onItemSelected(int position, String s);
    }

    /**
     * Caches the text view so recycled rows skip findViewById.
     */
    private class ViewHolder {
        private TextView titleView;
    }

    private class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row has id 0; nothing in this dialog reads item ids.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A null view means there is no recycled row, so one is inflated and tagged with its
            // holder. Otherwise the tag already holds the holder set earlier.
            if (view == null) {
                view = inflater.inflate(R.layout.item_dialog, null);
                holder = new ViewHolder();
                holder.titleView = (TextView) view.findViewById(R.id.tv_dialog);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.titleView.setText(items.get(position));
            return view;
        }
    }
}
