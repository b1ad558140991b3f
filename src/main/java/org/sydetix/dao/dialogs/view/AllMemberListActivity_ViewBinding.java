/*
 * Binds the annotated view fields of AllMemberListActivity to views found in the source layout and
 * connects the clear icon's click to clickBtnClear, then releases them all in unbind. Each lookup
 * is a required-view call, which fails with a message naming the field when the id is missing or
 * the view has the wrong type.
 */
package org.sydetix.dao.dialogs.view;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class AllMemberListActivity_ViewBinding implements Unbinder {
    private AllMemberListActivity target;

    /**
     * Kept so unbind can remove the click listener it set.
     */
    private View clearView;

    public AllMemberListActivity_ViewBinding(final AllMemberListActivity target, View source) {
        this.target = target;

        View view;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
        target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_allmember_search, "field 'mEtSearch'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_allmember_clear, "field 'mIvClear' and method 'clickBtnClear'");
        target.mIvClear = Utils.castView(view, R.id.iv_allmember_clear, "field 'mIvClear'", ImageView.class);
        clearView = view;
        // The debouncing listener drops rapid repeated clicks before calling clickBtnClear.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBtnClear();
            }
        });
        target.mAvatarRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_allmember_list, "field 'mAvatarRecyclerView'", RecyclerView.class);
        target.mTvNoResult = Utils.findRequiredViewAsType(source, R.id.tv_allmember_noresult, "field 'mTvNoResult'", TextView.class);
    }

    @Override
    public void unbind() {
        AllMemberListActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mEtSearch = null;
        target.mIvClear = null;
        target.mAvatarRecyclerView = null;
        target.mTvNoResult = null;

        // Removing the listener drops its reference to the activity.
        clearView.setOnClickListener(null);
        clearView = null;
    }
}
