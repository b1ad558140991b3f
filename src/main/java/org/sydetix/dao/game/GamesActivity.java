/*
 * Game list screen: sets up a back-navigable toolbar, reads an argument bundle from the intent,
 * and optionally fills a header with the current user's avatar and nickname. It then places
 * YoursGamesListFragment, built from the same bundle, into the container.
 */
package org.sydetix.dao.game;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.game.fragment.YoursGamesListFragment;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.telegram.messenger.AvatarLoader;

public class GamesActivity extends BaseActivity {

    @BindView(R.id.header_bar)
    Toolbar mToolbar;
    @BindView(R.id.layout_game_info_search)
    View mSearchBar;
    @BindView(R.id.iv_game_userAvatar)
    ImageView mIvAvatar;
    @BindView(R.id.tv_game_userName)
    TextView mTvUserName;
    @BindView(R.id.iv_game_search)
    ImageView mIvSearch;
    @BindView(R.id.layout_game_container)
    FrameLayout mGameContainer;

    /**
     * Taken from the intent and handed on unchanged to the list fragment.
     */
    private Bundle argBundle;
    /**
     * Comes from the bundle's "needSearchBar" key and defaults to false, which hides the user
     * header.
     */
    private boolean needSearchBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_games);
        ButterKnife.bind(this);
        initToolbar();
        readArguments();
        setupContent();
    }

    private void initToolbar() {
        mToolbar.setNavigationIcon(R.drawable.main_chats_back);
        TextView tvTitle = (TextView) mToolbar.findViewById(R.id.tv_header_title);
        tvTitle.setText(R.string.offer_play_game);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * The intent must carry a bundle under "argBundle", because its values are read directly.
     */
    private void readArguments() {
        Intent intent = getIntent();
        argBundle = intent.getBundleExtra("argBundle");
        argBundle.getString("enterFrom");
        needSearchBar = argBundle.getBoolean("needSearchBar", false);
    }

    /**
     * Hides the whole header when needSearchBar is false. Otherwise it loads the avatar and
     * nickname, using empty strings when no user config exists, so the default icon is shown.
     */
    private void bindUserInfo() {
        if(!needSearchBar){
            mSearchBar.setVisibility(View.GONE);
        }else{
            UserConfig userConfig = UserManager.getInstance().getUserConfig();
            AvatarLoader.loadAvatar(mIvAvatar, userConfig == null ? "" : userConfig.smallAvatarUrl, R.drawable.default_user_icon);
            mTvUserName.setText(userConfig == null ? "" : userConfig.nickName);
        }
    }

    private void setupContent() {
        bindUserInfo();
        showGameListFragment();
    }

    /**
     * The fragment is tagged with its simple class name when it is placed in the container.
     */
    private void showGameListFragment() {
        BaseFragment baseFragment = YoursGamesListFragment.newInstance(argBundle);
        showFragment(R.id.layout_game_container, baseFragment, YoursGamesListFragment.class.getSimpleName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The back arrow closes the screen and consumes the event.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
