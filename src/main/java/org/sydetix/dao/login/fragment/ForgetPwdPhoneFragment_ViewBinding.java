/*
 * Links ForgetPwdPhoneFragment's layout to its fields and click handlers. The constructor looks up
 * each required view by id, casts it into the fragment's field, and puts debounced listeners on
 * the country label and the Next button. unbind undoes this and can succeed only once.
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

public class ForgetPwdPhoneFragment_ViewBinding implements Unbinder {
  private ForgetPwdPhoneFragment target;

  private View countryView;
  private View nextView;

  /**
   * Butter Knife's Utils throws IllegalStateException if an id is missing from source or the view
   * has the wrong type. The quoted text names the field and method in that message.
   */
  public ForgetPwdPhoneFragment_ViewBinding(final ForgetPwdPhoneFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_forgetpwd_phone_country, "field 'mTvCountry' and method 'clickCountry'");
    target.mTvCountry = Utils.castView(view, R.id.tv_forgetpwd_phone_country, "field 'mTvCountry'", TextView.class);
    countryView = view;
    // The debouncing listener drops a quick repeat tap, so one tap calls clickCountry or
    // clickBtnNext once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCountry();
      }
    });
    target.mIcPhone = Utils.findRequiredViewAsType(source, R.id.ic_forgetpwd_phone_phone, "field 'mIcPhone'", InputCell.class);
    target.mTvError = Utils.findRequiredViewAsType(source, R.id.tv_forgetpwd_phone_error, "field 'mTvError'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_forgetpwd_phone_next, "field 'mBtnNext' and method 'clickBtnNext'");
    target.mBtnNext = Utils.castView(view, R.id.btn_forgetpwd_phone_next, "field 'mBtnNext'", Button.class);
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
    ForgetPwdPhoneFragment target = this.target;
    // A second unbind throws. Clearing the fields and listeners drops every reference between the
    // views and the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvCountry = null;
    target.mIcPhone = null;
    target.mTvError = null;
    target.mBtnNext = null;

    countryView.setOnClickListener(null);
    countryView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }

}
