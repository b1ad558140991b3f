/*
 * Butter Knife binding for UserGiftActivity: the constructor finds six views in the source view
 * and assigns them to the activity's fields, and unbind sets them back to null.
 */
package org.sydetix.dao.goldbean.gift;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;

public class UserGiftActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the bindings as already released.
     */
    private UserGiftActivity activity;

    public UserGiftActivity_ViewBinding(UserGiftActivity target, View source) {
        this.activity = target;

        // Throws if the view is absent or of the wrong type; the quoted field name goes into the
        // error message.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
        target.mTvReceiveGiftTitle = Utils.findRequiredViewAsType(source, R.id.tv_usergift_receive_title, "field 'mTvReceiveGiftTitle'", TextView.class);
        target.mTvCount = Utils.findRequiredViewAsType(source, R.id.tv_usergift_count, "field 'mTvCount'", TextView.class);
        target.mTvCharm = Utils.findRequiredViewAsType(source, R.id.tv_usergift_charm, "field 'mTvCharm'", TextView.class);
        target.mLayoutEmpty = Utils.findRequiredView(source, R.id.lv_usergif_empty, "field 'mLayoutEmpty'");
        target.mRVList = Utils.findRequiredViewAsType(source, R.id.rv_usergift_list, "field 'mRVList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        UserGiftActivity target = this.activity;
        if (target == null) {
            // A second unbind call fails here instead of silently doing nothing.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;

        // Nulling the fields lets the activity drop its view references after unbinding.
        target.mToolbar = null;
        target.mTvReceiveGiftTitle = null;
        target.mTvCount = null;
        target.mTvCharm = null;
        target.mLayoutEmpty = null;
        target.mRVList = null;
    }
}
