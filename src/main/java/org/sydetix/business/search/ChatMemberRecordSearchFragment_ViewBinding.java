/*
 * Assigns the fragment's recyclerView and empty view from a given root, failing if either id is
 * missing, and clears both on unbind. target is set to null first, so a second unbind throws
 * instead of running again.
 */
package org.sydetix.business.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;

public class ChatMemberRecordSearchFragment_ViewBinding implements Unbinder {
  private ChatMemberRecordSearchFragment target;

  public ChatMemberRecordSearchFragment_ViewBinding(ChatMemberRecordSearchFragment target,
      View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    target.empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'empty'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    ChatMemberRecordSearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Both views are cleared so the fragment no longer refers to the old layout after unbinding.
    target.recyclerView = null;
    target.empty = null;
  }
}
