/*
 * Contract through which a wheel gets its item count, its item and empty-item views (each given a
 * recycled view and a parent), and registers data-change observers.
 */
package org.sydetix.dao.setting.util.wheelView;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

    int getItemsCount();

    View getItem(int index, View recycledView, ViewGroup parent);

    View getEmptyItem(View recycledView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
