/*
 * Looks up the views of the group bill member price layout by resource id inside the given source
 * view and stores each one in the matching field of the target activity. There are no click
 * handlers, so the constructor only assigns fields, and unbind only drops the activity reference.
 * A required lookup fails with its quoted field description when the id is absent or the view has
 * another type.
 */
package org.sydetix.dao.money.groupbill;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;

public class GroupBillMemberPriceActivity_ViewBinding implements Unbinder {
  private GroupBillMemberPriceActivity target;

  public GroupBillMemberPriceActivity_ViewBinding(GroupBillMemberPriceActivity target,
          View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
    target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_groupbill_memberprice_tips, "field 'mTvTips'", TextView.class);
    target.mTvErrorTips = Utils.findRequiredView(source, R.id.tv_groupbill_memberprice_error_tips, "field 'mTvErrorTips'");
    target.mTvOutLimitTips = Utils.findRequiredView(source, R.id.tv_groupbill_memberprice_outlimit_tips, "field 'mTvOutLimitTips'");
    target.mTvTotalReceipt = Utils.findRequiredViewAsType(source, R.id.tv_groupbill_memberprice_receipt, "field 'mTvTotalReceipt'", TextView.class);
    target.mTvTotalPayment = Utils.findRequiredViewAsType(source, R.id.tv_groupbill_memberprice_payment, "field 'mTvTotalPayment'", TextView.class);
    target.mTvNotEqual = Utils.findRequiredViewAsType(source, R.id.iv_groupbill_memberprice_unequals, "field 'mTvNotEqual'", ImageView.class);
    target.mRVList = Utils.findRequiredViewAsType(source, R.id.rv_groupbill_memberprice_list, "field 'mRVList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // No listeners were attached, so there is nothing to detach, and calling this twice simply
    // sets null again.
    target = null;
  }

}
