/*
 * Connects ApplyOpenRewardActivity to its layout: the constructor finds the apply button, stores
 * it in btnApply and routes its debounced clicks to clickApply. unbind undoes this and may run
 * only once; a second call throws IllegalStateException because target is already null.
 */
package org.sydetix.dao.dialogs.mall;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class ApplyOpenRewardActivity_ViewBinding implements Unbinder {
  private ApplyOpenRewardActivity target;

  private View viewApplyOpen;

  public ApplyOpenRewardActivity_ViewBinding(final ApplyOpenRewardActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_apply_open, "field 'btnApply' and method 'clickApply'");
    target.btnApply = Utils.castView(view, R.id.btn_apply_open, "field 'btnApply'", Button.class);
    viewApplyOpen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickApply();
      }
    });
  }

  @Override
  public void unbind() {
    ApplyOpenRewardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnApply = null;

    // Detaching the listener drops the anonymous listener's reference to the activity.
    viewApplyOpen.setOnClickListener(null);
    viewApplyOpen = null;
  }
}
