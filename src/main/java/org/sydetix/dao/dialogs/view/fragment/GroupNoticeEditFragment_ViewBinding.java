/*
 * Binds the edit fragment's notice EditText by id when the fragment binds its views, and sets it
 * back to null on unbind.
 */
package org.sydetix.dao.dialogs.view.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;

public class GroupNoticeEditFragment_ViewBinding implements Unbinder {
  private GroupNoticeEditFragment target;

  public GroupNoticeEditFragment_ViewBinding(GroupNoticeEditFragment target, View source) {
    this.target = target;

    // Fails if the layout has no such id or the view is not an EditText.
    target.mEtNotice = Utils.findRequiredViewAsType(source, R.id.et_groupnotice_edit_notice, "field 'mEtNotice'", EditText.class);
  }

  @Override
  public void unbind() {
    GroupNoticeEditFragment target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtNotice = null;
  }
}
