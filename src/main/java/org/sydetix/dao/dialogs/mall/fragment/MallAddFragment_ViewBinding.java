/*
 * Connects the official and third-party add buttons in a MallAddFragment's layout to its clickBtn
 * handler. Each button is kept here so that unbind can detach its listener. unbind may run only
 * once after the constructor; a second call throws.
 */
package org.sydetix.dao.dialogs.mall.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class MallAddFragment_ViewBinding implements Unbinder {
  private MallAddFragment target;

  private View viewAddOfficial;

  private View viewAddThird;

  /**
   * Both buttons share one handler, which gets the clicked View, so clickBtn has to tell them
   * apart by that view. If either id is missing from source, findRequiredView throws, and its
   * error quotes the description string.
   */
  public MallAddFragment_ViewBinding(final MallAddFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_mall_add_official, "method 'clickBtn'");
    viewAddOfficial = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtn(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_mall_add_third, "method 'clickBtn'");
    viewAddThird = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtn(p0);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewAddOfficial.setOnClickListener(null);
    viewAddOfficial = null;
    viewAddThird.setOnClickListener(null);
    viewAddThird = null;
  }
}
