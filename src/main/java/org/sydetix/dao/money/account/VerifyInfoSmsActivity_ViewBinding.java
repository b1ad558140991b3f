/*
 * Connects VerifyInfoSmsActivity's view fields and handlers to the inflated layout. The
 * constructor looks up each required view by id and assigns it to the activity. It attaches a
 * TextWatcher that forwards onTextChanged, plus debounced click listeners that call clickGetCode
 * and clickConfirm. The views that carry listeners are kept here so that unbind can detach them.
 * unbind nulls the activity's fields, removes the listeners, and throws if it is called a second
 * time.
 */
package org.sydetix.dao.money.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class VerifyInfoSmsActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as already cleared.
   */
  private VerifyInfoSmsActivity target;

  private View smsView;

  private TextWatcher smsWatcher;

  private View getCodeView;

  private View confirmView;

  public VerifyInfoSmsActivity_ViewBinding(VerifyInfoSmsActivity target, View source) {
    this.target = target;

    target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'mTvTips'", TextView.class);
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
    View view;
    // The description string names both the field and the handler method, so a missing view
    // produces an error that points to both.
    view = Utils.findRequiredView(source, R.id.edit_sms_code, "field 'editSms' and method 'onTextChanged'");
    target.editSms = Utils.castView(view, R.id.edit_sms_code, "field 'editSms'", EditText.class);
    smsView = view;
    // Only onTextChanged is forwarded to the activity; the before and after callbacks do nothing.
    smsWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChanged(s, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(smsWatcher);
    view = Utils.findRequiredView(source, R.id.btn_get_code, "field 'btnGetCode' and method 'clickGetCode'");
    target.btnGetCode = Utils.castView(view, R.id.btn_get_code, "field 'btnGetCode'", Button.class);
    getCodeView = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a double tap triggers
    // clickGetCode once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGetCode();
      }
    });
    target.tvTimes = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTimes'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'clickConfirm'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickConfirm();
      }
    });
  }

  @Override
  public void unbind() {
    VerifyInfoSmsActivity target = this.target;
    // A second unbind fails here instead of dereferencing the already-cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTips = null;
    target.tvError = null;
    target.editSms = null;
    target.btnGetCode = null;
    target.tvTimes = null;
    target.btnConfirm = null;

    ((TextView) smsView).removeTextChangedListener(smsWatcher);
    smsWatcher = null;
    smsView = null;

    // Listeners are removed through the saved views because the activity's fields were already set
    // to null above.
    getCodeView.setOnClickListener(null);
    getCodeView = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
