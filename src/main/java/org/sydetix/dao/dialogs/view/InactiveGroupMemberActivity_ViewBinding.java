/*
 * Binds an inactive-group-member screen's views into the target activity's fields and routes taps
 * on its select-all and delete labels to the activity's handlers. The constructor runs once with
 * the target and the inflated root. It looks up each view by id through Utils, which throws when a
 * required view is missing or has the wrong type, so the layout must contain all seven ids. The
 * two clickable views are kept in fields next to the target reference.
 */
package org.sydetix.dao.dialogs.view;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class InactiveGroupMemberActivity_ViewBinding implements Unbinder {
    private InactiveGroupMemberActivity mActivity;
    private View tvSelectAllView;
    private View tvDeleteView;


    /**
     * The description strings passed to Utils are used only in the error message when a lookup or
     * cast fails.
     */
    public InactiveGroupMemberActivity_ViewBinding(final InactiveGroupMemberActivity target, View source) {
        mActivity = target;
        target.mTvInactiveTime = Utils.findRequiredViewAsType(source, R.id.tv_inactive_groupmember_time, "field 'mTvInactiveTime'", TextView.class);
        target.mTvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_inactive_groupmember_empty, "field 'mTvEmpty'", TextView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_inactive_groupmember_list, "field 'mListView'", StickyListHeadersListView.class);
        target.mPbLoading = Utils.findRequiredViewAsType(source, R.id.pb_inactive_groupmember_loading, "field 'mPbLoading'", ProgressBar.class);
        target.mLayoutOperations = Utils.findRequiredView(source, R.id.layout_inactive_groupmember_operations, "field 'mLayoutOperations'");
        View view;

        // This view is both a field and a click source, so it is fetched once and then cast
        // separately, letting the error text name both the field and the handler.
        view = Utils.findRequiredView(source, R.id.tv_inactive_groupmember_selectall, "field 'mTvSelectAll' and method 'clickBtnSelectAll'");
        target.mTvSelectAll = Utils.castView(view, R.id.tv_inactive_groupmember_selectall, "field 'mTvSelectAll'", TextView.class);
        tvSelectAllView = view;
        // DebouncingOnClickListener suppresses rapid repeated taps, so a quick double tap does not
        // run clickBtnSelectAll twice.
        tvSelectAllView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBtnSelectAll();
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_inactive_groupmember_delete, "field 'mTvDelete' and method 'clickBtnDelete'");
        target.mTvDelete = Utils.castView(view, R.id.tv_inactive_groupmember_delete, "field 'mTvDelete'", TextView.class);
        tvDeleteView = view;
        tvDeleteView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBtnDelete();
            }
        });
    }

    @Override
    public void unbind() {

    }
}
