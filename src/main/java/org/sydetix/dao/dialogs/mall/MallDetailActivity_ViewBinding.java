/*
 * Binds MallDetailActivity's view fields to views found in a layout root and wires three text
 * views to click handlers on that activity, using ButterKnife helpers. The constructor does all
 * lookups and listener setup at once. unbind later clears the same fields and detaches the
 * listeners, and it may run only once per binding.
 */
package org.sydetix.dao.dialogs.mall;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class MallDetailActivity_ViewBinding implements Unbinder {
  /**
   * Held so unbind can reach the activity; unbind sets it to null, which marks the binding as
   * cleared.
   */
  private MallDetailActivity target;

  /**
   * Clickable views are kept here as well as in the activity, because unbind nulls the activity
   * fields before it removes the listeners from these views.
   */
  private View viewAddBtn;

  private View viewSell;

  private View viewBuy;

  public MallDetailActivity_ViewBinding(final MallDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from source or the view has a different
    // type, and the message names the quoted field.
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.img_mall_detail_icon, "field 'mIcon'", ImageView.class);
    target.mPrice = Utils.findRequiredViewAsType(source, R.id.tv_mall_detail_price, "field 'mPrice'", TextView.class);
    target.mCommission = Utils.findRequiredViewAsType(source, R.id.tv_mall_detail_commission, "field 'mCommission'", TextView.class);
    target.mFreight = Utils.findRequiredViewAsType(source, R.id.tv_mall_detail_freight, "field 'mFreight'", TextView.class);
    target.mSoldNum = Utils.findRequiredViewAsType(source, R.id.tv_mall_detail_soldNumber, "field 'mSoldNum'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_mall_detail_title, "field 'mTitle'", TextView.class);
    target.mRemark = Utils.findRequiredViewAsType(source, R.id.tv_mall_detail_remark, "field 'mRemark'", TextView.class);
    target.mLayoutIcon = Utils.findRequiredViewAsType(source, R.id.layout_mall_detail_icon_list, "field 'mLayoutIcon'", LinearLayout.class);
    target.mLayoutBtn = Utils.findRequiredViewAsType(source, R.id.layout_mall_detail_btn, "field 'mLayoutBtn'", LinearLayout.class);
    // The view is fetched once, then cast into the field and given a listener, so the field and
    // the click target are the same view.
    view = Utils.findRequiredView(source, R.id.tv_mall_detail_add, "field 'mAddBtn' and method 'clickAdd'");
    target.mAddBtn = Utils.castView(view, R.id.tv_mall_detail_add, "field 'mAddBtn'", TextView.class);
    viewAddBtn = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a fast double
    // tap calls clickAdd only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAdd();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mall_detail_sell, "field 'mSell' and method 'clickName'");
    target.mSell = Utils.castView(view, R.id.tv_mall_detail_sell, "field 'mSell'", TextView.class);
    viewSell = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickName();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mall_detail_buy, "field 'mBuy' and method 'clickBuy'");
    target.mBuy = Utils.castView(view, R.id.tv_mall_detail_buy, "field 'mBuy'", TextView.class);
    viewBuy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBuy();
      }
    });
    target.mIconOff = Utils.findRequiredViewAsType(source, R.id.img_mall_detail_off, "field 'mIconOff'", ImageView.class);
  }

  @Override
  public void unbind() {
    MallDetailActivity target = this.target;
    // A second call fails here instead of clearing an activity that has already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIcon = null;
    target.mPrice = null;
    target.mCommission = null;
    target.mFreight = null;
    target.mSoldNum = null;
    target.mTitle = null;
    target.mRemark = null;
    target.mLayoutIcon = null;
    target.mLayoutBtn = null;
    target.mAddBtn = null;
    target.mSell = null;
    target.mBuy = null;
    target.mIconOff = null;

    // Removing the listeners stops the views from holding the anonymous listeners, which reference
    // the activity.
    viewAddBtn.setOnClickListener(null);
    viewAddBtn = null;
    viewSell.setOnClickListener(null);
    viewSell = null;
    viewBuy.setOnClickListener(null);
    viewBuy = null;
  }
}
