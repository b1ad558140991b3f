/*
 * Assigns SearchDialogActivity's annotated fields from views found in the given source view, and
 * routes clicks on the delete icon and the cancel text to onClickEvent. Each lookup uses the
 * required-view helpers; their description strings name the field in the error raised when a view
 * is missing or has the wrong type. unbind clears those fields and the click listeners, and it may
 * run only once.
 */
package org.sydetix.dao.common.search;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class SearchDialogActivity_ViewBinding implements Unbinder {
  private SearchDialogActivity target;

  private View delIconView;

  private View cancelView;

  public SearchDialogActivity_ViewBinding(SearchDialogActivity target, View source) {
    this.target = target;

    target.mEtInput = Utils.findRequiredViewAsType(source, R.id.et_search_input, "field 'mEtInput'", EditText.class);
    // The delete view is also kept in a field here, so unbind can remove its listener after the
    // activity's field is nulled.
    View view = Utils.findRequiredView(source, R.id.img_search_del, "field 'mDelIcon' and method 'onClickEvent'");
    target.mDelIcon = Utils.castView(view, R.id.img_search_del, "field 'mDelIcon'", ImageView.class);
    delIconView = view;
    // The debouncing listener drops a click that follows another before its debounce resets, so
    // quick repeated taps reach onClickEvent once.
    delIconView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search_cancel, "field 'mCancel' and method 'onClickEvent'");
    target.mCancel = Utils.castView(view, R.id.tv_search_cancel, "field 'mCancel'", TextView.class);
    cancelView = view;
    cancelView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    target.mLayoutContact = Utils.findRequiredViewAsType(source, R.id.layout_search_dialog_contact_container, "field 'mLayoutContact'", FrameLayout.class);
    target.mLayoutGroupChat = Utils.findRequiredViewAsType(source, R.id.layout_search_dialog_groupchat_container, "field 'mLayoutGroupChat'", FrameLayout.class);
    target.mSearchingNoResult = Utils.findRequiredView(source, R.id.layout_search_dialog_searching_none, "field 'mSearchingNoResult'");
    target.mPbLoading = Utils.findRequiredViewAsType(source, R.id.pb_search_dialog_loading, "field 'mPbLoading'", ProgressBar.class);
    target.mTvNoResult = Utils.findRequiredViewAsType(source, R.id.tv_search_dialog_no_result, "field 'mTvNoResult'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchDialogActivity target = this.target;
    // A second call throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtInput = null;
    target.mDelIcon = null;
    target.mCancel = null;
    target.mLayoutContact = null;
    target.mLayoutGroupChat = null;
    target.mSearchingNoResult = null;
    target.mPbLoading = null;
    target.mTvNoResult = null;

    // Detaching the listeners stops the views from calling into the unbound activity.
    delIconView.setOnClickListener(null);
    delIconView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
