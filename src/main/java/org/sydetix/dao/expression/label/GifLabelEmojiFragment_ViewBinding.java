/*
 * Connects GifLabelEmojiFragment's annotated fields to views found under the inflated root and
 * routes clicks on the notice view to clickNotify through a debouncing listener. unbind clears
 * those fields and the listener, and a second unbind throws because target is already null.
 */
package org.sydetix.dao.expression.label;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;
import org.sydetix.foundation.ui.widget.LoadingRecyclerView;

public class GifLabelEmojiFragment_ViewBinding implements Unbinder {
  private GifLabelEmojiFragment target;

  private View lvNotifyView;

  public GifLabelEmojiFragment_ViewBinding(final GifLabelEmojiFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", LoadingRecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
    target.tvLoading = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'tvLoading'", TextView.class);
    view = Utils.findRequiredView(source, R.id.lv_notify, "field 'lvNotify' and method 'clickNotify'");
    target.lvNotify = Utils.castView(view, R.id.lv_notify, "field 'lvNotify'", LinearLayout.class);
    // The view is kept so unbind can remove its click listener.
    lvNotifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNotify();
      }
    });
  }

  @Override
  public void unbind() {
    GifLabelEmojiFragment target = this.target;
    // target doubles as the bound flag; null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.progressBar = null;
    target.tvLoading = null;
    target.lvNotify = null;

    lvNotifyView.setOnClickListener(null);
    lvNotifyView = null;
  }
}
