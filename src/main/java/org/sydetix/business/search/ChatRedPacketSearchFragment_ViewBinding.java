/*
 * Binds the fragment's recyclerView field to the view with id R.id.recycler and, on unbind, clears
 * that field and its own target reference.
 */
package org.sydetix.business.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;

public class ChatRedPacketSearchFragment_ViewBinding implements Unbinder {
    private ChatRedPacketSearchFragment target;

    public ChatRedPacketSearchFragment_ViewBinding(ChatRedPacketSearchFragment target, View source) {
        this.target = target;
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        // A second unbind returns here, since target is already null.
        if (target == null) {
            return;
        }
        target.recyclerView = null;
        target = null;
    }
}
