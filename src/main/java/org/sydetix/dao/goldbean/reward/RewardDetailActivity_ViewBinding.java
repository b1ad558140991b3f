/*
 * Connects the views of RewardDetailActivity's layout to its fields and routes two clicks to its
 * handler methods. The constructor looks up each required view by id and fails if one is missing.
 * unbind reverses this once: it nulls the fields, detaches the listeners and then refuses a second
 * call.
 */
package org.sydetix.dao.goldbean.reward;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class RewardDetailActivity_ViewBinding implements Unbinder {
  /**
   * Held so unbind can clear the fields. It is nulled there to mark the binding as released.
   */
  private RewardDetailActivity target;

  private View bottomClickableTipsView;

  private View topDesView;

  public RewardDetailActivity_ViewBinding(final RewardDetailActivity target, View source) {
    this.target = target;

    // The quoted description is used only in the error raised when a view is missing or of the
    // wrong type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_reward_detail_avatar, "field 'mIvAvatar'", ImageView.class);
    target.mTvWhosePacket = Utils.findRequiredViewAsType(source, R.id.tv_reward_detail_whosepacket, "field 'mTvWhosePacket'", TextView.class);
    target.mPersonalIcon = Utils.findRequiredViewAsType(source, R.id.iv_reward_detail_personal_icon, "field 'mPersonalIcon'", ImageView.class);
    target.mTvBlessing = Utils.findRequiredViewAsType(source, R.id.tv_reward_detail_blessing, "field 'mTvBlessing'", TextView.class);
    target.mOpenRecord = Utils.findRequiredView(source, R.id.layout_reward_detail_openrecord, "field 'mOpenRecord'");
    target.mTvOpenPrice = Utils.findRequiredViewAsType(source, R.id.tv_reward_detail_openprice, "field 'mTvOpenPrice'", TextView.class);
    target.mDetailRecord = Utils.findRequiredView(source, R.id.layout_reward_detail_details, "field 'mDetailRecord'");
    target.mTvPacketState = Utils.findRequiredViewAsType(source, R.id.tv_reward_detail_packetstate, "field 'mTvPacketState'", TextView.class);
    target.mTvBottomTips = Utils.findRequiredViewAsType(source, R.id.tv_reward_detail_bottomtips, "field 'mTvBottomTips'", TextView.class);
    // One lookup serves both the field and the click listener, so the description names both.
    View view = Utils.findRequiredView(source, R.id.tv_reward_detail_bottomtips_clickable, "field 'mTvBottomClickableTips' and method 'clickBottomClickableTips'");
    target.mTvBottomClickableTips = Utils.castView(view, R.id.tv_reward_detail_bottomtips_clickable, "field 'mTvBottomClickableTips'", TextView.class);
    bottomClickableTipsView = view;
    // ButterKnife's DebouncingOnClickListener drops clicks that arrive in quick succession, so a
    // double tap starts the screen once.
    bottomClickableTipsView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBottomClickableTips();
      }
    });
    target.mRvListRecord = Utils.findRequiredViewAsType(source, R.id.rv_reward_detail_record, "field 'mRvListRecord'", RecyclerView.class);
    target.mSvRootLayout = Utils.findRequiredViewAsType(source, R.id.sv_reward_detail, "field 'mSvRootLayout'", ScrollView.class);
    // This view has no field, only a listener. The reference is kept so unbind can detach it.
    view = Utils.findRequiredView(source, R.id.tv_top_des, "method 'clickToBeanStore'");
    topDesView = view;
    topDesView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToBeanStore();
      }
    });
  }

  @Override
  public void unbind() {
    RewardDetailActivity target = this.target;
    // A second unbind call throws, because the target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mIvAvatar = null;
    target.mTvWhosePacket = null;
    target.mPersonalIcon = null;
    target.mTvBlessing = null;
    target.mOpenRecord = null;
    target.mTvOpenPrice = null;
    target.mDetailRecord = null;
    target.mTvPacketState = null;
    target.mTvBottomTips = null;
    target.mTvBottomClickableTips = null;
    target.mRvListRecord = null;
    target.mSvRootLayout = null;

    // Removing the listeners drops the closures that capture the activity, so the views no longer
    // reference it.
    bottomClickableTipsView.setOnClickListener(null);
    bottomClickableTipsView = null;

    topDesView.setOnClickListener(null);
    topDesView = null;
  }
}
