/*
 * Binds the views of a ShopActivity layout into its fields and routes clicks on the send button
 * and the send-to row to clickSendGift and clickSendTo; unbind reverses this. The constructor must
 * run before the activity touches any bound field, and unbind may run only once.
 */
package org.sydetix.dao.goldbean.gift;

import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class ShopActivity_ViewBinding implements Unbinder {
  private ShopActivity target;

  private View sendToView;

  private View sendGiftView;

  public ShopActivity_ViewBinding(final ShopActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is missing or the view has another type, and the
    // message names the field.
    target.mRVList = Utils.findRequiredViewAsType(source, R.id.rv_shop_list, "field 'mRVList'", RecyclerView.class);
    target.mTvSendTo = Utils.findRequiredViewAsType(source, R.id.tv_shop_sendto, "field 'mTvSendTo'", TextView.class);
    target.mTvAmount = Utils.findRequiredViewAsType(source, R.id.tv_shop_contribution_amount, "field 'mTvAmount'", TextView.class);
    target.mTvErrorTip = Utils.findRequiredViewAsType(source, R.id.tv_shop_errortips, "field 'mTvErrorTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_shop_send, "field 'mBtnSend' and method 'clickSendGift'");
    target.mBtnSend = Utils.castView(view, R.id.btn_shop_send, "field 'mBtnSend'", Button.class);
    sendGiftView = view;
    // Debouncing listeners drop extra clicks that arrive in quick succession, so a double tap does
    // not start two sends.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSendGift();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_shop_sendto, "method 'clickSendTo'");
    sendToView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSendTo();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopActivity target = this.target;
    // Clearing target first makes a second unbind call fail here instead of touching fields that
    // are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRVList = null;
    target.mTvSendTo = null;
    target.mTvAmount = null;
    target.mTvErrorTip = null;
    target.mBtnSend = null;

    sendGiftView.setOnClickListener(null);
    sendGiftView = null;
    sendToView.setOnClickListener(null);
    sendToView = null;
  }
}
