/*
 * Binds a RewardSendActivity's view fields to views looked up by id in a source hierarchy, and
 * routes clicks on four of those views to the activity's click methods. The constructor assigns
 * every field on the target and keeps the four clickable views in its own fields. unbind is the
 * counterpart: it drops the target, nulls every bound field on the activity and removes the four
 * click listeners. A second unbind call throws IllegalStateException, because the null target
 * marks bindings already released.
 */
package org.sydetix.dao.goldbean.reward;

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

public class RewardSendActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind runs; unbind sets it to null, which is how a repeated unbind
   * is detected.
   */
  private RewardSendActivity target;

  /**
   * This and the next three fields keep the views that got click listeners, so unbind can remove
   * those listeners after the activity's own fields are nulled.
   */
  private View viewRoot;

  private View viewWhoCanGet;

  private View viewChangeToState;

  private View viewSend;

  /**
   * Each lookup uses Butter Knife's required-view helpers, so a missing view fails here with the
   * quoted field or method description in the message, rather than leaving a null field.
   */
  public RewardSendActivity_ViewBinding(final RewardSendActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
    // The root container is both a bound field and a click target, so the plain View is kept in a
    // local for the listener and for viewRoot.
    view = Utils.findRequiredView(source, R.id.layout_send_goldbean_reward_container, "field 'mRootView' and method 'clickRootView'");
    target.mRootView = view;
    viewRoot = view;
    // Butter Knife's DebouncingOnClickListener collapses rapid repeated clicks, so clickRootView
    // is not run several times for one burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRootView();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_send_goldbean_reward_who_can_get, "field 'mItemWhoCanGet' and method 'clickWhoCanGet'");
    target.mItemWhoCanGet = view;
    viewWhoCanGet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWhoCanGet();
      }
    });
    target.mTvWhoCanGet = Utils.findRequiredViewAsType(source, R.id.tv_send_goldbean_reward_whocanget, "field 'mTvWhoCanGet'", TextView.class);
    target.mItemRewardCount = Utils.findRequiredView(source, R.id.item_send_goldbean_reward_count, "field 'mItemRewardCount'");
    target.mEtCount = Utils.findRequiredViewAsType(source, R.id.et_send_goldbean_reward_count, "field 'mEtCount'", EditText.class);
    target.mEtBeanCount = Utils.findRequiredViewAsType(source, R.id.et_send_goldbean_reward_price, "field 'mEtBeanCount'", EditText.class);
    target.mEtBlessing = Utils.findRequiredViewAsType(source, R.id.et_send_goldbean_reward_blessing, "field 'mEtBlessing'", EditText.class);
    target.mTvAmount = Utils.findRequiredViewAsType(source, R.id.tv_send_goldbean_reward_price_amount, "field 'mTvAmount'", TextView.class);
    target.mTvPriceTips = Utils.findRequiredViewAsType(source, R.id.tv_send_goldbean_reward_price_tips, "field 'mTvPriceTips'", TextView.class);
    target.mItemQuantityTips = Utils.findRequiredView(source, R.id.item_send_goldbean_reward_quantitytips, "field 'mItemQuantityTips'");
    target.mTvCountOutOfLimitTips = Utils.findRequiredViewAsType(source, R.id.tv_send_goldbean_reward_numoutoflimit, "field 'mTvCountOutOfLimitTips'", TextView.class);
    target.mLayoutState = Utils.findRequiredView(source, R.id.layout_send_goldbean_reward_state, "field 'mLayoutState'");
    target.mTvCurrentState = Utils.findRequiredViewAsType(source, R.id.tv_send_goldbean_reward_currentstate, "field 'mTvCurrentState'", TextView.class);
    // findRequiredView plus castView is used instead of findRequiredViewAsType because the untyped
    // View is still needed for viewChangeToState and the listener, while the field needs a
    // TextView.
    view = Utils.findRequiredView(source, R.id.tv_send_goldbean_reward_changetostate, "field 'mTvChangeToState' and method 'clickChangeRedPacketStateTo'");
    target.mTvChangeToState = Utils.castView(view, R.id.tv_send_goldbean_reward_changetostate, "field 'mTvChangeToState'", TextView.class);
    viewChangeToState = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickChangeRedPacketStateTo();
      }
    });
    target.mTvGroupCountTips = Utils.findRequiredViewAsType(source, R.id.tv_send_goldbean_reward_groupcount_tips, "field 'mTvGroupCountTips'", TextView.class);
    target.mTvOutOfLimitTips = Utils.findRequiredViewAsType(source, R.id.tv_send_goldbean_reward_outoflimit, "field 'mTvOutOfLimitTips'", TextView.class);
    target.mIvExclusiveIcon = Utils.findRequiredViewAsType(source, R.id.iv_send_goldbean_reward_exclusive_icon, "field 'mIvExclusiveIcon'", ImageView.class);
    target.mTvErrorTip = Utils.findRequiredViewAsType(source, R.id.tv_send_goldbean_reward_errortips, "field 'mTvErrorTip'", TextView.class);
    // Same pattern as the change-state view: the field gets the Button cast, and the raw view is
    // kept in viewSend so its listener can be removed later.
    view = Utils.findRequiredView(source, R.id.btn_send_goldbean_reward_send, "field 'mBtnSend' and method 'clickSendBtn'");
    target.mBtnSend = Utils.castView(view, R.id.btn_send_goldbean_reward_send, "field 'mBtnSend'", Button.class);
    viewSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSendBtn();
      }
    });
  }

  @Override
  public void unbind() {
    RewardSendActivity target = this.target;
    // The target is read into a local and the field nulled before the clearing starts, so the
    // guard trips on any later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRootView = null;
    target.mItemWhoCanGet = null;
    target.mTvWhoCanGet = null;
    target.mItemRewardCount = null;
    target.mEtCount = null;
    target.mEtBeanCount = null;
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
    target.mIvExclusiveIcon = null;
    target.mTvErrorTip = null;
    target.mBtnSend = null;

    // Listeners are removed through this object's saved view references, since the activity's
    // fields were already set to null above.
    viewRoot.setOnClickListener(null);
    viewRoot = null;
    viewWhoCanGet.setOnClickListener(null);
    viewWhoCanGet = null;
    viewChangeToState.setOnClickListener(null);
    viewChangeToState = null;
    viewSend.setOnClickListener(null);
    viewSend = null;
  }
}
