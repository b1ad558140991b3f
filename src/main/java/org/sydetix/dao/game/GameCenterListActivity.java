/*
 * Hosts the game list screen: a toolbar, the current user's avatar and nickname, and a
 * GameListFragment placed in a container, with a search icon that opens GameSearchActivity. The
 * launching intent must carry a Bundle under "argBundle". Its "enterFrom" and "dialogId" entries
 * record where the screen was opened from, and the whole bundle is passed on to the fragment. A
 * search click forwards the fragment's current games, plus an entry source derived from the
 * fromChat and fromPromote flags.
 */
package org.sydetix.dao.game;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.game.fragment.GameListFragment;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.foundation.net.http.bean.GameBean;
import org.telegram.messenger.AvatarLoader;

public class GameCenterListActivity extends BaseActivity {
    @BindView(R.id.header_bar)
    Toolbar mToolbar;
    @BindView(R.id.iv_game_userAvatar)
    ImageView mIvAvatar;
    @BindView(R.id.tv_game_userName)
    TextView mTvUserName;
    @BindView(R.id.iv_game_search)
    ImageView mIvSearch;
    @BindView(R.id.layout_game_list_container)
    FrameLayout container;
    @BindView(R.id.layout_game_info_search)
    View mInfoSearch;


    private GameListFragment listFragment;
    private boolean fromChat;
    /**
     * fromChat is true only for "enterFromChat" and fromPromote only for "enterFromPromotion". Any
     * other value, or none, leaves both false.
     */
    private boolean fromPromote;
    private long dialogId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_centerlist);
        ButterKnife.bind(this);
        initToolbar();
        initUserInfo();
        initFragment();
    }

    private void initToolbar() {
        mToolbar.setNavigationIcon(R.drawable.main_chats_back);
        TextView tvHeaderView = (TextView) mToolbar.findViewById(R.id.tv_header_title);
        tvHeaderView.setText(R.string.app);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void initUserInfo() {
        UserConfig me = UserManager.getInstance().getUserConfig();
        // When there is no user config, an empty URL and an empty name are used, and the avatar
        // load is given default_user_icon as its fallback.
        AvatarLoader.loadAvatar(mIvAvatar, me == null ? "" : me.smallAvatarUrl, R.drawable.default_user_icon);
        mTvUserName.setText(me == null ? "" : me.nickName);
    }

    private void initFragment() {
        // There is no null check: the caller must supply "argBundle", or bundle.getString throws.
        Bundle bundle = getIntent().getBundleExtra("argBundle");
        String enterFrom = bundle.getString("enterFrom");
        fromChat = "enterFromChat".equals(enterFrom);
        fromPromote = "enterFromPromotion".equals(enterFrom);
        // Bundle.getLong returns 0 when "dialogId" is absent.
        dialogId = bundle.getLong("dialogId");
        listFragment = GameListFragment.newInstance(bundle);
        showFragment(R.id.layout_game_list_container, listFragment, GameListFragment.class.getSimpleName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:   //返回
                this.finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.iv_game_search)
    void onSearchClicked() {
        // The entry source is renamed for the search screen: chat becomes "enterFromChatGame" and
        // also carries dialogId, promotion becomes "enterFromPromote", and anything else becomes
        // "enterFromGame".
        AppIntent intent = new AppIntent(".dao.game.GameSearchActivity");
        Bundle bundle = new Bundle();
        // Relies on listFragment, which initFragment creates during onCreate.
        ArrayList<GameBean> list = listFragment.getGames();
        bundle.putParcelableArrayList("data", list);
        if (fromChat) {
            bundle.putString("enterFrom", "enterFromChatGame");
            bundle.putLong("dialogId", dialogId);
        } else if (fromPromote) {
            bundle.putString("enterFrom", "enterFromPromote");
        } else {
            bundle.putString("enterFrom", "enterFromGame");
        }
        intent.putExtra("argBundle", bundle);
        startActivity(intent);
    }
}
