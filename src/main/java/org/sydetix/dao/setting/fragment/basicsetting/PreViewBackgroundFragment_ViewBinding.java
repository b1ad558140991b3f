/*
 * Connects PreViewBackgroundFragment's preview image and its two buttons. Each button's debouncing
 * listener calls clickCancel or clickSet. The button views are kept so unbind can remove the
 * listeners; unbind also clears the image field and does nothing after the first call.
 */
package org.sydetix.dao.setting.fragment.basicsetting;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class PreViewBackgroundFragment_ViewBinding implements Unbinder {
  private PreViewBackgroundFragment target;

  private View viewCancel;
  private View viewSet;

  public PreViewBackgroundFragment_ViewBinding(final PreViewBackgroundFragment target, View source) {
    this.target = target;

    View view;
    // Throws if img_preview_bg is missing or is not an ImageView, so initData can rely on mPreView
    // being set.
    target.mPreView = Utils.findRequiredViewAsType(source, R.id.img_preview_bg, "field 'mPreView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'clickCancel'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancel();
      }
    });

    view = Utils.findRequiredView(source, R.id.btn_set, "method 'clickSet'");
    viewSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSet();
      }
    });

  }

  @Override
  public void unbind() {
    // target doubles as the bound flag, so a second unbind cannot reach the nulled button fields.
    if (target == null) {
      return;
    }
    target.mPreView = null;
    target = null;

    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewSet.setOnClickListener(null);
    viewSet = null;
  }
}
