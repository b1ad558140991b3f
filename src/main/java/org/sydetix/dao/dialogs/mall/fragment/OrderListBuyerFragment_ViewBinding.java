/*
 * Looks up the fragment's three bound views by id when the fragment's layout is bound.
 * findRequiredViewAsType fails at once if a view is missing or has the wrong type. unbind clears
 * those fields again and refuses a second call.
 */
package org.sydetix.dao.dialogs.mall.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;

public class OrderListBuyerFragment_ViewBinding implements Unbinder {
  private OrderListBuyerFragment fragment;

  public OrderListBuyerFragment_ViewBinding(OrderListBuyerFragment target, View source) {
    this.fragment = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", RecyclerView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    OrderListBuyerFragment target = this.fragment;
    // fragment is cleared below, so a second unbind finds null here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    target.listView = null;
    target.tvEmpty = null;
    target.progressBar = null;
  }
}
