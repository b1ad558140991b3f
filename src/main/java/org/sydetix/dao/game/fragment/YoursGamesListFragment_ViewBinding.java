/*
 * Sets the fragment's four view fields from views found by id, and each lookup is required to
 * exist with the stated type. unbind sets them back to null and may run only once; a second call
 * throws IllegalStateException because target is already cleared. No click handlers are wired for
 * this screen.
 */
package org.sydetix.dao.game.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;
import org.sydetix.foundation.ui.widget.LoadingRecyclerView;

public class YoursGamesListFragment_ViewBinding implements Unbinder {
  private YoursGamesListFragment target;

  public YoursGamesListFragment_ViewBinding(YoursGamesListFragment target, View source) {
    this.target = target;

    target.mLoadingRecyclerView = Utils.findRequiredViewAsType(source, R.id.game_list_recycler, "field 'mLoadingRecyclerView'", LoadingRecyclerView.class);
    target.mPbLoading = Utils.findRequiredViewAsType(source, R.id.game_list_loading, "field 'mPbLoading'", ProgressBar.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
    target.mEmptyTxt = Utils.findRequiredViewAsType(source, R.id.empty_txt, "field 'mEmptyTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    YoursGamesListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadingRecyclerView = null;
    target.mPbLoading = null;
    target.mEmptyView = null;
    target.mEmptyTxt = null;
  }
}
