/*
 * Connects the fragment's view fields to views found by id in the inflated layout and routes
 * clicks on the retry view to reload. Every lookup is required and fails with the quoted
 * description if the id is missing or the type does not match. unbind clears the fields and the
 * click listener, and it may run only once, because a second call finds target null and throws
 * IllegalStateException.
 */
package org.sydetix.dao.game.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;
import org.sydetix.foundation.ui.widget.LoadingRecyclerView;

public class GameSearchPromotionListFragment_ViewBinding implements Unbinder {
  private GameSearchPromotionListFragment target;

  private View retryLoadView;

  public GameSearchPromotionListFragment_ViewBinding(final GameSearchPromotionListFragment target,
      View source) {
    this.target = target;

    View view;
    target.loadingRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_game_promoting_list, "field 'loadingRecyclerView'", LoadingRecyclerView.class);
    target.mPbLoading = Utils.findRequiredViewAsType(source, R.id.pb_game_promoting_loading, "field 'mPbLoading'", ProgressBar.class);
    target.lvNetError = Utils.findRequiredView(source, R.id.layout_net_error, "field 'lvNetError'");
    target.tvNoResult = Utils.findRequiredViewAsType(source, R.id.search_no_result, "field 'tvNoResult'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_robot_panel_retry_load, "method 'reload'");
    retryLoadView = view;
    // The debouncing listener drops rapid repeat clicks before calling reload.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reload();
      }
    });
  }

  @Override
  public void unbind() {
    GameSearchPromotionListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingRecyclerView = null;
    target.mPbLoading = null;
    target.lvNetError = null;
    target.tvNoResult = null;

    // The listener is removed before the reference is dropped, so the retry view no longer calls
    // into the fragment.
    retryLoadView.setOnClickListener(null);
    retryLoadView = null;
  }
}
