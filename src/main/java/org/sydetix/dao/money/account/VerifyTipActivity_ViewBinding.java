/*
 * Attaches a debounced click listener to btn_verify that calls VerifyTipActivity.onClick. No
 * fields of the activity are assigned; only the view is kept so unbind can remove its listener.
 * unbind throws if the bindings were already cleared.
 */
package org.sydetix.dao.money.account;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class VerifyTipActivity_ViewBinding implements Unbinder {
  private VerifyTipActivity target;

  private View verifyView;

  public VerifyTipActivity_ViewBinding(VerifyTipActivity target, View source) {
    this.target = target;

    View view;
    // The view is found but not cast or stored on the activity, because only its click handler is
    // bound.
    view = Utils.findRequiredView(source, R.id.btn_verify, "method 'onClick'");
    verifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    VerifyTipActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    verifyView.setOnClickListener(null);
    verifyView = null;
  }
}
