/*
 * Binds the toolbar, balance text and list of a ShopListActivity layout into its fields; unlike
 * the shop screen's binding it sets no click listeners. Each required lookup throws when its id is
 * missing or the view has another type.
 */
package org.sydetix.dao.goldbean.gift;

import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;

public class ShopListActivity_ViewBinding implements Unbinder {
  private ShopListActivity target;

  public ShopListActivity_ViewBinding(ShopListActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
    target.mTvLeftGoldenBean = Utils.findRequiredViewAsType(source, R.id.tv_shop_list_goldenbean, "field 'mTvLeftGoldenBean'", TextView.class);
    target.mRVList = Utils.findRequiredViewAsType(source, R.id.rv_shop_list, "field 'mRVList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind fail here rather than nulling the fields again.
    this.target = null;

    target.mToolbar = null;
    target.mTvLeftGoldenBean = null;
    target.mRVList = null;
  }
}
