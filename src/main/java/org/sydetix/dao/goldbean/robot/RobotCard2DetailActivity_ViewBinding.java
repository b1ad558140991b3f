/*
 * Binds RobotCard2DetailActivity's two icon rows, separator, description container, confirm button
 * and disclaimer to views found by id in a source hierarchy, with no listeners set here. unbind
 * nulls those fields, and a second call throws IllegalStateException.
 */
package org.sydetix.dao.goldbean.robot;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;

public class RobotCard2DetailActivity_ViewBinding implements Unbinder {
  /**
   * A null value marks the bindings as released; unbind checks it before clearing anything.
   */
  private RobotCard2DetailActivity target;

  /**
   * Each required lookup fails immediately with the quoted field name if the view is missing, so
   * populateViews can rely on every field being set.
   */
  public RobotCard2DetailActivity_ViewBinding(RobotCard2DetailActivity target, View source) {
    this.target = target;

    target.mLayoutContentTop = Utils.findRequiredViewAsType(source, R.id.layout_robot_card2_detail_content_top, "field 'mLayoutContentTop'", LinearLayout.class);
    target.mLayoutContentBottom = Utils.findRequiredViewAsType(source, R.id.layout_robot_card2_detail_content_bottom, "field 'mLayoutContentBottom'", LinearLayout.class);
    target.mSeperator = Utils.findRequiredView(source, R.id.line_robot_card2_detail_seperator, "field 'mSeperator'");
    target.mLayoutDesc = Utils.findRequiredViewAsType(source, R.id.layout_robot_card2_detail_desc, "field 'mLayoutDesc'", LinearLayout.class);
    target.mBtnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_robot_card2_detail, "field 'mBtnConfirm'", Button.class);
    target.mTvDisclaimer = Utils.findRequiredViewAsType(source, R.id.tv_robot_card2_detail_disclaimer, "field 'mTvDisclaimer'", TextView.class);
  }

  @Override
  public void unbind() {
    RobotCard2DetailActivity target = this.target;
    // The guard keeps a repeated unbind from running on an activity whose fields are already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutContentTop = null;
    target.mLayoutContentBottom = null;
    target.mSeperator = null;
    target.mLayoutDesc = null;
    target.mBtnConfirm = null;
    target.mTvDisclaimer = null;
  }
}
