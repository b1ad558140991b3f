/*
 * Connects GamePromotionListFragment to its inflated layout. The constructor looks up each view by
 * id, stores it in the fragment's field, and attaches a debouncing click listener on the apply
 * button that calls onPromteClicked. unbind reverses this by nulling the fields and detaching the
 * listener. It may be called only once, since a second call finds target null and throws.
 */
package org.sydetix.dao.game.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;
import org.sydetix.foundation.ui.widget.LoadingRecyclerView;

public class GamePromotionListFragment_ViewBinding implements Unbinder {
  private GamePromotionListFragment target;

  private View applyNewGameView;

  public GamePromotionListFragment_ViewBinding(final GamePromotionListFragment target,
      View source) {
    this.target = target;

    View view;
    // The required-view lookups throw if the id is absent from source, and the quoted text names
    // the field and method in that error.
    target.mLoadingRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_game_promoting_list, "field 'mLoadingRecyclerView'", LoadingRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_game_promoting_applynewgame, "field 'mBtnApplyNewGame' and method 'onPromteClicked'");
    target.mBtnApplyNewGame = Utils.castView(view, R.id.btn_game_promoting_applynewgame, "field 'mBtnApplyNewGame'", Button.class);
    // The button is kept separately so unbind can remove its listener after the fragment's field
    // has been cleared.
    applyNewGameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPromteClicked();
      }
    });
    target.mPbLoading = Utils.findRequiredViewAsType(source, R.id.pb_game_promoting_loading, "field 'mPbLoading'", ProgressBar.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty, "field 'emptyView'");
  }

  @Override
  public void unbind() {
    GamePromotionListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadingRecyclerView = null;
    target.mBtnApplyNewGame = null;
    target.mPbLoading = null;
    target.emptyView = null;

    // Removing the listener drops the anonymous class's hold on the fragment.
    applyNewGameView.setOnClickListener(null);
    applyNewGameView = null;
  }
}
