/*
 * Binds NewFriendActivity's list and empty-state views into its fields by resource id, and sets
 * them to null on unbind.
 */
package org.sydetix.dao.contacts.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;

public class NewFriendActivity_ViewBinding implements Unbinder {
    private NewFriendActivity target;

    public NewFriendActivity_ViewBinding(NewFriendActivity target, View source) {
        this.target = target;
        target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", RecyclerView.class);
        target.lvEmpty = Utils.findRequiredViewAsType(source, R.id.lv_empty, "field 'lvEmpty'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        NewFriendActivity target = this.target;
        // The first unbind clears target, so calling unbind a second time on this binding throws
        // instead of nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
        target.lvEmpty = null;
    }
}
