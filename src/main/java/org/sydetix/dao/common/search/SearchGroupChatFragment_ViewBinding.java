/*
 * Assigns SearchGroupChatFragment's result views from the inflated source view, and routes clicks
 * on the more layout to clickMoreOrHide. The more layout fills both mLayoutMore and a private
 * field here, so unbind can detach its listener after clearing the fragment's fields. A second
 * unbind throws IllegalStateException.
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

public class SearchGroupChatFragment_ViewBinding implements Unbinder {
  private SearchGroupChatFragment target;

  private View moreLayoutView;

  public SearchGroupChatFragment_ViewBinding(final SearchGroupChatFragment target, View source) {
    this.target = target;

    target.mRootView = Utils.findRequiredView(source, R.id.layout_search_dialog_result_container, "field 'mRootView'");
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_search_dialog_result_title, "field 'mTvTitle'", TextView.class);
    target.mRVList = Utils.findRequiredViewAsType(source, R.id.rv_search_dialog_result_list, "field 'mRVList'", RecyclerView.class);
    // The more layout is kept as a plain View, so no cast is needed before it is assigned.
    View view = Utils.findRequiredView(source, R.id.layout_search_dialog_result_more, "field 'mLayoutMore' and method 'clickMoreOrHide'");
    target.mLayoutMore = view;
    moreLayoutView = view;
    // Clicks pass through the debouncing listener before they toggle brief mode.
    moreLayoutView.setOnClickListener(new DebouncingOnClickListener() {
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
    SearchGroupChatFragment target = this.target;
    // target becomes null on the first call, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.mTvTitle = null;
    target.mRVList = null;
    target.mLayoutMore = null;
    target.mTvMoreText = null;
    target.mIvMoreArrow = null;

    // Removing the listener stops the view from calling clickMoreOrHide on an unbound fragment.
    moreLayoutView.setOnClickListener(null);
    moreLayoutView = null;
  }
}
