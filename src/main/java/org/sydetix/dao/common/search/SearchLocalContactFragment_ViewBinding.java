/*
 * Connects SearchLocalContactFragment's annotated fields to views found by id in the inflated
 * layout, and routes clicks on the more layout to clickMoreOrHide. The constructor does the
 * lookups and fails if a required view is absent or of the wrong type. unbind undoes them once and
 * throws if called again.
 */
package org.sydetix.dao.common.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class SearchLocalContactFragment_ViewBinding implements Unbinder {
    private SearchLocalContactFragment target;

    /**
     * Kept apart from target.mLayoutMore so that unbind can still detach the click listener after
     * the target's fields are cleared.
     */
    private View viewLayoutMore;

    public SearchLocalContactFragment_ViewBinding(final SearchLocalContactFragment target, View source) {
        this.target = target;

        View view;
        target.mRootView = Utils.findRequiredView(source, R.id.layout_search_dialog_result_container, "field 'mRootView'");
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_search_dialog_result_title, "field 'mTvTitle'", TextView.class);
        target.mRVList = Utils.findRequiredViewAsType(source, R.id.rv_search_dialog_result_list, "field 'mRVList'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.layout_search_dialog_result_more, "field 'mLayoutMore' and method 'clickMoreOrHide'");
        target.mLayoutMore = view;
        viewLayoutMore = view;
        // Debounced, so rapid repeated taps do not toggle the section several times.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickMoreOrHide();
            }
        });
        target.mTvMoreText = Utils.findRequiredViewAsType(source, R.id.tv_search_dialog_result_more, "field 'mTvMoreText'", TextView.class);
        target.mIvMoreArrow = Utils.findRequiredViewAsType(source, R.id.iv_search_dialog_result_more, "field 'mIvMoreArrow'", ImageView.class);
    }

    @Override
    public void unbind() {
        SearchLocalContactFragment target = this.target;
        // target is cleared before the fields, so a second unbind fails at once instead of
        // touching them again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRootView = null;
        target.mTvTitle = null;
        target.mRVList = null;
        target.mLayoutMore = null;
        target.mTvMoreText = null;
        target.mIvMoreArrow = null;

        // Removing the listener drops its reference to the fragment held by the view.
        viewLayoutMore.setOnClickListener(null);
        viewLayoutMore = null;

    }
}
