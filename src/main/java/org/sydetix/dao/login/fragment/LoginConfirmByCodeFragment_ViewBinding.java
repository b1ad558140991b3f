/*
 * Connects the nine annotated view fields of LoginConfirmByCodeFragment to the inflated layout and
 * sends clicks on four of them to its click methods. The constructor fills every field and fails
 * at once if an id is missing or has the wrong type. It keeps the four clickable views so that
 * unbind, which may run only once, can null the fields and remove those listeners.
 */
package org.sydetix.dao.login.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class LoginConfirmByCodeFragment_ViewBinding implements Unbinder {
  private LoginConfirmByCodeFragment target;

  /**
   * The four clickable views are kept here so their listeners can be removed in unbind.
   */
  private View viewLoginNext;

  private View viewLoginByPassword;

  private View viewMore;

  private View viewGetCode;

  public LoginConfirmByCodeFragment_ViewBinding(final LoginConfirmByCodeFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType looks up the view and casts it; a view of another class raises an
    // exception that names the field.
    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_login_confirm_avatar, "field 'mIvIcon'", ImageView.class);
    target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tv_login_confirm_phone, "field 'mTvPhone'", TextView.class);
    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_login_confirm_code_code, "field 'mEtCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_login_confirm_next, "field 'mBtnNext' and method 'clickLogin'");
    target.mBtnNext = Utils.castView(view, R.id.btn_login_confirm_next, "field 'mBtnNext'", Button.class);
    viewLoginNext = view;
    // The debounced listener ignores further clicks until the main thread runs its re-enable step,
    // so a quick double tap calls clickLogin once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_confirm_loginpassword, "field 'mTvLoginByPassword' and method 'clickLoginByPassword'");
    target.mTvLoginByPassword = Utils.castView(view, R.id.tv_login_confirm_loginpassword, "field 'mTvLoginByPassword'", TextView.class);
    viewLoginByPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLoginByPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_confirm_more, "field 'mTvMore' and method 'clickMore'");
    target.mTvMore = Utils.castView(view, R.id.tv_login_confirm_more, "field 'mTvMore'", TextView.class);
    viewMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMore();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_confirm_code_getcode, "field 'mTvGetCode' and method 'clickGetCode'");
    target.mTvGetCode = Utils.castView(view, R.id.tv_login_confirm_code_getcode, "field 'mTvGetCode'", TextView.class);
    viewGetCode = view;
    // This listener is what makes the get-code link call clickGetCode, which sends the SMS
    // request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGetCode();
      }
    });
    target.mTvRegetCode = Utils.findRequiredViewAsType(source, R.id.tv_login_confirm_code_regetcode, "field 'mTvRegetCode'", TextView.class);
    target.mTvError = Utils.findRequiredViewAsType(source, R.id.tv_login_confirm_error, "field 'mTvError'", TextView.class);
  }

  @Override
  public void unbind() {
    // target is read into a local before the field is cleared, so this call keeps working on it
    // while any repeat call sees null and throws.
    LoginConfirmByCodeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvIcon = null;
    target.mTvPhone = null;
    target.mEtCode = null;
    target.mBtnNext = null;
    target.mTvLoginByPassword = null;
    target.mTvMore = null;
    target.mTvGetCode = null;
    target.mTvRegetCode = null;
    target.mTvError = null;

    // The anonymous listeners capture the fragment, so removing them breaks the link from views
    // that outlive the binding back to it.
    viewLoginNext.setOnClickListener(null);
    viewLoginNext = null;
    viewLoginByPassword.setOnClickListener(null);
    viewLoginByPassword = null;
    viewMore.setOnClickListener(null);
    viewMore = null;
    viewGetCode.setOnClickListener(null);
    viewGetCode = null;
  }
}
