/*
 * Wires VerifyInputInfoActivity's fields and handlers to the inflated layout. The constructor
 * looks up six views and assigns them to the activity. The name and ID fields get TextWatchers
 * that forward onTextChanged to nameTextChanged and certNoTextChanged. Both clear icons share
 * clickClear and pass in the clicked view so the handler can switch on its id, and the confirm
 * button calls onClick. Views with listeners are kept so unbind can remove them. unbind nulls all
 * six fields before detaching the listeners and throws if called twice.
 */
package org.sydetix.dao.money.account;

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

public class VerifyInputInfoActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null afterwards signals that the bindings are cleared.
   */
  private VerifyInputInfoActivity target;

  private View nameView;

  private TextWatcher nameWatcher;

  private View idCardView;

  private TextWatcher idCardWatcher;

  private View clearNameView;

  private View clearCertNoView;

  private View confirmView;

  public VerifyInputInfoActivity_ViewBinding(VerifyInputInfoActivity target, View source) {
    this.target = target;

    // tvError has no handler, so only the field is assigned and no view is kept for unbind.
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
    View view;
    // The description names both the field and its handler so a missing view gives a pointed error
    // message.
    view = Utils.findRequiredView(source, R.id.edit_account_name, "field 'editAccountName' and method 'nameTextChanged'");
    target.editAccountName = Utils.castView(view, R.id.edit_account_name, "field 'editAccountName'", EditText.class);
    nameView = view;
    // Only onTextChanged is forwarded, and it runs on every change, including the setText("") done
    // by clickClear.
    nameWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.nameTextChanged(s, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(nameWatcher);
    view = Utils.findRequiredView(source, R.id.edit_id_card, "field 'editIdCard' and method 'certNoTextChanged'");
    target.editIdCard = Utils.castView(view, R.id.edit_id_card, "field 'editIdCard'", EditText.class);
    idCardView = view;
    // Same forwarding as the name field, but it calls certNoTextChanged.
    idCardWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.certNoTextChanged(s, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(idCardWatcher);
    view = Utils.findRequiredView(source, R.id.iv_clear_name, "field 'ivClearName' and method 'clickClear'");
    target.ivClearName = Utils.castView(view, R.id.iv_clear_name, "field 'ivClearName'", ImageView.class);
    clearNameView = view;
    // The clicked view is passed through so clickClear can tell which field to empty.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClear(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_clear_certNo, "field 'ivClearCertNo' and method 'clickClear'");
    target.ivClearCertNo = Utils.castView(view, R.id.iv_clear_certNo, "field 'ivClearCertNo'", ImageView.class);
    clearCertNoView = view;
    // The second icon uses the same handler; the view's id is what selects the certificate-number
    // branch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClear(p0);
      }
    });
    // The layout id bth_confirm is bound to the field btnBind, and clicks on it go to onClick.
    view = Utils.findRequiredView(source, R.id.bth_confirm, "field 'btnBind' and method 'onClick'");
    target.btnBind = Utils.castView(view, R.id.bth_confirm, "field 'btnBind'", Button.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    VerifyInputInfoActivity target = this.target;
    // Repeating unbind fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are cleared first; the listeners are then removed through the views
    // saved in this object, since the fields are already null.
    target.tvError = null;
    target.editAccountName = null;
    target.editIdCard = null;
    target.ivClearName = null;
    target.ivClearCertNo = null;
    target.btnBind = null;

    ((TextView) nameView).removeTextChangedListener(nameWatcher);
    nameWatcher = null;
    nameView = null;

    ((TextView) idCardView).removeTextChangedListener(idCardWatcher);
    idCardWatcher = null;
    idCardView = null;

    clearNameView.setOnClickListener(null);
    clearNameView = null;

    clearCertNoView.setOnClickListener(null);
    clearCertNoView = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
