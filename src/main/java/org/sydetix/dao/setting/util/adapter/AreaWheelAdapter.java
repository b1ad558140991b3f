/*
 * Supplies a WheelView with its item views. Subclasses only say how to turn an entry into text;
 * this class builds or reuses plain TextViews for both real and empty rows. Observers that the
 * wheel registers are held in a DataSetObservable.
 */
package org.sydetix.dao.setting.util.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.sydetix.dao.setting.util.wheelView.WheelViewAdapter;

/**
 * Wheel rows showing one line of centered text per list entry. The list is read live, so a caller
 * that refills it only has to invalidate the wheel.
 */
abstract class AreaWheelAdapter<T> implements WheelViewAdapter {
    private static final int TEXT_SIZE_SP = 16;
    private static final int PADDING_DP = 10;
    private static final int TEXT_COLOR = 0xFF333333;

    private final Context context;
    private final List<T> items;
    private final DataSetObservable observable = new DataSetObservable();

    AreaWheelAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    protected abstract String getItemText(T item);

    @Override
    public int getItemsCount() {
        // A null list counts as empty. The wheel asks getItem for nothing while the count is zero,
        // so getItem is never reached with that null list.
        return items == null ? 0 : items.size();
    }

    @Override
    public View getItem(int index, View recycledView, ViewGroup parent) {
        TextView view = obtainView(recycledView);
        view.setText(getItemText(items.get(index)));
        return view;
    }

    @Override
    public View getEmptyItem(View recycledView, ViewGroup parent) {
        // Empty rows fill the places before the first and after the last entry of a non-cyclic
        // wheel. They share the same styling, so every row has the same height.
        TextView view = obtainView(recycledView);
        view.setText("");
        return view;
    }

    private TextView obtainView(View recycledView) {
        // A recycled TextView is reused as it is, keeping the styling it got when first built
        // here; only its text is replaced by the caller.
        if (recycledView instanceof TextView) {
            return (TextView) recycledView;
        }
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setTextColor(TEXT_COLOR);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        // 10 dp is converted to pixels for the screen density, for example 20 px at density 2.0.
        // It is applied above and below the text, which together with the 16 sp text size sets the
        // row height.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING_DP,
                context.getResources().getDisplayMetrics());
        view.setPadding(0, padding, 0, padding);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
