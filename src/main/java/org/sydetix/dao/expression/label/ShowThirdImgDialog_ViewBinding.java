/*
 * Fills ShowThirdImgDialog's image field from the dialog's view tree when the dialog binds itself,
 * and clears it on unbind; unbinding twice throws.
 */
package org.sydetix.dao.expression.label;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;

public class ShowThirdImgDialog_ViewBinding implements Unbinder {
  private ShowThirdImgDialog target;

  public ShowThirdImgDialog_ViewBinding(ShowThirdImgDialog target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.img, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    ShowThirdImgDialog target = this.target;
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}
