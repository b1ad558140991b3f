/*
 * Connects GroupUpNumActivity to its layout. The constructor finds each view by id, assigns it to
 * the matching field on the activity and wires the apply button to clickApply. unbind reverses
 * this by clearing every field and the click listener, and it may run only once per binding.
 */
package org.sydetix.dao.dialogs.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;
import org.telegram.ui.Components.NumProgressBar;

public class GroupUpNumActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. It becomes null in unbind, which is how a second unbind call is detected.
   */
  private GroupUpNumActivity activity;

  /**
   * Kept so that unbind can remove the click listener set on it.
   */
  private View applyView;

  public GroupUpNumActivity_ViewBinding(final GroupUpNumActivity target, View source) {
    this.activity = target;

    // findRequiredViewAsType throws, naming the field, when the id is missing from the layout or
    // the view has a different type. A layout mismatch therefore surfaces when binding, not later.
    target.icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'icon'", ImageView.class);
    target.nick = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nick'", TextView.class);
    target.tvGroupTime = Utils.findRequiredViewAsType(source, R.id.tv_group_create_time, "field 'tvGroupTime'", TextView.class);
    target.tvNextGroupNum = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvNextGroupNum'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvStatus'", TextView.class);
    // The button is looked up once and serves both the btnApply field and the click handler, so
    // the error description names both.
    View view = Utils.findRequiredView(source, R.id.btn_apply, "field 'btnApply' and method 'clickApply'");
    target.btnApply = Utils.castView(view, R.id.btn_apply, "field 'btnApply'", Button.class);
    applyView = view;
    // DebouncingOnClickListener ignores clicks that come in quick succession, so a fast double tap
    // calls clickApply only once.
    applyView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickApply();
      }
    });
    target.tvApplyStatus = Utils.findRequiredViewAsType(source, R.id.tv_apply_status, "field 'tvApplyStatus'", TextView.class);
    target.barCreateDay = Utils.findRequiredViewAsType(source, R.id.progressbar_create_day, "field 'barCreateDay'", NumProgressBar.class);
    target.tvCreateDay = Utils.findRequiredViewAsType(source, R.id.tv_create_day, "field 'tvCreateDay'", TextView.class);
    target.iconCreateDayStatus = Utils.findRequiredViewAsType(source, R.id.icon_create_day, "field 'iconCreateDayStatus'", ImageView.class);
    target.barMemberNum = Utils.findRequiredViewAsType(source, R.id.progressbar_member_num, "field 'barMemberNum'", NumProgressBar.class);
    target.tvMemberNum = Utils.findRequiredViewAsType(source, R.id.tv_member_num, "field 'tvMemberNum'", TextView.class);
    target.iconMemberNumStatus = Utils.findRequiredViewAsType(source, R.id.icon_member_num, "field 'iconMemberNumStatus'", ImageView.class);
    target.barVerifyNum = Utils.findRequiredViewAsType(source, R.id.progressbar_verify_num, "field 'barVerifyNum'", NumProgressBar.class);
    target.tvVerifyNum = Utils.findRequiredViewAsType(source, R.id.tv_verify_num, "field 'tvVerifyNum'", TextView.class);
    target.iconVerifyNumStatus = Utils.findRequiredViewAsType(source, R.id.icon_verify_num, "field 'iconVerifyNumStatus'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Throws on a second call. The activity reference is cleared first and then every view field,
    // so the activity holds no views after this returns.
    GroupUpNumActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.icon = null;
    target.nick = null;
    target.tvGroupTime = null;
    target.tvNextGroupNum = null;
    target.tvStatus = null;
    target.btnApply = null;
    target.tvApplyStatus = null;
    target.barCreateDay = null;
    target.tvCreateDay = null;
    target.iconCreateDayStatus = null;
    target.barMemberNum = null;
    target.tvMemberNum = null;
    target.iconMemberNumStatus = null;
    target.barVerifyNum = null;
    target.tvVerifyNum = null;
    target.iconVerifyNumStatus = null;

    // Removing the listener stops the button from calling into the activity after the bindings are
    // cleared.
    applyView.setOnClickListener(null);
    applyView = null;
  }

}
