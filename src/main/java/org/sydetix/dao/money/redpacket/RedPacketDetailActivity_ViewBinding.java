/*
 * Connects RedPacketDetailActivity's view fields and click methods to the views under a source
 * root. The constructor looks up each id, casts it where a typed field needs it, stores it on the
 * target and attaches debounced click listeners. unbind reverses this by nulling the fields and
 * detaching the two listeners, whose views are kept in their own fields for that purpose. An
 * instance can be unbound only once, and a second call throws.
 */
package org.sydetix.dao.money.redpacket;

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

public class RedPacketDetailActivity_ViewBinding implements Unbinder {
  private RedPacketDetailActivity target;

  private View bottomClickableTipsView;

  private View topDesView;

  public RedPacketDetailActivity_ViewBinding(final RedPacketDetailActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw when the id is missing or has the wrong type. The quoted description
    // names the field in that error message.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_redpacket_detail_avatar, "field 'mIvAvatar'", ImageView.class);
    target.mTvWhosePacket = Utils.findRequiredViewAsType(source, R.id.tv_redpacket_detail_whosepacket, "field 'mTvWhosePacket'", TextView.class);
    target.mPersonalIcon = Utils.findRequiredViewAsType(source, R.id.iv_redpacket_detail_personal_icon, "field 'mPersonalIcon'", ImageView.class);
    target.mTvBlessing = Utils.findRequiredViewAsType(source, R.id.tv_redpacket_detail_blessing, "field 'mTvBlessing'", TextView.class);
    target.mOpenRecord = Utils.findRequiredView(source, R.id.layout_redpacket_detail_openrecord, "field 'mOpenRecord'");
    target.mTvOpenPrice = Utils.findRequiredViewAsType(source, R.id.tv_redpacket_detail_openprice, "field 'mTvOpenPrice'", TextView.class);
    target.mDetailRecord = Utils.findRequiredView(source, R.id.layout_redpacket_detail_details, "field 'mDetailRecord'");
    target.mTvPacketState = Utils.findRequiredViewAsType(source, R.id.tv_redpacket_detail_packetstate, "field 'mTvPacketState'", TextView.class);
    target.mTvBottomTips = Utils.findRequiredViewAsType(source, R.id.tv_redpacket_detail_bottomtips, "field 'mTvBottomTips'", TextView.class);
    // One view backs both a field and a click method, so it is found once as a plain View and then
    // cast. That lets the same reference get the listener.
    view = Utils.findRequiredView(source, R.id.tv_redpacket_detail_bottomtips_clickable, "field 'mTvBottomClickableTips' and method 'clickBottomClickableTips'");
    target.mTvBottomClickableTips = Utils.castView(view, R.id.tv_redpacket_detail_bottomtips_clickable, "field 'mTvBottomClickableTips'", TextView.class);
    bottomClickableTipsView = view;
    // The anonymous listener captures the final target parameter. That parameter keeps pointing at
    // the activity even after unbind nulls this.target, which is why unbind also removes the
    // listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBottomClickableTips();
      }
    });
    target.mRvListRecord = Utils.findRequiredViewAsType(source, R.id.rv_redpacket_detail_record, "field 'mRvListRecord'", RecyclerView.class);
    target.mSvRootLayout = Utils.findRequiredViewAsType(source, R.id.sv_redpacket_detail, "field 'mSvRootLayout'", ScrollView.class);
    // Only the click method is bound here, so this view gets no field on the activity.
    view = Utils.findRequiredView(source, R.id.tv_top_des, "method 'clickToBalance'");
    topDesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickToBalance();
      }
    });
  }

  @Override
  public void unbind() {
    RedPacketDetailActivity target = this.target;
    // A null target means unbind already ran, so a repeated call fails here instead of clearing
    // twice.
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

    // Detaching the listeners stops the views from keeping the activity reachable through the
    // captured target.
    bottomClickableTipsView.setOnClickListener(null);
    bottomClickableTipsView = null;
    topDesView.setOnClickListener(null);
    topDesView = null;
  }
}
