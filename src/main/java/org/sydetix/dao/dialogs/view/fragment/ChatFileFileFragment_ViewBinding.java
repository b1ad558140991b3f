/*
 * Binds the fragment's file list and empty view from the inflated layout and clears them when
 * unbinding; both views must exist in the layout or binding fails.
 */
package org.sydetix.dao.dialogs.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;

public class ChatFileFileFragment_ViewBinding implements Unbinder {
  private ChatFileFileFragment target;

  public ChatFileFileFragment_ViewBinding(ChatFileFileFragment target, View source) {
    this.target = target;

    target.mFileList = Utils.findRequiredViewAsType(source, R.id.rv_chat_files, "field 'mFileList'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.tv_chat_files_empty, "field 'mEmptyView'");
  }

  @Override
  public void unbind() {
    ChatFileFileFragment target = this.target;
    // Unbinding a second time throws because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFileList = null;
    target.mEmptyView = null;
  }
}
