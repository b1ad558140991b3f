/*
 * Attaches PaySuccessFragment.clickBtn to the tv_pay_success_btn view through a debouncing
 * listener. On unbind it detaches that listener and drops both references; a second unbind throws.
 */
package org.sydetix.dao.dialogs.mall.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class PaySuccessFragment_ViewBinding implements Unbinder {
  private PaySuccessFragment target;

  private View payButtonView;

  public PaySuccessFragment_ViewBinding(final PaySuccessFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_pay_success_btn, "method 'clickBtn'");
    payButtonView = view;
    // DebouncingOnClickListener ignores taps that follow in quick succession, so a rapid double
    // tap adds only one detail fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickBtn();
      }
    });
  }

  @Override
  public void unbind() {
    PaySuccessFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listener first stops a late tap from calling into a fragment whose bindings are
    // gone.
    payButtonView.setOnClickListener(null);
    payButtonView = null;
  }
}
