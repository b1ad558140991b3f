/*
 * Binds ForgetPwdResultFragment's reset button by id in the constructor and clears that field in
 * unbind; a second unbind throws IllegalStateException because target is already null.
 */
package org.sydetix.dao.login.fragment;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import org.sydetix.R;

public class ForgetPwdResultFragment_ViewBinding implements Unbinder {
  private ForgetPwdResultFragment target;

  public ForgetPwdResultFragment_ViewBinding(ForgetPwdResultFragment target, View source) {
    this.target = target;

    target.mBtnResetPwd = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.btn_forgetpwd_result_reset, "field 'mBtnResetPwd'", Button.class);
  }

  @Override
  public void unbind() {
    ForgetPwdResultFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnResetPwd = null;
  }
}
