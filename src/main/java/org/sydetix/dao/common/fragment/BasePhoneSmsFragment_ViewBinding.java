/*
 * Connects BasePhoneSmsFragment's fields and handlers to the views in its layout, and later undoes
 * every connection. The constructor looks up each required view by id, casts it to the field's
 * type and assigns it. It then forwards text changes in the code box to onTextChanged, and clicks
 * on the get-code and confirm views to clickGetCode and clickConfirm. The listener views and the
 * watcher are kept in fields so that unbind can detach them, and unbind may be called only once
 * per binding.
 */
package org.sydetix.dao.common.fragment;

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

public class BasePhoneSmsFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  private BasePhoneSmsFragment target;

  private View codeView;

  private TextWatcher codeTextWatcher;

  private View getCodeView;

  private View confirmView;

  public BasePhoneSmsFragment_ViewBinding(final BasePhoneSmsFragment target, View source) {
    this.target = target;

    View view;
    target.mTvTopTips = Utils.findRequiredViewAsType(source, R.id.tv_phone_sms_from_tips, "field 'mTvTopTips'", TextView.class);
    target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_phone_sms_tips, "field 'mTvTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.et_phone_sms_code, "field 'mEtCode' and method 'onTextChanged'");
    target.mEtCode = Utils.castView(view, R.id.et_phone_sms_code, "field 'mEtCode'", EditText.class);
    codeView = view;
    // Only onTextChanged is forwarded; the before and after callbacks do nothing.
    codeTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(codeTextWatcher);
    view = Utils.findRequiredView(source, R.id.tv_phone_sms_get, "field 'mTvGetCode' and method 'clickGetCode'");
    target.mTvGetCode = Utils.castView(view, R.id.tv_phone_sms_get, "field 'mTvGetCode'", TextView.class);
    getCodeView = view;
    // ButterKnife's debouncing listener drops rapid repeated clicks, so one tap triggers one
    // request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGetCode();
      }
    });
    target.mTvRegetCodeTime = Utils.findRequiredViewAsType(source, R.id.tv_phone_sms_reget_time, "field 'mTvRegetCodeTime'", TextView.class);
    target.mTvErrorTips = Utils.findRequiredViewAsType(source, R.id.tv_phone_sms_error, "field 'mTvErrorTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_phone_sms_confirm, "field 'mBtnConfirm' and method 'clickConfirm'");
    target.mBtnConfirm = Utils.castView(view, R.id.btn_phone_sms_confirm, "field 'mBtnConfirm'", Button.class);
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
    BasePhoneSmsFragment target = this.target;
    // A second call throws IllegalStateException instead of detaching twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTopTips = null;
    target.mTvTips = null;
    target.mEtCode = null;
    target.mTvGetCode = null;
    target.mTvRegetCodeTime = null;
    target.mTvErrorTips = null;
    target.mBtnConfirm = null;

    ((TextView) codeView).removeTextChangedListener(codeTextWatcher);
    codeTextWatcher = null;
    codeView = null;
    getCodeView.setOnClickListener(null);
    getCodeView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
