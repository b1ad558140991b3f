/*
 * Attaches the dialog's two wheel fields to the picker views in the given layout and routes clicks
 * on the cancel and confirm views to BankCardDialog.onClick. The clicked view is passed along so
 * the dialog can tell the two apart, and unbind reverses all of it.
 */
package org.sydetix.dao.setting.util;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;
import org.sydetix.dao.setting.util.wheelView.WheelView;

public class BankCardDialog_ViewBinding implements Unbinder {
  private BankCardDialog target;

  private View cancelView;

  private View confirmView;

  public BankCardDialog_ViewBinding(BankCardDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the layout lacks the id or the view has another type, and the message
    // names the field or method.
    target.pickerViewOne = Utils.findRequiredViewAsType(source, R.id.picker_one, "field 'pickerViewOne'", WheelView.class);
    target.pickerViewTwo = Utils.findRequiredViewAsType(source, R.id.picker_two, "field 'pickerViewTwo'", WheelView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    cancelView = view;
    // A debouncing listener, so a quick burst of taps reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onClick'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BankCardDialog target = this.target;
    // A second unbind call throws. The target is cleared before the fields are reset, so no later
    // call can reuse it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pickerViewOne = null;
    target.pickerViewTwo = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
