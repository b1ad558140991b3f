/*
 * Binds GroupStoreActivity's views: it fills tvAgreeMent and routes taps on the apply button to
 * clickApplyOpen through a debouncing listener. unbind clears those references and the listener,
 * and a second unbind throws IllegalStateException.
 */
package org.sydetix.dao.dialogs.mall;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class GroupStoreActivity_ViewBinding implements Unbinder {
  private GroupStoreActivity target;

  /**
   * Kept only so unbind can detach the click listener, since the activity has no field for this
   * button.
   */
  private View viewApplyOpen;

  public GroupStoreActivity_ViewBinding(final GroupStoreActivity target, View source) {
    this.target = target;

    View view;
    target.tvAgreeMent = Utils.findRequiredViewAsType(source, R.id.tv_agreement, "field 'tvAgreeMent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_apply_open, "method 'clickApplyOpen'");
    viewApplyOpen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickApplyOpen();
      }
    });
  }

  @Override
  public void unbind() {
    GroupStoreActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else is what makes a repeated unbind fail the null check
    // above.
    this.target = null;

    target.tvAgreeMent = null;

    viewApplyOpen.setOnClickListener(null);
    viewApplyOpen = null;
  }
}
