/*
 * Wires RobotDetailActivity to the views under a source view: each required view is found by id
 * and cast to its field's type. Four clickable views get debouncing listeners that call the
 * activity's click methods. unbind reverses this once, clearing the fields and listeners, and
 * throws if called again.
 */
package org.sydetix.dao.goldbean.robot;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class RobotDetailActivity_ViewBinding implements Unbinder {
  private RobotDetailActivity target;

  /**
   * These four clickable views are kept so unbind can remove their listeners.
   */
  private View deleteView;
  private View confirmView;
  private View manageView;
  private View addKeywordView;

  public RobotDetailActivity_ViewBinding(final RobotDetailActivity target, View source) {
    this.target = target;

    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_robot_detail_icon, "field 'mIvIcon'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_robot_detail_title, "field 'mTvName'", TextView.class);
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_robot_detail_desc, "field 'mTvDesc'", TextView.class);
    target.mTvLastUpdateTime = Utils.findRequiredViewAsType(source, R.id.tv_robot_detail_updatetime, "field 'mTvLastUpdateTime'", TextView.class);
    target.mTvPartnerName = Utils.findRequiredViewAsType(source, R.id.tv_robot_detail_partnerName, "field 'mTvPartnerName'", TextView.class);
    target.mTvDisclaimer = Utils.findRequiredViewAsType(source, R.id.tv_robot_detail_disclaimer, "field 'mTvDisclaimer'", TextView.class);
    // findRequiredView throws when the id is absent from the source view; the description string
    // names the field and method for that error message.
    View view = Utils.findRequiredView(source, R.id.btn_robot_detail_delete, "field 'mBtnDelete' and method 'clickBtnDelete'");
    target.mBtnDelete = Utils.castView(view, R.id.btn_robot_detail_delete, "field 'mBtnDelete'", Button.class);
    deleteView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before calling doClick.
    deleteView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.clickBtnDelete();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_robot_detail_confirm, "field 'mBtnConfirm' and method 'clickBtnConfirm'");
    target.mBtnConfirm = Utils.castView(view, R.id.btn_robot_detail_confirm, "field 'mBtnConfirm'", Button.class);
    confirmView = view;
    confirmView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.clickBtnConfirm();
      }
    });
    target.mLayoutKeyword = Utils.findRequiredView(source, R.id.layout_robot_detail_keyword, "field 'mLayoutKeyword'");
    view = Utils.findRequiredView(source, R.id.tv_robot_detail_edit, "field 'mTvManage' and method 'clickBtnManage'");
    target.mTvManage = Utils.castView(view, R.id.tv_robot_detail_edit, "field 'mTvManage'", TextView.class);
    manageView = view;
    manageView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.clickBtnManage();
      }
    });
    target.mLayoutNoKeyword = Utils.findRequiredView(source, R.id.layout_robot_detail_nokeyword, "field 'mLayoutNoKeyword'");
    // The empty-state add button and the edit link both call clickBtnManage, so both start the
    // same keyword-management request.
    view = Utils.findRequiredView(source, R.id.btn_robot_detail_empty_add, "field 'mBtnAddKeyword' and method 'clickBtnManage'");
    target.mBtnAddKeyword = Utils.castView(view, R.id.btn_robot_detail_empty_add, "field 'mBtnAddKeyword'", Button.class);
    addKeywordView = view;
    addKeywordView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.clickBtnManage();
      }
    });
    target.mRVList = Utils.findRequiredViewAsType(source, R.id.rv_robot_detail_list, "field 'mRVList'", RecyclerView.class);
    target.mKeywordSeperator = Utils.findRequiredView(source, R.id.line_robot_detail_keyword_seperator, "field 'mKeywordSeperator'");
  }

  @Override
  public void unbind() {
    RobotDetailActivity target = this.target;
    // target doubles as the bound flag: null means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvIcon = null;
    target.mTvName = null;
    target.mTvDesc = null;
    target.mTvLastUpdateTime = null;
    target.mTvPartnerName = null;
    target.mTvDisclaimer = null;
    target.mBtnDelete = null;
    target.mBtnConfirm = null;
    target.mLayoutKeyword = null;
    target.mTvManage = null;
    target.mLayoutNoKeyword = null;
    target.mBtnAddKeyword = null;
    target.mRVList = null;
    target.mKeywordSeperator = null;

    // Clearing the listeners drops the references from these views to the activity before the
    // stored views are released.
    deleteView.setOnClickListener(null);
    deleteView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    manageView.setOnClickListener(null);
    manageView = null;
    addKeywordView.setOnClickListener(null);
    addKeywordView = null;
  }
}
