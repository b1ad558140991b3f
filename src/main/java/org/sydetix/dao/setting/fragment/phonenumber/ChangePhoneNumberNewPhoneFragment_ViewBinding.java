/*
 * Connects ChangePhoneNumberNewPhoneFragment's bound fields and click methods to views in its
 * inflated layout, and undoes this in unbind. The constructor looks up each view by id, failing if
 * one is missing or of the wrong type, and installs click listeners that call clickTvCountry and
 * clickBtnNext. The two clickable views are kept so unbind can detach their listeners, and unbind
 * may run only once.
 */
package org.sydetix.dao.setting.fragment.phonenumber;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;
import org.telegram.ui.Cells.InputCell;

public class ChangePhoneNumberNewPhoneFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks bindings that have been cleared.
   */
  private ChangePhoneNumberNewPhoneFragment target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View countryView;

  private View nextView;

  public ChangePhoneNumberNewPhoneFragment_ViewBinding(final ChangePhoneNumberNewPhoneFragment target,
      View source) {
    this.target = target;

    View view;
    target.tvCurrentPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tv_changephonenumber_newphone_currentphone, "field 'tvCurrentPhoneNumber'", TextView.class);
    // One lookup serves both the tvCountry field and the clickTvCountry handler; the description
    // string names both in the error if the view is absent.
    view = Utils.findRequiredView(source, R.id.tv_changephonenumber_newphone_country, "field 'tvCountry' and method 'clickTvCountry'");
    target.tvCountry = Utils.castView(view, R.id.tv_changephonenumber_newphone_country, "field 'tvCountry'", TextView.class);
    countryView = view;
    // DebouncingOnClickListener drops rapid repeated clicks before forwarding to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTvCountry();
      }
    });
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_changephonenumber_newphone_error, "field 'tvError'", TextView.class);
    target.icInput = Utils.findRequiredViewAsType(source, R.id.ic_changephonenumber_newphone_input, "field 'icInput'", InputCell.class);
    view = Utils.findRequiredView(source, R.id.btn_changephonenumber_newphone_next, "field 'btnNext' and method 'clickBtnNext'");
    target.btnNext = Utils.castView(view, R.id.btn_changephonenumber_newphone_next, "field 'btnNext'", Button.class);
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
    ChangePhoneNumberNewPhoneFragment target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCurrentPhoneNumber = null;
    target.tvCountry = null;
    target.tvError = null;
    target.icInput = null;
    target.btnNext = null;

    // Removing the listeners stops the views from calling into the fragment after unbind.
    countryView.setOnClickListener(null);
    countryView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
