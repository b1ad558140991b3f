/*
 * Binds GamesActivity's six views by id in the constructor; no click listeners are attached, so
 * unbind only nulls the fields, and it throws if called twice.
 */
package org.sydetix.dao.game;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;

public class GamesActivity_ViewBinding implements Unbinder {
    private GamesActivity target;

    public GamesActivity_ViewBinding(GamesActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
        target.mSearchBar = Utils.findRequiredView(source, R.id.layout_game_info_search, "field 'mSearchBar'");
        target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_game_userAvatar, "field 'mIvAvatar'", ImageView.class);
        target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_game_userName, "field 'mTvUserName'", TextView.class);
        target.mIvSearch = Utils.findRequiredViewAsType(source, R.id.iv_game_search, "field 'mIvSearch'", ImageView.class);
        target.mGameContainer = Utils.findRequiredViewAsType(source, R.id.layout_game_container, "field 'mGameContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        GamesActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first, so that a repeated unbind fails fast instead of nulling the fields again.
        this.target = null;

        target.mToolbar = null;
        target.mSearchBar = null;
        target.mIvAvatar = null;
        target.mTvUserName = null;
        target.mIvSearch = null;
        target.mGameContainer = null;
    }
}
