/*
 * Fills TextSizeFragment's four view fields from the inflated layout by id and type, and nulls
 * them in unbind. findRequiredViewAsType throws if a view is missing or has the wrong class, so
 * the layout must contain all four ids. There are no click bindings, so nothing else needs to be
 * released.
 */
package org.sydetix.dao.setting.fragment.basicsetting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;
import org.telegram.ui.Components.ScaleSeekBar;

public class TextSizeFragment_ViewBinding implements Unbinder {
  private TextSizeFragment target;

  public TextSizeFragment_ViewBinding(TextSizeFragment target, View source) {
    this.target = target;

    target.tSizeBar = Utils.findRequiredViewAsType(source, R.id.tSize_seekBar, "field 'tSizeBar'", ScaleSeekBar.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'icon'", ImageView.class);
    target.tvOut = Utils.findRequiredViewAsType(source, R.id.tv_out, "field 'tvOut'", TextView.class);
    target.tvIn = Utils.findRequiredViewAsType(source, R.id.tv_in, "field 'tvIn'", TextView.class);
  }

  @Override
  public void unbind() {
    TextSizeFragment target = this.target;
    // A second unbind throws rather than nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tSizeBar = null;
    target.icon = null;
    target.tvOut = null;
    target.tvIn = null;
  }
}
