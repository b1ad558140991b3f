/*
 * Binds UserRemarkActivity's annotated view fields to the layout by resource id in the
 * constructor, and nulls them again in unbind. No click listeners are attached here, so unbind
 * only clears fields. A missing id or a wrong view type throws during binding.
 */
package org.sydetix.dao.user;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;
import org.telegram.ui.Cells.InputCell;

public class UserRemarkActivity_ViewBinding implements Unbinder {
  private UserRemarkActivity target;

  /**
   * The fields must exist in the layout passed as source; each lookup fails loudly rather than
   * leaving a field null.
   */
  public UserRemarkActivity_ViewBinding(UserRemarkActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
    target.mICAlias = Utils.findRequiredViewAsType(source, R.id.ic_user_remark_alias, "field 'mICAlias'", InputCell.class);
    target.mICPhone1 = Utils.findRequiredViewAsType(source, R.id.ic_user_remark_phone1, "field 'mICPhone1'", InputCell.class);
    target.mPhone2Seperator = Utils.findRequiredView(source, R.id.line_user_remark_phone2_seperator, "field 'mPhone2Seperator'");
    target.mICPhone2 = Utils.findRequiredViewAsType(source, R.id.ic_user_remark_phone2, "field 'mICPhone2'", InputCell.class);
    target.mICDesc = Utils.findRequiredViewAsType(source, R.id.ic_user_remark_desc, "field 'mICDesc'", InputCell.class);
    target.mTvError = Utils.findRequiredViewAsType(source, R.id.tv_user_remark_error, "field 'mTvError'", TextView.class);
  }

  @Override
  public void unbind() {
    UserRemarkActivity target = this.target;
    // target doubles as the bound flag: a second unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mICAlias = null;
    target.mICPhone1 = null;
    target.mPhone2Seperator = null;
    target.mICPhone2 = null;
    target.mICDesc = null;
    target.mTvError = null;
  }
}
