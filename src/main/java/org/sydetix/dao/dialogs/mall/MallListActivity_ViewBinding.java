/*
 * Binds MallListActivity's list view and empty-state text view from a layout root, and clears both
 * fields on unbind.
 */
package org.sydetix.dao.dialogs.mall;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;

public class MallListActivity_ViewBinding implements Unbinder {
  private MallListActivity target;

  public MallListActivity_ViewBinding(MallListActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the requested type.
    target.mMallList = Utils.findRequiredViewAsType(source, R.id.list_mall, "field 'mMallList'", ListView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.tv_mall_list_empty, "field 'mEmptyView'", TextView.class);
  }

  @Override
  public void unbind() {
    MallListActivity target = this.target;
    // Unbinding twice throws, since the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMallList = null;
    target.mEmptyView = null;
  }
}
