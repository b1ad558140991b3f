/*
 * Binds MyRobotListActivity's empty layout, add button and list to views in a source hierarchy,
 * and routes debounced add-button clicks to clickEmptyAdd. unbind nulls those fields and removes
 * the listener; calling it a second time throws IllegalStateException.
 */
package org.sydetix.dao.goldbean.robot;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class MyRobotListActivity_ViewBinding implements Unbinder {
  private MyRobotListActivity target;

  /**
   * Keeps the add button so unbind can clear its listener after the activity's field is nulled.
   */
  private View viewEmptyAdd;

  public MyRobotListActivity_ViewBinding(final MyRobotListActivity target, View source) {
    this.target = target;

    View view;
    target.mLayoutEmpty = Utils.findRequiredView(source, R.id.layout_robot_list_empty, "field 'mLayoutEmpty'");
    // The untyped view is kept for the listener, and castView gives the field its Button type.
    view = Utils.findRequiredView(source, R.id.btn_robot_list_empty_add, "field 'mBtnEmptyAdd' and method 'clickEmptyAdd'");
    target.mBtnEmptyAdd = Utils.castView(view, R.id.btn_robot_list_empty_add, "field 'mBtnEmptyAdd'", Button.class);
    viewEmptyAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEmptyAdd();
      }
    });
    target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_robot_list, "field 'mRvList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MyRobotListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutEmpty = null;
    target.mBtnEmptyAdd = null;
    target.mRvList = null;

    // The listener is removed through this saved reference because target.mBtnEmptyAdd is already
    // null.
    viewEmptyAdd.setOnClickListener(null);
    viewEmptyAdd = null;
  }
}
