/*
 * Connects GroupVipSwitchActivity's annotated fields to views found under the given root view, and
 * routes clicks on the privilege row to clickSwitch through a debouncing listener. The row view is
 * kept so that unbind can remove its listener. unbind clears the fields and may run only once.
 */
package org.sydetix.dao.dialogs.goldBean;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;
import org.telegram.ui.Components.Switch;

public class GroupVipSwitchActivity_ViewBinding implements Unbinder {
  private GroupVipSwitchActivity target;

  /**
   * Kept separately so unbind can detach the click listener after the target's field is cleared.
   */
  private View lvPrivilegeView;

  public GroupVipSwitchActivity_ViewBinding(final GroupVipSwitchActivity target, View source) {
    this.target = target;

    View view;
    target.listView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'listView'", RecyclerView.class);
    target.privilegeSwitch = Utils.findRequiredViewAsType(source, R.id.apply_switch, "field 'privilegeSwitch'", Switch.class);
    // Looked up once and used for both the field cast and the click listener.
    view = Utils.findRequiredView(source, R.id.lv_privilege, "field 'lvPrivilege' and method 'clickSwitch'");
    target.lvPrivilege = Utils.castView(view, R.id.lv_privilege, "field 'lvPrivilege'", LinearLayout.class);
    lvPrivilegeView = view;
    // The debouncing listener ignores rapid repeat taps, so a quick burst leads to a single
    // clickSwitch call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSwitch();
      }
    });
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_top_des, "field 'tvDes'", TextView.class);
    target.topDes = Utils.findRequiredViewAsType(source, R.id.tv_topDes, "field 'topDes'", TextView.class);
  }

  @Override
  public void unbind() {
    GroupVipSwitchActivity target = this.target;
    // A second call throws, because target is set to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.privilegeSwitch = null;
    target.lvPrivilege = null;
    target.tvDes = null;
    target.topDes = null;

    lvPrivilegeView.setOnClickListener(null);
    lvPrivilegeView = null;
  }
}
