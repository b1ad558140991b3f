/*
 * Connects BankCardVerifyInfoFragment to its inflated layout. The constructor finds each required
 * view, casts it into the fragment's field and attaches listeners that forward focus, text, check
 * and click events to the fragment's handler methods. Each view that gets a listener is also kept
 * in a private field, together with its text watcher, so unbind can detach exactly those
 * listeners. unbind then clears the fragment's view fields and these references.
 */
package org.sydetix.dao.setting.fragment.balance;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class BankCardVerifyInfoFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled here and cleared again in unbind.
   */
  private BankCardVerifyInfoFragment target;

  /**
   * Views that carry listeners are held here only so unbind can remove those listeners.
   */
  private View editAccountNameView;

  /**
   * The watcher instance is kept because removeTextChangedListener needs the same object that was
   * added.
   */
  private TextWatcher nameTextWatcher;

  private View editIdCardView;

  private TextWatcher certNoTextWatcher;

  private View editPhoneView;

  private TextWatcher phoneTextWatcher;

  private View checkBoxView;

  private View btnBindView;

  private View ivClearNameView;

  private View ivClearCertNoView;

  private View ivClearPhoneView;

  private View clickManualView;

  public BankCardVerifyInfoFragment_ViewBinding(final BankCardVerifyInfoFragment target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field and methods that need this view; it becomes part of the
    // error raised when the id is missing or the view has the wrong type.
    target.tvBankName = Utils.findRequiredViewAsType(source, R.id.tv_bankCard, "field 'tvBankName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.edit_account_name, "field 'editAccountName', method 'focusChanged', and method 'nameTextChanged'");
    target.editAccountName = Utils.castView(view, R.id.edit_account_name, "field 'editAccountName'", EditText.class);
    editAccountNameView = view;
    // All three edit fields forward focus to the single focusChanged, which tells them apart by
    // view id.
    editAccountNameView.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.focusChanged(p0, p1);
      }
    });
    // Only onTextChanged forwards, passing the raw text and change offsets; the before and after
    // callbacks do nothing.
    nameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.nameTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) editAccountNameView).addTextChangedListener(nameTextWatcher);
    view = Utils.findRequiredView(source, R.id.edit_id_card, "field 'editIdCard', method 'focusChanged', and method 'certNoTextChanged'");
    target.editIdCard = Utils.castView(view, R.id.edit_id_card, "field 'editIdCard'", EditText.class);
    editIdCardView = view;
    editIdCardView.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.focusChanged(p0, p1);
      }
    });
    certNoTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.certNoTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) editIdCardView).addTextChangedListener(certNoTextWatcher);
    view = Utils.findRequiredView(source, R.id.edit_phone_num, "field 'editPhone', method 'focusChanged', and method 'phoneNumTextChanged'");
    target.editPhone = Utils.castView(view, R.id.edit_phone_num, "field 'editPhone'", EditText.class);
    editPhoneView = view;
    editPhoneView.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.focusChanged(p0, p1);
      }
    });
    phoneTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.phoneNumTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) editPhoneView).addTextChangedListener(phoneTextWatcher);
    view = Utils.findRequiredView(source, R.id.cb_register_phone_terms, "field 'checkBox' and method 'checkChanged'");
    target.checkBox = Utils.castView(view, R.id.cb_register_phone_terms, "field 'checkBox'", CheckBox.class);
    checkBoxView = view;
    ((CompoundButton) checkBoxView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.checkChanged();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_bind, "field 'btnBind' and method 'OnClick'");
    target.btnBind = Utils.castView(view, R.id.btn_bind, "field 'btnBind'", Button.class);
    btnBindView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the next
    // frame. This helps keep a quick double tap from calling OnClick twice.
    btnBindView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick();
      }
    });
    target.lvName = Utils.findRequiredViewAsType(source, R.id.lv_name, "field 'lvName'", LinearLayout.class);
    target.lvIdCard = Utils.findRequiredViewAsType(source, R.id.lv_id_card, "field 'lvIdCard'", LinearLayout.class);
    // The divider lines are used only for visibility, so they stay plain Views and need no cast.
    target.line1 = Utils.findRequiredView(source, R.id.line_1, "field 'line1'");
    target.line2 = Utils.findRequiredView(source, R.id.line_2, "field 'line2'");
    view = Utils.findRequiredView(source, R.id.iv_clear_name, "field 'ivClearName' and method 'clickClear'");
    target.ivClearName = Utils.castView(view, R.id.iv_clear_name, "field 'ivClearName'", ImageView.class);
    ivClearNameView = view;
    ivClearNameView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClear(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_clear_certNo, "field 'ivClearCertNo' and method 'clickClear'");
    target.ivClearCertNo = Utils.castView(view, R.id.iv_clear_certNo, "field 'ivClearCertNo'", ImageView.class);
    ivClearCertNoView = view;
    ivClearCertNoView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClear(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_clear_phone, "field 'ivClearPhone' and method 'clickClear'");
    target.ivClearPhone = Utils.castView(view, R.id.iv_clear_phone, "field 'ivClearPhone'", ImageView.class);
    ivClearPhoneView = view;
    ivClearPhoneView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClear(p0);
      }
    });
    target.lvTopTip = Utils.findRequiredViewAsType(source, R.id.lv_top_tip, "field 'lvTopTip'", LinearLayout.class);
    target.tvInputTip = Utils.findRequiredViewAsType(source, R.id.tv_input_tip, "field 'tvInputTip'", TextView.class);
    // The terms link has no field in the fragment; only its click listener is attached.
    view = Utils.findRequiredView(source, R.id.tv_register_phone_terms_bottom, "method 'clickManual'");
    clickManualView = view;
    clickManualView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickManual();
      }
    });
  }

  @Override
  public void unbind() {
    BankCardVerifyInfoFragment target = this.target;
    // A null target means the bindings were already cleared, and the call fails fast instead of
    // touching stale views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the fragment's fields drops its references to the layout's views.
    target.tvBankName = null;
    target.editAccountName = null;
    target.editIdCard = null;
    target.editPhone = null;
    target.checkBox = null;
    target.btnBind = null;
    target.lvName = null;
    target.lvIdCard = null;
    target.line1 = null;
    target.line2 = null;
    target.ivClearName = null;
    target.ivClearCertNo = null;
    target.ivClearPhone = null;
    target.lvTopTip = null;
    target.tvInputTip = null;

    // Each listener is detached before its view reference is dropped. After the view field is set
    // to null, this cleanup can no longer be done.
    editAccountNameView.setOnFocusChangeListener(null);
    ((TextView) editAccountNameView).removeTextChangedListener(nameTextWatcher);
    nameTextWatcher = null;
    editAccountNameView = null;
    editIdCardView.setOnFocusChangeListener(null);
    ((TextView) editIdCardView).removeTextChangedListener(certNoTextWatcher);
    certNoTextWatcher = null;
    editIdCardView = null;
    editPhoneView.setOnFocusChangeListener(null);
    ((TextView) editPhoneView).removeTextChangedListener(phoneTextWatcher);
    phoneTextWatcher = null;
    editPhoneView = null;
    ((CompoundButton) checkBoxView).setOnCheckedChangeListener(null);
    checkBoxView = null;
    btnBindView.setOnClickListener(null);
    btnBindView = null;
    ivClearNameView.setOnClickListener(null);
    ivClearNameView = null;
    ivClearCertNoView.setOnClickListener(null);
    ivClearCertNoView = null;
    ivClearPhoneView.setOnClickListener(null);
    ivClearPhoneView = null;
    clickManualView.setOnClickListener(null);
    clickManualView = null;
  }
}
