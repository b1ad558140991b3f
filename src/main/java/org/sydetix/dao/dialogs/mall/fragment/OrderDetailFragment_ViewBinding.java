/*
 * Connects OrderDetailFragment's view fields and its onClick handler to views inside a given root
 * view, and undoes that in unbind. The constructor looks up each id, casts the view to the field's
 * type and stores it on the target. Four clickable views get DebouncingOnClickListener instances
 * that forward to target.onClick. The binding keeps the target and those four views so unbind can
 * clear the fields and remove the listeners. unbind works once; a second call finds target null
 * and throws IllegalStateException.
 */
package org.sydetix.dao.dialogs.mall.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class OrderDetailFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which makes it the guard against a second unbind.
   */
  private OrderDetailFragment target;

  /**
   * This field and the three below it are kept only so that unbind can remove their click
   * listeners.
   */
  private View contactView;

  private View copyView;

  private View cancelOrderView;

  private View payOrderView;

  /**
   * Each findRequired lookup fails when the id is missing from source. The quoted description
   * names the field or method in that failure message.
   */
  public OrderDetailFragment_ViewBinding(final OrderDetailFragment target, View source) {
    this.target = target;

    target.ivStatus = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'ivStatus'", ImageView.class);
    target.tvStatusDes = Utils.findRequiredViewAsType(source, R.id.tv_order_status_des, "field 'tvStatusDes'", TextView.class);
    target.tvConsignee = Utils.findRequiredViewAsType(source, R.id.tv_consignee, "field 'tvConsignee'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvNick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvNick'", TextView.class);
    // tv_contact is both a field and a click source. It is looked up once, cast for the field, and
    // then kept for its listener.
    View view = Utils.findRequiredView(source, R.id.tv_contact, "field 'tvContact' and method 'onClick'");
    target.tvContact = Utils.castView(view, R.id.tv_contact, "field 'tvContact'", TextView.class);
    contactView = view;
    // The debouncing listener filters rapid repeat clicks before forwarding to the fragment's
    // single onClick, which switches on the view id.
    contactView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ivGoods = Utils.findRequiredViewAsType(source, R.id.iv_goods, "field 'ivGoods'", ImageView.class);
    target.tvGoodsName = Utils.findRequiredViewAsType(source, R.id.tv_goods_name, "field 'tvGoodsName'", TextView.class);
    target.tvGoodsPrice = Utils.findRequiredViewAsType(source, R.id.tv_goods_price, "field 'tvGoodsPrice'", TextView.class);
    target.tvGoodsNum = Utils.findRequiredViewAsType(source, R.id.tv_goods_num, "field 'tvGoodsNum'", TextView.class);
    target.tvGoodsLabel = Utils.findRequiredViewAsType(source, R.id.tv_goods_label, "field 'tvGoodsLabel'", TextView.class);
    target.tvShopPrice = Utils.findRequiredViewAsType(source, R.id.tv_shop_price, "field 'tvShopPrice'", TextView.class);
    target.tvPayMoney = Utils.findRequiredViewAsType(source, R.id.tv_pay_money, "field 'tvPayMoney'", TextView.class);
    target.tvOrderNo = Utils.findRequiredViewAsType(source, R.id.tv_orderNum, "field 'tvOrderNo'", TextView.class);
    target.tvPayType = Utils.findRequiredViewAsType(source, R.id.tv_pay_type, "field 'tvPayType'", TextView.class);
    target.tvOrderTime = Utils.findRequiredViewAsType(source, R.id.tv_order_time, "field 'tvOrderTime'", TextView.class);
    target.tvPayTime = Utils.findRequiredViewAsType(source, R.id.tv_pay_time, "field 'tvPayTime'", TextView.class);
    target.tvSettleTime = Utils.findRequiredViewAsType(source, R.id.tv_settle_time, "field 'tvSettleTime'", TextView.class);
    target.lvOne = Utils.findRequiredViewAsType(source, R.id.lv_one, "field 'lvOne'", RelativeLayout.class);
    target.tvReturnNum = Utils.findRequiredViewAsType(source, R.id.tv_return_num, "field 'tvReturnNum'", TextView.class);
    target.tvReturn = Utils.findRequiredViewAsType(source, R.id.tv_return, "field 'tvReturn'", TextView.class);
    target.lvOrder = Utils.findRequiredViewAsType(source, R.id.lv_order, "field 'lvOrder'", LinearLayout.class);
    // tv_copy, tv_cancel_order and tv_order_pay have no fields in the fragment; they are bound
    // only so their clicks reach onClick.
    view = Utils.findRequiredView(source, R.id.tv_copy, "method 'onClick'");
    copyView = view;
    copyView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel_order, "method 'onClick'");
    cancelOrderView = view;
    cancelOrderView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_order_pay, "method 'onClick'");
    payOrderView = view;
    payOrderView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Clears every view field on the fragment and removes all four listeners, so the views no longer
   * call into the fragment.
   */
  @Override
  public void unbind() {
  	OrderDetailFragment target = this.target;
  	// The guard reads the field into a local first, so the clearing below still has the fragment
  	// after this.target is set to null.
  	if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivStatus = null;
    target.tvStatusDes = null;
    target.tvConsignee = null;
    target.tvAddress = null;
    target.ivIcon = null;
    target.tvNick = null;
    target.tvContact = null;
    target.ivGoods = null;
    target.tvGoodsName = null;
    target.tvGoodsPrice = null;
    target.tvGoodsNum = null;
    target.tvGoodsLabel = null;
    target.tvShopPrice = null;
    target.tvPayMoney = null;
    target.tvOrderNo = null;
    target.tvPayType = null;
    target.tvOrderTime = null;
    target.tvPayTime = null;
    target.tvSettleTime = null;
    target.lvOne = null;
    target.tvReturnNum = null;
    target.tvReturn = null;
    target.lvOrder = null;

    // Each listener is removed before its reference is dropped; after the reference is gone, the
    // listener could not be removed anymore.
    contactView.setOnClickListener(null);
    contactView = null;
    copyView.setOnClickListener(null);
    copyView = null;
    cancelOrderView.setOnClickListener(null);
    cancelOrderView = null;
    payOrderView.setOnClickListener(null);
    payOrderView = null;
  }
}
