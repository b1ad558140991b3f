/*
 * Binds the activity's two view fields to the views with their ids inside source, and sets them to
 * null again on unbind.
 */
package org.sydetix.dao.contacts.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;

public class GroupListActivity_ViewBinding implements Unbinder {
  private GroupListActivity target;

  public GroupListActivity_ViewBinding(GroupListActivity target, View source) {
    this.target = target;

    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.group_list_tips, "field 'mEmptyText'", TextView.class);
    target.mGroupList = Utils.findRequiredViewAsType(source, R.id.group_list, "field 'mGroupList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    GroupListActivity target = this.target;
    // Unbinding works once; target is cleared first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyText = null;
    target.mGroupList = null;
  }
}
