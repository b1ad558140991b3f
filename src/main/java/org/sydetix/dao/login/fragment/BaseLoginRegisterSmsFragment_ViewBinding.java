/*
 * Wires BaseLoginRegisterSmsFragment to its inflated layout. The constructor looks up each view in
 * source, assigns the fragment's fields, and attaches click listeners that call the fragment's
 * @OnClick methods. unbind reverses all of this exactly once.
 */
package org.sydetix.dao.login.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class BaseLoginRegisterSmsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private BaseLoginRegisterSmsFragment target;

  /**
   * These views are kept only so unbind can detach their listeners; nextView has no matching
   * fragment field.
   */
  private View nextView;

  private View termsView;

  private View loginByPwdView;

  private View getCodeView;

  public BaseLoginRegisterSmsFragment_ViewBinding(final BaseLoginRegisterSmsFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent; the description string names the field and
    // method for that error message.
    view = Utils.findRequiredView(source, R.id.tv_login_register_sms_getcode, "field 'mTvGetCode' and method 'clickGetCode'");
    target.mTvGetCode = Utils.castView(view, R.id.tv_login_register_sms_getcode, "field 'mTvGetCode'", TextView.class);
    getCodeView = view;
    // DebouncingOnClickListener ignores a tap that comes right after another, so clickGetCode is
    // not fired twice by a quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGetCode();
      }
    });
    // The re-get-code and terms-tips views only get fields; no click listener is attached to them.
    target.mTvRegetCode = Utils.findRequiredViewAsType(source, R.id.tv_login_register_sms_regetcode, "field 'mTvRegetCode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_login_register_sms_loginpwd, "field 'mTvLoginByPwd' and method 'clickLoginByPassword'");
    target.mTvLoginByPwd = Utils.castView(view, R.id.tv_login_register_sms_loginpwd, "field 'mTvLoginByPwd'", TextView.class);
    loginByPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLoginByPassword();
      }
    });
    target.mTvTermsTips = Utils.findRequiredViewAsType(source, R.id.tv_login_register_sms_terms_tips, "field 'mTvTermsTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_login_register_sms_terms, "field 'mTvTerms' and method 'clickUserTerms'");
    target.mTvTerms = Utils.castView(view, R.id.tv_login_register_sms_terms, "field 'mTvTerms'", TextView.class);
    termsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickUserTerms();
      }
    });
    // The next button is looked up for its click handler only and is never stored on the fragment.
    view = Utils.findRequiredView(source, R.id.btn_login_register_sms_next, "method 'clickNext'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNext();
      }
    });
  }

  @Override
  public void unbind() {
    BaseLoginRegisterSmsFragment target = this.target;
    // Calling unbind a second time throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvGetCode = null;
    target.mTvRegetCode = null;
    target.mTvLoginByPwd = null;
    target.mTvTermsTips = null;
    target.mTvTerms = null;

    // Clearing the listeners drops the views' references to the fragment through the anonymous
    // classes.
    getCodeView.setOnClickListener(null);
    getCodeView = null;
    loginByPwdView.setOnClickListener(null);
    loginByPwdView = null;
    termsView.setOnClickListener(null);
    termsView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
