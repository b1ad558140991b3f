/*
 * Connects SetupBackgroundFragment to its inflated layout. The constructor finds the select row
 * and the grid by id, stores them in the fragment's fields, and routes clicks on the row to
 * clickSelect. unbind clears the fields again. The row is also kept in viewSelect so that unbind
 * can remove its listener.
 */
package org.sydetix.dao.setting.fragment.basicsetting;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class SetupBackgroundFragment_ViewBinding implements Unbinder {
  private SetupBackgroundFragment target;

  private View viewSelect;

  public SetupBackgroundFragment_ViewBinding(final SetupBackgroundFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.rl_select_sdcard, "field 'mLayoutSelect' and method 'clickSelect'");
    target.mLayoutSelect = Utils.castView(view, R.id.rl_select_sdcard, "field 'mLayoutSelect'", RelativeLayout.class);
    viewSelect = view;
    // Taps that arrive in quick succession are filtered by ButterKnife's debouncing listener
    // before clickSelect runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSelect();
      }
    });
    target.mListBg = Utils.findRequiredViewAsType(source, R.id.bg_list, "field 'mListBg'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SetupBackgroundFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutSelect = null;
    target.mListBg = null;

    // Removing the listener drops the view's reference to the anonymous class, which captures the
    // fragment.
    viewSelect.setOnClickListener(null);
    viewSelect = null;
  }
}
