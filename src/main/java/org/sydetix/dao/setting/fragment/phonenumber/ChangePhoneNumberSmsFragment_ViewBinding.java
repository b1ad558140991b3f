/*
 * Connects ChangePhoneNumberSmsFragment's bound fields and click methods to views in its inflated
 * layout, and undoes this in unbind. Each view is looked up by id, with a failure if one is
 * missing or of the wrong type. Debouncing listeners forward clicks to clickBtnGetCode and
 * clickBtnChange, and the two clickable views are kept so unbind can detach them; unbind may run
 * only once.
 */
package org.sydetix.dao.setting.fragment.phonenumber;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class ChangePhoneNumberSmsFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks bindings that have been cleared.
   */
  private ChangePhoneNumberSmsFragment target;

  /**
   * getCodeView and confirmView are kept only so unbind can remove their click listeners.
   */
  private View getCodeView;

  private View confirmView;

  public ChangePhoneNumberSmsFragment_ViewBinding(final ChangePhoneNumberSmsFragment target,
      View source) {
    this.target = target;

    View view;
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_phone_sms_tips, "field 'tvTip'", TextView.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_phone_sms_code, "field 'etCode'", EditText.class);
    // One lookup serves both the tvGetCode field and the clickBtnGetCode handler.
    view = Utils.findRequiredView(source, R.id.tv_phone_sms_get, "field 'tvGetCode' and method 'clickBtnGetCode'");
    target.tvGetCode = Utils.castView(view, R.id.tv_phone_sms_get, "field 'tvGetCode'", TextView.class);
    getCodeView = view;
    // DebouncingOnClickListener drops rapid repeated clicks, which limits duplicate code requests
    // from one burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnGetCode();
      }
    });
    target.tvRegetCodeTime = Utils.findRequiredViewAsType(source, R.id.tv_phone_sms_reget_time, "field 'tvRegetCodeTime'", TextView.class);
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_phone_sms_error, "field 'tvError'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_phone_sms_confirm, "field 'btnExchange' and method 'clickBtnChange'");
    target.btnExchange = Utils.castView(view, R.id.btn_phone_sms_confirm, "field 'btnExchange'", Button.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtnChange();
      }
    });
  }

  @Override
  public void unbind() {
    ChangePhoneNumberSmsFragment target = this.target;
    // Calling unbind twice throws, since target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTip = null;
    target.etCode = null;
    target.tvGetCode = null;
    target.tvRegetCodeTime = null;
    target.tvError = null;
    target.btnExchange = null;

    // Removing the listeners stops the views from calling into the fragment once its fields are
    // null.
    getCodeView.setOnClickListener(null);
    getCodeView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
