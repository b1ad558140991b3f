/*
 * Binds GamePlayerListActivity's toolbar and player list to their layout views and clears both on
 * unbind. Each lookup is required, so a missing id fails while binding. A second unbind throws,
 * because the target reference is cleared before the fields.
 */
package org.sydetix.dao.game;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;

public class GamePlayerListActivity_ViewBinding implements Unbinder {
    private GamePlayerListActivity target;

    public GamePlayerListActivity_ViewBinding(GamePlayerListActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
        target.mRVList = Utils.findRequiredViewAsType(source, R.id.rv_gameplayer_list, "field 'mRVList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        GamePlayerListActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mToolbar = null;
        target.mRVList = null;
    }
}
