/*
 * Connects a CacheSettingFragment to its inflated view. It fills the list, progress bar and header
 * fields, and attaches debounced click listeners to the select-all and delete views. Both
 * listeners call the same onClick, which tells them apart by view id. unbind clears the fields and
 * listeners again and may run only once per binding.
 */
package org.sydetix.dao.setting.fragment.basicsetting;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;
import org.telegram.ui.Components.RecyclerListView;

public class CacheSettingFragment_ViewBinding implements Unbinder {
    /**
     * Non-null only while the bindings are live, so a second unbind throws.
     */
    private CacheSettingFragment target;

    /**
     * Kept so unbind can detach the select-all listener.
     */
    private View viewSelectAll;
    private View viewDelete;

    public CacheSettingFragment_ViewBinding(final CacheSettingFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing from the layout or the view has the wrong type.
        // The quoted text names the field in that error.
        target.mListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", RecyclerListView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", ProgressBar.class);
        target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_top_des, "field 'tvDes'", TextView.class);
        // This view is both a field and a click target. It is found once, cast into selectAll, and
        // also given the listener.
        view = Utils.findRequiredView(source, R.id.tv_select_all, "field 'selectAll' and method 'onClick'");
        target.selectAll = Utils.castView(view, R.id.tv_select_all, "field 'selectAll'", TextView.class);
        viewSelectAll = view;
        // Debouncing ignores repeat clicks that arrive before the first one is handled, so a
        // double tap cannot select all and then immediately deselect all.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // The delete view is bound the same way as select-all: it is stored in tvDelete and also
        // calls onClick.
        view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'onClick'");
        target.tvDelete = Utils.castView(view, R.id.tv_delete, "field 'tvDelete'", TextView.class);
        viewDelete = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        CacheSettingFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first, so the binding counts as released even while the remaining fields are
        // being reset.
        this.target = null;

        target.mListView = null;
        target.mProgressBar = null;
        target.tvDes = null;
        target.selectAll = null;
        target.tvDelete = null;

        // Detaching the listeners drops the only references they hold to the fragment through the
        // captured target.
        viewSelectAll.setOnClickListener(null);
        viewSelectAll = null;
        viewDelete.setOnClickListener(null);
        viewDelete = null;
    }
}
