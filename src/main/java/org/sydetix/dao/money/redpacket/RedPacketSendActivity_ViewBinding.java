/*
 * Connects RedPacketSendActivity's form fields and click methods to the views under a source root.
 * The form views include the recipient row, the count, price and blessing inputs, several tip
 * texts, the state switch, the recharge link, the exclusive icon and the send button. The
 * constructor resolves each id in turn and attaches debounced click listeners for clickRootView,
 * clickWhoCanGet, clickChangeRedPacketStateTo and clickRechargeBtn. unbind nulls every field, then
 * detaches those listeners through the view references it kept. A target can be unbound once, and
 * a second call throws IllegalStateException.
 */
package org.sydetix.dao.money.redpacket;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class RedPacketSendActivity_ViewBinding implements Unbinder {
  private RedPacketSendActivity target;

  /**
   * These four views hold the click listeners. They are kept separately because unbind must detach
   * the listeners after the target fields are already null.
   */
  private View rootContainerView;

  private View whoCanGetView;

  private View changeToStateView;

  private View rechargeView;

  public RedPacketSendActivity_ViewBinding(final RedPacketSendActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
    // The root container is bound as a plain View. The same reference serves both mRootView and
    // the clickRootView listener.
    view = Utils.findRequiredView(source, R.id.layout_send_redpacket_container, "field 'mRootView' and method 'clickRootView'");
    target.mRootView = view;
    rootContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRootView();
      }
    });
    // The who-can-get row is likewise a plain View that is both a field and a click target.
    view = Utils.findRequiredView(source, R.id.item_send_redpacket_who_can_get, "field 'mItemWhoCanGet' and method 'clickWhoCanGet'");
    target.mItemWhoCanGet = view;
    whoCanGetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWhoCanGet();
      }
    });
    target.mTvWhoCanGet = Utils.findRequiredViewAsType(source, R.id.tv_send_redpacket_whocanget, "field 'mTvWhoCanGet'", TextView.class);
    // Fields bound with findRequiredView and no type argument take the view with no cast, so any
    // view class at that id fits.
    target.mItemRedPacketCount = Utils.findRequiredView(source, R.id.item_send_redpacket_redpacket_count, "field 'mItemRedPacketCount'");
    target.mEtCount = Utils.findRequiredViewAsType(source, R.id.et_send_redpacket_redpacket_count, "field 'mEtCount'", EditText.class);
    target.mEtPrice = Utils.findRequiredViewAsType(source, R.id.et_send_redpacket_price, "field 'mEtPrice'", EditText.class);
    target.mEtBlessing = Utils.findRequiredViewAsType(source, R.id.et_send_redpacket_blessing, "field 'mEtBlessing'", EditText.class);
    target.mTvAmount = Utils.findRequiredViewAsType(source, R.id.tv_send_redpacket_price_amount, "field 'mTvAmount'", TextView.class);
    target.mTvPriceTips = Utils.findRequiredViewAsType(source, R.id.tv_send_redpacket_price_tips, "field 'mTvPriceTips'", TextView.class);
    target.mItemQuantityTips = Utils.findRequiredView(source, R.id.item_send_redpacket_redpacket_quantitytips, "field 'mItemQuantityTips'");
    target.mTvCountOutOfLimitTips = Utils.findRequiredViewAsType(source, R.id.tv_send_redpacket_numoutoflimit, "field 'mTvCountOutOfLimitTips'", TextView.class);
    target.mLayoutState = Utils.findRequiredView(source, R.id.layout_send_redpacket_state, "field 'mLayoutState'");
    target.mTvCurrentState = Utils.findRequiredViewAsType(source, R.id.tv_send_redpacket_currentstate, "field 'mTvCurrentState'", TextView.class);
    // castView throws, with the quoted description, when the view at this id is not a TextView. It
    // fails at binding time, not on first use.
    view = Utils.findRequiredView(source, R.id.tv_send_redpacket_changetostate, "field 'mTvChangeToState' and method 'clickChangeRedPacketStateTo'");
    target.mTvChangeToState = Utils.castView(view, R.id.tv_send_redpacket_changetostate, "field 'mTvChangeToState'", TextView.class);
    changeToStateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickChangeRedPacketStateTo();
      }
    });
    target.mTvGroupCountTips = Utils.findRequiredViewAsType(source, R.id.tv_send_redpacket_groupcount_tips, "field 'mTvGroupCountTips'", TextView.class);
    target.mTvOutOfLimitTips = Utils.findRequiredViewAsType(source, R.id.tv_send_redpacket_outoflimit, "field 'mTvOutOfLimitTips'", TextView.class);
    target.mTvNetworkBusyTips = Utils.findRequiredViewAsType(source, R.id.tv_send_redpacket_errortips, "field 'mTvNetworkBusyTips'", TextView.class);
    target.mLayoutLackOfMoney = Utils.findRequiredView(source, R.id.layout_send_redpacket_lackofmoney, "field 'mLayoutLackOfMoney'");
    // Same find, cast and listen sequence as the state switch. The reference is kept in
    // rechargeView for unbind.
    view = Utils.findRequiredView(source, R.id.tv_send_redpacket_recharge, "field 'mTvGoRecharge' and method 'clickRechargeBtn'");
    target.mTvGoRecharge = Utils.castView(view, R.id.tv_send_redpacket_recharge, "field 'mTvGoRecharge'", TextView.class);
    rechargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRechargeBtn();
      }
    });
    target.mIvExclusiveIcon = Utils.findRequiredViewAsType(source, R.id.iv_send_redpacket_exclusive_icon, "field 'mIvExclusiveIcon'", ImageView.class);
    // The send button is bound as a field only and gets no listener in this binding.
    target.mBtnSend = Utils.findRequiredViewAsType(source, R.id.btn_send_redpacket_send, "field 'mBtnSend'", Button.class);
  }

  @Override
  public void unbind() {
    RedPacketSendActivity target = this.target;
    // A null target shows the bindings were already cleared. Clearing this.target before the
    // fields makes any later call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRootView = null;
    target.mItemWhoCanGet = null;
    target.mTvWhoCanGet = null;
    target.mItemRedPacketCount = null;
    target.mEtCount = null;
    target.mEtPrice = null;
    target.mEtBlessing = null;
    target.mTvAmount = null;
    target.mTvPriceTips = null;
    target.mItemQuantityTips = null;
    target.mTvCountOutOfLimitTips = null;
    target.mLayoutState = null;
    target.mTvCurrentState = null;
    target.mTvChangeToState = null;
    target.mTvGroupCountTips = null;
    target.mTvOutOfLimitTips = null;
    target.mTvNetworkBusyTips = null;
    target.mLayoutLackOfMoney = null;
    target.mTvGoRecharge = null;
    target.mIvExclusiveIcon = null;
    target.mBtnSend = null;

    // Listeners are removed after the fields, using the kept view references, because the target
    // fields are null by this point.
    rootContainerView.setOnClickListener(null);
    rootContainerView = null;
    whoCanGetView.setOnClickListener(null);
    whoCanGetView = null;
    changeToStateView.setOnClickListener(null);
    changeToStateView = null;
    rechargeView.setOnClickListener(null);
    rechargeView = null;
  }
}
