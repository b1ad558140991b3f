/*
 * Wires ForgetPwdBankInfoConfirmFragment to its layout: it assigns six view fields and attaches a
 * debounced click listener to the next button that calls clickBtnNext. unbind nulls those fields
 * and detaches the listener, and throws if called twice.
 */
package org.sydetix.dao.login.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;
import org.telegram.ui.Cells.InputCell;

public class ForgetPwdBankInfoConfirmFragment_ViewBinding implements Unbinder {
  private ForgetPwdBankInfoConfirmFragment target;

  /**
   * Kept so unbind can remove the next button's listener.
   */
  private View nextView;

  public ForgetPwdBankInfoConfirmFragment_ViewBinding(
      final ForgetPwdBankInfoConfirmFragment target, View source) {
    this.target = target;

    View view;
    target.mIcCardNo = Utils.findRequiredViewAsType(source, R.id.ic_forgetpwd_bankinfo_cardno, "field 'mIcCardNo'", InputCell.class);
    target.mIcName = Utils.findRequiredViewAsType(source, R.id.ic_forgetpwd_bankinfo_name, "field 'mIcName'", InputCell.class);
    target.mIcId = Utils.findRequiredViewAsType(source, R.id.ic_forgetpwd_bankinfo_id, "field 'mIcId'", InputCell.class);
    target.mIcPhone = Utils.findRequiredViewAsType(source, R.id.ic_forgetpwd_bankinfo_phone, "field 'mIcPhone'", InputCell.class);
    target.mTvError = Utils.findRequiredViewAsType(source, R.id.tv_forgetpwd_bankinfo_error, "field 'mTvError'", TextView.class);
    // The next button is both a field and a click target, so one lookup is cast for the field and
    // reused for the listener.
    view = Utils.findRequiredView(source, R.id.btn_forgetpwd_bankinfo_next, "field 'mBtnNext' and method 'clickBtnNext'");
    target.mBtnNext = Utils.castView(view, R.id.btn_forgetpwd_bankinfo_next, "field 'mBtnNext'", Button.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnNext();
      }
    });
  }

  @Override
  public void unbind() {
    ForgetPwdBankInfoConfirmFragment target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIcCardNo = null;
    target.mIcName = null;
    target.mIcId = null;
    target.mIcPhone = null;
    target.mTvError = null;
    target.mBtnNext = null;

    // Removing the listener drops the button's reference to the fragment.
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
