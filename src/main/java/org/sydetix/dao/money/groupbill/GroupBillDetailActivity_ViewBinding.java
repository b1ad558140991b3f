/*
 * Looks up the views of a group bill detail layout by resource id inside the given source view and
 * stores each one in a field of the target activity. Three of those views also get click listeners
 * that call methods on the target. The constructor does all the lookups and wiring in one pass,
 * and unbind undoes only the click wiring. Each required lookup fails with its quoted field
 * description when the layout lacks that id or the view has another type.
 */
package org.sydetix.dao.money.groupbill;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class GroupBillDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind. A null value marks this binding as already
   * unbound.
   */
  private GroupBillDetailActivity target;

  /**
   * The clickable views are kept in their own fields, apart from the target, so that unbind can
   * still reach them to detach their listeners after target is cleared.
   */
  private View viewConfirm;

  private View viewRemindPay;

  private View viewRecharge;

  /**
   * Every field assignment and listener registration happens here, so the target's view fields are
   * usable as soon as this constructor returns.
   */
  public GroupBillDetailActivity_ViewBinding(final GroupBillDetailActivity target,
          View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_groupbill_detail_avatar, "field 'mIvAvatar'", ImageView.class);
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_groupbill_detail_desc, "field 'mTvDesc'", TextView.class);
    target.mTvDescSuffix = Utils.findRequiredViewAsType(source, R.id.tv_groupbill_detail_desc_suffix, "field 'mTvDescSuffix'", TextView.class);
    target.mTvYouNeedPayTips = Utils.findRequiredViewAsType(source, R.id.tv_groupbill_detail_youneedpay_tips, "field 'mTvYouNeedPayTips'", TextView.class);
    target.mLayoutPrice = Utils.findRequiredView(source, R.id.layout_groupbill_detail_price, "field 'mLayoutPrice'");
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_groupbill_detail_price, "field 'mTvPrice'", TextView.class);
    target.mTvPriceTips = Utils.findRequiredViewAsType(source, R.id.tv_groupbill_detail_price_waittips, "field 'mTvPriceTips'", TextView.class);
    target.mLayoutConfirm = Utils.findRequiredView(source, R.id.layout_groupbill_detail_confirm, "field 'mLayoutConfirm'");
    // The view is looked up once and then cast, so the field and the click listener refer to the
    // same view object. The description names both the field and the method so a failed lookup
    // reports both uses.
    view = Utils.findRequiredView(source, R.id.btn_groupbill_detail_confirm, "field 'mBtnConfirm' and method 'clickConfirmBtn'");
    target.mBtnConfirm = Utils.castView(view, R.id.btn_groupbill_detail_confirm, "field 'mBtnConfirm'", Button.class);
    viewConfirm = view;
    // Butter Knife's debouncing listener merges rapid repeated clicks into one doClick call, so
    // clickConfirmBtn is not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickConfirmBtn();
      }
    });
    target.mTvPayStateTop = Utils.findRequiredViewAsType(source, R.id.tv_groupbill_detail_state_top, "field 'mTvPayStateTop'", TextView.class);
    target.mTvPayStateBottom = Utils.findRequiredViewAsType(source, R.id.tv_groupbill_detail_state_bottom, "field 'mTvPayStateBottom'", TextView.class);
    target.mTvBillState = Utils.findRequiredViewAsType(source, R.id.tv_groupbill_detail_billstate, "field 'mTvBillState'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_groupbill_detail_remind, "field 'mTvRemindPay' and method 'clickRemindPay'");
    target.mTvRemindPay = Utils.castView(view, R.id.tv_groupbill_detail_remind, "field 'mTvRemindPay'", TextView.class);
    viewRemindPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickRemindPay();
      }
    });
    target.mRVList = Utils.findRequiredViewAsType(source, R.id.rv_groupbill_detail_list, "field 'mRVList'", RecyclerView.class);
    target.mLayoutLeftTime = Utils.findRequiredView(source, R.id.layout_groupbill_detail_lefttime, "field 'mLayoutLeftTime'");
    target.mTvLeftTime = Utils.findRequiredViewAsType(source, R.id.tv_groupbill_detail_lefttime, "field 'mTvLeftTime'", TextView.class);
    target.mTvBottomTips = Utils.findRequiredViewAsType(source, R.id.tv_groupbill_detail_bottom_tips, "field 'mTvBottomTips'", TextView.class);
    target.mLayoutLackOfMoney = Utils.findRequiredView(source, R.id.layout_groupbill_detail_lackofmoney, "field 'mLayoutLackOfMoney'");
    // Same pattern as the confirm button: one lookup, a cast into mTvRecharge, a saved reference
    // for unbind, then a debounced click handler.
    view = Utils.findRequiredView(source, R.id.tv_groupbill_detail_recharge, "field 'mTvRecharge' and method 'clickChargeBtn'");
    target.mTvRecharge = Utils.castView(view, R.id.tv_groupbill_detail_recharge, "field 'mTvRecharge'", TextView.class);
    viewRecharge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickChargeBtn();
      }
    });
    target.mSVLayout = Utils.findRequiredViewAsType(source, R.id.sv_groupbill_detail, "field 'mSVLayout'", ScrollView.class);
  }

  /**
   * Detaches the three click listeners and drops this binding's references. The view fields
   * already written into the activity are left as they are.
   */
  @Override
  public void unbind() {
    // A second call returns here. Without this check it would dereference the view fields, which
    // the first call set to null.
    if (target == null) {
      return;
    }
    target = null;

    // Clearing the listener removes the anonymous class that holds the activity, so the view no
    // longer keeps the activity reachable.
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewRemindPay.setOnClickListener(null);
    viewRemindPay = null;
    viewRecharge.setOnClickListener(null);
    viewRecharge = null;
  }

}
