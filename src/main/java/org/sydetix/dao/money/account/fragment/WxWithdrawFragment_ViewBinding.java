/*
 * Binds the Wx withdraw fragment's layout. The constructor finds each required view, stores it in
 * the fragment's matching field, and attaches a text watcher that forwards to afterTextChanged
 * plus debounced click listeners that call clickConfirm and clickWithdrawAll. The three views with
 * listeners are also held here so unbind can detach them; unbind clears the fragment's fields and
 * throws if called a second time.
 */
package org.sydetix.dao.money.account.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;
import org.telegram.ui.Components.PriceEditText;

public class WxWithdrawFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; the check on it is what makes a second unbind throw.
   */
  private WxWithdrawFragment target;

  private View viewInput;

  private TextWatcher inputTextWatcher;

  private View viewConfirm;

  private View viewWithdrawAll;

  public WxWithdrawFragment_ViewBinding(final WxWithdrawFragment target, View source) {
    this.target = target;

    View view;
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvNick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvNick'", TextView.class);
    // A required lookup: a layout without this id throws during binding, with the description in
    // the message.
    view = Utils.findRequiredView(source, R.id.et_withdraw_input, "field 'editText' and method 'afterTextChanged'");
    target.editText = Utils.castView(view, R.id.et_withdraw_input, "field 'editText'", PriceEditText.class);
    viewInput = view;
    // Only afterTextChanged is forwarded, which matches the AFTER_TEXT_CHANGED callback the
    // fragment declares.
    inputTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged( CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged( CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged( Editable p0) {
        target.afterTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(inputTextWatcher);
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_balance, "field 'tvBalance'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'clickConfirm'");
    target.mBtnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'mBtnConfirm'", Button.class);
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick( View p0) {
        target.clickConfirm();
      }
    });
    target.mTvErrorTips = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_money_error, "field 'mTvErrorTips'", TextView.class);
    target.mLayoutWithdrawTips = Utils.findRequiredView(source, R.id.layout_withdraw_money_tips, "field 'mLayoutWithdrawTips'");
    // The withdraw-all view has no field on the fragment; it is held here only so its listener can
    // be cleared.
    view = Utils.findRequiredView(source, R.id.tv_withdraw_withdrawall, "method 'clickWithdrawAll'");
    viewWithdrawAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick( View p0) {
        target.clickWithdrawAll();
      }
    });
  }

  @Override
  public void unbind() {
    WxWithdrawFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvNick = null;
    target.editText = null;
    target.tvBalance = null;
    target.mBtnConfirm = null;
    target.mTvErrorTips = null;
    target.mLayoutWithdrawTips = null;

    ((TextView) viewInput).removeTextChangedListener(inputTextWatcher);
    inputTextWatcher = null;
    viewInput = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewWithdrawAll.setOnClickListener(null);
    viewWithdrawAll = null;
  }
}
