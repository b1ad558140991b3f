/*
 * Connects ApplyOpenStoreActivity to its layout. The constructor looks up each bound view by id
 * and casts it to its field's type, failing with the quoted description when a view is missing or
 * of the wrong type. It then installs debounced click listeners: the apply button calls
 * clickApply, and six other views each call onClick with the clicked view, which switches on its
 * id. Each listener view is kept in its own field so that unbind can detach it. unbind clears the
 * activity's view fields and all listeners, and may run only once.
 */
package org.sydetix.dao.dialogs.mall;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;
import org.telegram.ui.Components.NumProgressBar;

public class ApplyOpenStoreActivity_ViewBinding implements Unbinder {
  private ApplyOpenStoreActivity target;

  /**
   * One field per view that received a listener, so unbind clears exactly those; views bound only
   * as fields need no entry here.
   */
  private View viewApplyOpen;

  private View viewConfirm;

  private View viewStoreManage;

  private View viewOrderManage;

  private View viewSelfIncome;

  private View viewSelfOrder;

  private View viewCloseStore;

  public ApplyOpenStoreActivity_ViewBinding(final ApplyOpenStoreActivity target, View source) {
    this.target = target;

    View view;
    // Views are looked up in source, so every id must exist in the inflated layout or construction
    // fails.
    target.lvSuccess = Utils.findRequiredViewAsType(source, R.id.lv_success, "field 'lvSuccess'", LinearLayout.class);
    target.lvNormal = Utils.findRequiredViewAsType(source, R.id.lv_normal, "field 'lvNormal'", LinearLayout.class);
    target.lvOne = Utils.findRequiredViewAsType(source, R.id.lv_one, "field 'lvOne'", LinearLayout.class);
    target.lvTwo = Utils.findRequiredViewAsType(source, R.id.lv_two, "field 'lvTwo'", LinearLayout.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
    // btn_apply_open is both a field and a click target, so it is found once untyped, cast for the
    // field and kept for the listener.
    view = Utils.findRequiredView(source, R.id.btn_apply_open, "field 'btn' and method 'clickApply'");
    target.btn = Utils.castView(view, R.id.btn_apply_open, "field 'btn'", Button.class);
    viewApplyOpen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickApply();
      }
    });
    target.barMemberNum = Utils.findRequiredViewAsType(source, R.id.progressbar_member_num, "field 'barMemberNum'", NumProgressBar.class);
    target.barCreateTime = Utils.findRequiredViewAsType(source, R.id.progressbar_create_day, "field 'barCreateTime'", NumProgressBar.class);
    target.tvMemberNum = Utils.findRequiredViewAsType(source, R.id.tv_member_num, "field 'tvMemberNum'", TextView.class);
    target.tvCreateDay = Utils.findRequiredViewAsType(source, R.id.tv_create_day, "field 'tvCreateDay'", TextView.class);
    target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvGroupName'", TextView.class);
    target.tvCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_group_create_time, "field 'tvCreateTime'", TextView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivAvatar'", ImageView.class);
    target.ivMemberNum = Utils.findRequiredViewAsType(source, R.id.icon_member_num, "field 'ivMemberNum'", ImageView.class);
    target.ivCreateDay = Utils.findRequiredViewAsType(source, R.id.icon_create_day, "field 'ivCreateDay'", ImageView.class);
    // The remaining click-only views are not stored in the activity; each listener passes its own
    // view to onClick, which uses the id to pick the action.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onClick'");
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lv_store_manage, "method 'onClick'");
    viewStoreManage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lv_order_manage, "method 'onClick'");
    viewOrderManage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_self_income, "method 'onClick'");
    viewSelfIncome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_self_order, "method 'onClick'");
    viewSelfOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This listener reaches onClick, where the closing flag stops repeated close queries on top of
    // the debouncing.
    view = Utils.findRequiredView(source, R.id.lv_close_store, "method 'onClick'");
    viewCloseStore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Setting the field to null marks the bindings as cleared, so a second call hits the check and
    // throws; the local copy keeps the activity reachable for the clearing below.
    ApplyOpenStoreActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvSuccess = null;
    target.lvNormal = null;
    target.lvOne = null;
    target.lvTwo = null;
    target.tvDes = null;
    target.btn = null;
    target.barMemberNum = null;
    target.barCreateTime = null;
    target.tvMemberNum = null;
    target.tvCreateDay = null;
    target.tvGroupName = null;
    target.tvCreateTime = null;
    target.ivAvatar = null;
    target.ivMemberNum = null;
    target.ivCreateDay = null;

    // Listeners are detached after the fields, removing each anonymous listener's reference to the
    // activity.
    viewApplyOpen.setOnClickListener(null);
    viewApplyOpen = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewStoreManage.setOnClickListener(null);
    viewStoreManage = null;
    viewOrderManage.setOnClickListener(null);
    viewOrderManage = null;
    viewSelfIncome.setOnClickListener(null);
    viewSelfIncome = null;
    viewSelfOrder.setOnClickListener(null);
    viewSelfOrder = null;
    viewCloseStore.setOnClickListener(null);
    viewCloseStore = null;
  }
}
