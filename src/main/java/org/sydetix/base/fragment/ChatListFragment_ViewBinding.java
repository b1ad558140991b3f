/*
 * Binds the RecyclerView with id dialogs_list_view to ChatListFragment's mLayoutDialogs when it is
 * constructed, and clears that field in unbind. Because target is set to null on the first unbind,
 * a second call throws IllegalStateException.
 */
package org.sydetix.base.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;

public class ChatListFragment_ViewBinding implements Unbinder {
    private ChatListFragment target;

    public ChatListFragment_ViewBinding(ChatListFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if source lacks this id or if the view there is not a
        // RecyclerView.
        target.mLayoutDialogs = Utils.findRequiredViewAsType(source, R.id.dialogs_list_view, "field 'mLayoutDialogs'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ChatListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLayoutDialogs = null;
    }
}
