/*
 * Assigns the fragment's recyclerView from the R.id.recycler view under a given root, failing if
 * that view is missing, and clears it on unbind. A second unbind finds target null and throws.
 */
package org.sydetix.business.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;

public class ChatLinkSearchFragment_ViewBinding implements Unbinder {
  private ChatLinkSearchFragment target;

  public ChatLinkSearchFragment_ViewBinding(ChatLinkSearchFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ChatLinkSearchFragment target = this.target;
    // Clearing target first makes unbind a one-time call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
