/*
 * Attaches debounced click listeners to the two privacy rows. Both forward the clicked view to
 * PrivacyFragment.onClick, which tells them apart by id. No fields are bound, so unbind only
 * detaches the listeners and clears target. A second unbind throws IllegalStateException.
 */
package org.sydetix.dao.setting.fragment.privacy;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class PrivacyFragment_ViewBinding implements Unbinder {
  private PrivacyFragment target;

  /**
   * Both row views are held only so that unbind can remove their listeners.
   */
  private View addMeWayView;

  private View blackListView;

  public PrivacyFragment_ViewBinding(final PrivacyFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_privacy_addmeway, "method 'onClick'");
    addMeWayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_privacy_blacklist, "method 'onClick'");
    blackListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;


    addMeWayView.setOnClickListener(null);
    addMeWayView = null;
    blackListView.setOnClickListener(null);
    blackListView = null;
  }
}
