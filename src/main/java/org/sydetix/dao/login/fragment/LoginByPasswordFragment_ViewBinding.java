/*
 * Wires the password-login fragment's views to it. The constructor looks up three required views
 * in the source layout, stores two of them in the fragment's text view fields, and gives all three
 * debounced click listeners that call the fragment's click methods. unbind reverses all of this
 * and may run only once.
 */
package org.sydetix.dao.login.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class LoginByPasswordFragment_ViewBinding implements Unbinder {
  private LoginByPasswordFragment target;

  private View viewLoginBySms;

  private View viewForgotPwd;

  /**
   * The next button is held only here, because the fragment has no field for it; unbind needs this
   * reference to remove its listener.
   */
  private View viewLoginNext;

  public LoginByPasswordFragment_ViewBinding(final LoginByPasswordFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming this description when the id is missing from the
    // layout, so a renamed id fails at bind time instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.tv_login_password_loginsms, "field 'mTvLoginBySms' and method 'clickLoginBySms'");
    target.mTvLoginBySms = Utils.castView(view, R.id.tv_login_password_loginsms, "field 'mTvLoginBySms'", TextView.class);
    viewLoginBySms = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLoginBySms();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_password_forgotpwd, "field 'mTvForgotPwd' and method 'clickForgotPwd'");
    target.mTvForgotPwd = Utils.castView(view, R.id.tv_login_password_forgotpwd, "field 'mTvForgotPwd'", TextView.class);
    viewForgotPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickForgotPwd();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login_password_next, "method 'clickLogin'");
    viewLoginNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLogin();
      }
    });
  }

  @Override
  public void unbind() {
    LoginByPasswordFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvLoginBySms = null;
    target.mTvForgotPwd = null;

    viewLoginBySms.setOnClickListener(null);
    viewLoginBySms = null;
    viewForgotPwd.setOnClickListener(null);
    viewForgotPwd = null;
    viewLoginNext.setOnClickListener(null);
    viewLoginNext = null;
  }
}
