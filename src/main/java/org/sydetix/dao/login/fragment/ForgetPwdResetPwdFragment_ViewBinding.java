/*
 * Binds the six views of ForgetPwdResetPwdFragment by id and releases them again. The constructor
 * looks up each id in the inflated root and assigns the typed view to the fragment's field;
 * findRequiredViewAsType fails when a view is absent, and the quoted field name is used in that
 * failure message. unbind sets the same fields to null, which is the case showError checks for.
 */
package org.sydetix.dao.login.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import org.sydetix.R;
import org.telegram.ui.Cells.InputCell;

public class ForgetPwdResetPwdFragment_ViewBinding implements Unbinder {
  private ForgetPwdResetPwdFragment target;

  public ForgetPwdResetPwdFragment_ViewBinding(ForgetPwdResetPwdFragment target, View source) {
    this.target = target;

    target.mIvAvatar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_forgetpwd_resetpwd_avatar, "field 'mIvAvatar'", ImageView.class);
    target.mTvPhone = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_forgetpwd_resetpwd_phone, "field 'mTvPhone'", TextView.class);
    target.mEtPwd = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ic_forgetpwd_resetpwd_newpwd, "field 'mEtPwd'", InputCell.class);
    target.mEtPwdTwo = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ic_forgetpwd_resetpwd_confirmpwd, "field 'mEtPwdTwo'", InputCell.class);
    target.mTvError = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_forgetpwd_resetpwd_error, "field 'mTvError'", TextView.class);
    target.mBtnReset = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.btn_forgetpwd_resetpwd_next, "field 'mBtnReset'", Button.class);
  }

  @Override
  public void unbind() {
    ForgetPwdResetPwdFragment target = this.target;
    // A second unbind throws, because the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvAvatar = null;
    target.mTvPhone = null;
    target.mEtPwd = null;
    target.mEtPwdTwo = null;
    target.mTvError = null;
    target.mBtnReset = null;
  }
}
