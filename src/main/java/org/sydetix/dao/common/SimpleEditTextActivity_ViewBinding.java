/*
 * Binds the five annotated views of SimpleEditTextActivity by resource id in the constructor and
 * nulls them again in unbind. Each lookup is a required one that also checks the view's type, and
 * the quoted field name is what an error would report.
 */
package org.sydetix.dao.common;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;
import org.telegram.ui.Cells.InputCell;

public class SimpleEditTextActivity_ViewBinding implements Unbinder {
  private SimpleEditTextActivity target;

  public SimpleEditTextActivity_ViewBinding(SimpleEditTextActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
    target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_simple_edittext_top_tips, "field 'mTvTips'", TextView.class);
    target.mTvBottomTips = Utils.findRequiredViewAsType(source, R.id.tv_simple_edittext_bottom_tips, "field 'mTvBottomTips'", TextView.class);
    target.mInputCell = Utils.findRequiredViewAsType(source, R.id.ic_simple_edittext, "field 'mInputCell'", InputCell.class);
    target.mTvError = Utils.findRequiredViewAsType(source, R.id.tv_simple_edittext_error, "field 'mTvError'", TextView.class);
  }

  @Override
  public void unbind() {
    SimpleEditTextActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields makes a second unbind call throw rather than
    // repeat.
    this.target = null;

    target.mToolbar = null;
    target.mTvTips = null;
    target.mTvBottomTips = null;
    target.mInputCell = null;
    target.mTvError = null;
  }
}
