/*
 * Looks up the five detail views by id in the inflated layout and stores them on
 * BankCardDetailFragment. unbind clears those fields and drops the fragment reference. No
 * listeners are attached, so unbind has nothing to detach.
 */
package org.sydetix.dao.setting.fragment.balance;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;

public class BankCardDetailFragment_ViewBinding implements Unbinder {
  private BankCardDetailFragment target;

  public BankCardDetailFragment_ViewBinding(BankCardDetailFragment target, View source) {
    this.target = target;

    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.iv_bankcard_detail_icon, "field 'imgIcon'", ImageView.class);
    target.bankName = Utils.findRequiredViewAsType(source, R.id.iv_bankcard_detail_bankname, "field 'bankName'", TextView.class);
    target.bankType = Utils.findRequiredViewAsType(source, R.id.iv_bankcard_detail_cardesc, "field 'bankType'", TextView.class);
    target.bankNum = Utils.findRequiredViewAsType(source, R.id.iv_bankcard_detail_number, "field 'bankNum'", TextView.class);
    target.addTime = Utils.findRequiredViewAsType(source, R.id.tv_add_time, "field 'addTime'", TextView.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void unbind() {
    // Reads the fragment into a local before clearing this.target, then nulls each view field so
    // the fragment holds no views after unbind.
    BankCardDetailFragment target = this.target;
    this.target = null;

    target.imgIcon = null;
    target.bankName = null;
    target.bankType = null;
    target.bankNum = null;
    target.addTime = null;
  }
}
