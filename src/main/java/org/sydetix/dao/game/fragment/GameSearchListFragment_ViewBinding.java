/*
 * Connects GameSearchListFragment to its inflated layout. The constructor assigns the list,
 * progress bar, no-result text and error panel to the fragment's fields by id, and wires the retry
 * view's debounced click to reload. unbind nulls those fields and detaches the retry listener. A
 * second unbind throws because target is already cleared.
 */
package org.sydetix.dao.game.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;
import org.sydetix.foundation.ui.widget.LoadingRecyclerView;

public class GameSearchListFragment_ViewBinding implements Unbinder {
  private GameSearchListFragment target;

  private View retryView;

  public GameSearchListFragment_ViewBinding(final GameSearchListFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source, and the quoted text names the field in
    // the message.
    target.mLoadingRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_gamelist_list, "field 'mLoadingRecyclerView'", LoadingRecyclerView.class);
    target.mPbLoading = Utils.findRequiredViewAsType(source, R.id.pb_gamelist_loading, "field 'mPbLoading'", ProgressBar.class);
    target.noResult = Utils.findRequiredViewAsType(source, R.id.search_no_result, "field 'noResult'", TextView.class);
    target.lvQueryFail = Utils.findRequiredViewAsType(source, R.id.layout_net_error, "field 'lvQueryFail'", LinearLayout.class);
    // The retry view has no field in the fragment and is bound only for its click, so it is kept
    // here for unbind to detach.
    view = Utils.findRequiredView(source, R.id.tv_robot_panel_retry_load, "method 'reload'");
    retryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reload();
      }
    });
  }

  @Override
  public void unbind() {
    GameSearchListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadingRecyclerView = null;
    target.mPbLoading = null;
    target.noResult = null;
    target.lvQueryFail = null;

    // Detaching the listener drops the anonymous class's reference to the fragment.
    retryView.setOnClickListener(null);
    retryView = null;
  }
}
