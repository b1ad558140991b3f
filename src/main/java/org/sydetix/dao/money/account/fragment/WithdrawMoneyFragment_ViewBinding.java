/*
 * Binds the withdraw-money fragment's layout to its fields and handlers. The constructor looks up
 * each required view in the source view, casts it into the matching fragment field, and attaches
 * listeners: text edits go to afterTextChanged, the confirm button to confirmClick, and four other
 * views to the shared onClick. Views that carry listeners are also held in this object's own
 * fields so unbind can detach those exact listeners later. The constructor needs the inflated
 * layout, and unbind works once; a second call throws because target is already null.
 */
package org.sydetix.dao.money.account.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;
import org.sydetix.dao.setting.util.NumKeyBoardView;

public class WithdrawMoneyFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the bindings; unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  private WithdrawMoneyFragment target;

  private View viewInput;

  /**
   * Kept so unbind can remove this same watcher instance, since removeTextChangedListener matches
   * the object that was added.
   */
  private TextWatcher inputTextWatcher;

  private View viewWithdrawAll;

  private View viewConfirm;

  private View viewCheckBank;

  private View viewRoot;

  private View viewCheckAddress;

  public WithdrawMoneyFragment_ViewBinding(final WithdrawMoneyFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout and uses the description string
    // in its message, so a broken layout fails at bind time instead of on first use.
    view = Utils.findRequiredView(source, R.id.et_withdraw_input, "field 'mEtInput' and method 'afterTextChanged'");
    target.mEtInput = Utils.castView(view, R.id.et_withdraw_input, "field 'mEtInput'", EditText.class);
    viewInput = view;
    // Only the after-change callback forwards to the fragment; the other two are empty because the
    // fragment reacts only to the final text.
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
    target.mTvBalance = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_balance, "field 'mTvBalance'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_withdraw_withdrawall, "field 'mTvWithdrawAll' and method 'onClick'");
    target.mTvWithdrawAll = Utils.castView(view, R.id.tv_withdraw_withdrawall, "field 'mTvWithdrawAll'", TextView.class);
    viewWithdrawAll = view;
    // Debouncing listeners filter out repeated rapid clicks before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick( View p0) {
        target.onClick(p0);
      }
    });
    target.mLayoutWithdrawTips = Utils.findRequiredView(source, R.id.layout_withdraw_money_tips, "field 'mLayoutWithdrawTips'");
    target.mTvErrorTips = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_money_error, "field 'mTvErrorTips'", TextView.class);
    target.bankIcon = Utils.findRequiredViewAsType(source, R.id.iv_bank_icon, "field 'bankIcon'", ImageView.class);
    target.tvBankName = Utils.findRequiredViewAsType(source, R.id.tv_bank_des, "field 'tvBankName'", TextView.class);
    target.tvCity = Utils.findRequiredViewAsType(source, R.id.tv_select_city, "field 'tvCity'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_withdraw_money_confirm, "field 'mBtnConfirm' and method 'confirmClick'");
    target.mBtnConfirm = Utils.castView(view, R.id.btn_withdraw_money_confirm, "field 'mBtnConfirm'", Button.class);
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick( View p0) {
        target.confirmClick();
      }
    });
    target.keyboardView = Utils.findRequiredViewAsType(source, R.id.keyboard, "field 'keyboardView'", NumKeyBoardView.class);
    // Withdraw-all, check bank, root and check address all call the same onClick, which gets the
    // clicked view to tell them apart; these last three have no field on the fragment.
    view = Utils.findRequiredView(source, R.id.lv_check_bank, "method 'onClick'");
    viewCheckBank = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick( View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lv_root, "method 'onClick'");
    viewRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick( View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_check_address, "method 'onClick'");
    viewCheckAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick( View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local before this.target is cleared, so the fragment's fields can still be
    // nulled below.
    WithdrawMoneyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtInput = null;
    target.mTvBalance = null;
    target.mTvWithdrawAll = null;
    target.mLayoutWithdrawTips = null;
    target.mTvErrorTips = null;
    target.bankIcon = null;
    target.tvBankName = null;
    target.tvCity = null;
    target.mBtnConfirm = null;
    target.keyboardView = null;

    ((TextView) viewInput).removeTextChangedListener(inputTextWatcher);
    inputTextWatcher = null;
    viewInput = null;
    viewWithdrawAll.setOnClickListener(null);
    viewWithdrawAll = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewCheckBank.setOnClickListener(null);
    viewCheckBank = null;
    viewRoot.setOnClickListener(null);
    viewRoot = null;
    viewCheckAddress.setOnClickListener(null);
    viewCheckAddress = null;
  }
}
