/*
 * Binds MoneyDetailInfoActivity's annotated fields to views found under a source view. Clicks on
 * tv_store are routed to clickStore through a debouncing listener. unbind reverses this by nulling
 * the fields, removing that listener and dropping the target, and it may run only once.
 */
package org.sydetix.dao.money.account;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class MoneyDetailInfoActivity_ViewBinding implements Unbinder {
  private MoneyDetailInfoActivity target;

  /**
   * Kept so unbind can detach the click listener from the same view.
   */
  private View storeView;

  public MoneyDetailInfoActivity_ViewBinding(final MoneyDetailInfoActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws if the id is missing or the view has the wrong type. The
    // string names the field in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
    target.mTvCategory = Utils.findRequiredViewAsType(source, R.id.tv_money_detail_category, "field 'mTvCategory'", TextView.class);
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_money_detail_price, "field 'mTvPrice'", TextView.class);
    target.mTvType = Utils.findRequiredViewAsType(source, R.id.tv_money_detail_type, "field 'mTvType'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_money_detail_time, "field 'mTvTime'", TextView.class);
    target.mTvIdNo = Utils.findRequiredViewAsType(source, R.id.tv_money_detail_idno, "field 'mTvIdNo'", TextView.class);
    target.mTvLeftMoney = Utils.findRequiredViewAsType(source, R.id.tv_money_detail_leftmoney, "field 'mTvLeftMoney'", TextView.class);
    target.mTvRemark = Utils.findRequiredViewAsType(source, R.id.tv_money_detail_remark, "field 'mTvRemark'", TextView.class);
    target.mTvRemarkSuffix = Utils.findRequiredViewAsType(source, R.id.tv_money_detail_remark_suffix, "field 'mTvRemarkSuffix'", TextView.class);
    // One lookup serves both the field and the click method, hence the combined description.
    view = Utils.findRequiredView(source, R.id.tv_store, "field 'tvStore' and method 'clickStore'");
    target.tvStore = Utils.castView(view, R.id.tv_store, "field 'tvStore'", TextView.class);
    storeView = view;
    // DebouncingOnClickListener ignores clicks that follow one another too closely, so a quick
    // double tap does not run clickStore twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickStore();
      }
    });
  }

  @Override
  public void unbind() {
    MoneyDetailInfoActivity target = this.target;
    // A second unbind finds target already null and throws rather than touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mTvCategory = null;
    target.mTvPrice = null;
    target.mTvType = null;
    target.mTvTime = null;
    target.mTvIdNo = null;
    target.mTvLeftMoney = null;
    target.mTvRemark = null;
    target.mTvRemarkSuffix = null;
    target.tvStore = null;

    // Removing the listener releases its captured reference to the activity.
    storeView.setOnClickListener(null);
    storeView = null;

    this.target = null;
  }
}
