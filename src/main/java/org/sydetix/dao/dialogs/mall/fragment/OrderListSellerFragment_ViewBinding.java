/*
 * Connects OrderListSellerFragment's listView, tvEmpty and progressBar fields to the views with
 * matching ids in the given layout, and clears them again on unbind. unbind may run only once; a
 * second call throws.
 */
package org.sydetix.dao.dialogs.mall.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;

public class OrderListSellerFragment_ViewBinding implements Unbinder {
  private OrderListSellerFragment target;

  public OrderListSellerFragment_ViewBinding(OrderListSellerFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has another type, so the
    // layout must contain all three views.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", RecyclerView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    OrderListSellerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.tvEmpty = null;
    target.progressBar = null;
  }
}
