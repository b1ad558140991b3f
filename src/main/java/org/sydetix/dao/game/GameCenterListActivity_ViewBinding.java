/*
 * Binds GameCenterListActivity's view fields by ID and attaches the search icon's click handler,
 * then undoes both on unbind. The search view is kept in searchIconView so unbind can remove its
 * listener later. The handler wraps onSearchClicked in ButterKnife's DebouncingOnClickListener,
 * which suppresses rapid repeated clicks. Required lookups fail at bind time, naming the field, if
 * an ID is missing or has the wrong type. unbind may be called only once.
 */
package org.sydetix.dao.game;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class GameCenterListActivity_ViewBinding implements Unbinder {
    private GameCenterListActivity target;

    private View searchIconView;

    public GameCenterListActivity_ViewBinding(final GameCenterListActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
        target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_game_userAvatar, "field 'mIvAvatar'", ImageView.class);
        target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_game_userName, "field 'mTvUserName'", TextView.class);
        // A single lookup serves both the field and the click binding, so its error description
        // names both.
        View view = Utils.findRequiredView(source, R.id.iv_game_search, "field 'mIvSearch' and method 'onSearchClicked'");
        target.mIvSearch = Utils.castView(view, R.id.iv_game_search, "field 'mIvSearch'", ImageView.class);
        searchIconView = view;
        searchIconView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onSearchClicked();
            }
        });

        target.container = Utils.findRequiredViewAsType(source, R.id.layout_game_list_container, "field 'container'", FrameLayout.class);
        target.mInfoSearch = Utils.findRequiredView(source, R.id.layout_game_info_search, "field 'mInfoSearch'");
    }

    @Override
    public void unbind() {
        GameCenterListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mIvAvatar = null;
        target.mTvUserName = null;
        target.mIvSearch = null;
        target.container = null;
        target.mInfoSearch = null;

        // Removing the listener drops the reference to target that the anonymous handler holds.
        searchIconView.setOnClickListener(null);
        searchIconView = null;
    }
}
