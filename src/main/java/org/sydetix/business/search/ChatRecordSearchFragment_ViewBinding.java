/*
 * Assigns the fragment's recyclerView from the view with the recycler id, failing with the field
 * name if the layout lacks it, and clears it in unbind, which throws if called twice.
 */
package org.sydetix.business.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;

public class ChatRecordSearchFragment_ViewBinding implements Unbinder {
  private ChatRecordSearchFragment target;

  public ChatRecordSearchFragment_ViewBinding(ChatRecordSearchFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ChatRecordSearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
