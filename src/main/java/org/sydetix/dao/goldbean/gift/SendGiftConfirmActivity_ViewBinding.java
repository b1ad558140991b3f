/*
 * Fills the nine view fields of SendGiftConfirmActivity from its layout and wires two click
 * handlers: the send-to row calls clickSendTo and the buy button calls clickBtnBuy. Those two
 * views are also kept in this binding, so unbind can remove their listeners after clearing the
 * fields. Each lookup is required and type-checked, so a layout missing one of these ids fails
 * when ButterKnife binds rather than on first use.
 */
package org.sydetix.dao.goldbean.gift;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;
import org.telegram.ui.Cells.TextItemCell;

public class SendGiftConfirmActivity_ViewBinding implements Unbinder {
  private SendGiftConfirmActivity target;

  /**
   * Kept only so unbind can detach the listener set on this view.
   */
  private View sendToView;
  private View buyView;

  public SendGiftConfirmActivity_ViewBinding(SendGiftConfirmActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_send_gift_confirm_icon, "field 'mIvIcon'", ImageView.class);
    target.mTvGiftName = Utils.findRequiredViewAsType(source, R.id.tv_send_gift_confirm_giftname, "field 'mTvGiftName'", TextView.class);
    target.mTvGoldenBean = Utils.findRequiredViewAsType(source, R.id.tv_send_gift_confirm_goldenbean, "field 'mTvGoldenBean'", TextView.class);
    target.mTvCharm = Utils.findRequiredViewAsType(source, R.id.tv_send_gift_confirm_charm, "field 'mTvCharm'", TextView.class);
    // One lookup serves both the field and the click handler; castView then checks that the view
    // is a TextItemCell.
    View view = Utils.findRequiredView(source, R.id.tic_send_gift_confirm_sendto, "field 'mTicSendTo' and method 'clickSendTo'");
    target.mTicSendTo = Utils.castView(view, R.id.tic_send_gift_confirm_sendto, "field 'mTicSendTo'", TextItemCell.class);
    sendToView = view;
    // The debouncing listener drops rapid repeated taps, so the picker and the purchase request
    // are not started again by a quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSendTo();
      }
    });
    target.mTvGoldenBeanConsume = Utils.findRequiredViewAsType(source, R.id.tv_send_gift_confirm_consume, "field 'mTvGoldenBeanConsume'", TextView.class);
    target.mTvLeftGoldenBean = Utils.findRequiredViewAsType(source, R.id.tv_send_gift_confirm_left_goldenbean, "field 'mTvLeftGoldenBean'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_send_gift_confirm_buy, "field 'mBtnBuy' and method 'clickBtnBuy'");
    target.mBtnBuy = Utils.castView(view, R.id.btn_send_gift_confirm_buy, "field 'mBtnBuy'", Button.class);
    buyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBtnBuy();
      }
    });
  }

  @Override
  public void unbind() {
    SendGiftConfirmActivity target = this.target;
    // Calling unbind twice throws, since the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mIvIcon = null;
    target.mTvGiftName = null;
    target.mTvGoldenBean = null;
    target.mTvCharm = null;
    target.mTicSendTo = null;
    target.mTvGoldenBeanConsume = null;
    target.mTvLeftGoldenBean = null;
    target.mBtnBuy = null;

    // The listeners hold the activity through target, so removing them keeps the views from
    // holding on to it after unbind.
    sendToView.setOnClickListener(null);
    sendToView = null;
    buyView.setOnClickListener(null);
    buyView = null;
  }
}
