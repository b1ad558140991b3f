/*
 * Shows a five-column grid of game players passed in through the intent, with the player count in
 * the title. onCreate has to read the intent first, because the toolbar title uses the list size
 * and the adapter receives both the list and extraId. The list field starts empty, so a missing or
 * empty extra gives an empty grid and a title with no count.
 */
package org.sydetix.dao.game;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.game.api.GamePlayerAdapter;
import org.sydetix.foundation.ui.widget.SpaceItemDecoration;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.SGMediaObject;

public class GamePlayerListActivity extends BaseActivity {

    @BindView(R.id.header_bar)
    protected Toolbar mToolbar;
    @BindView(R.id.rv_gameplayer_list)
    RecyclerView mRVList;

    /**
     * Created at declaration so readIntent can add to it and later code never sees null.
     */
    private ArrayList<SGMediaObject.Player> players = new ArrayList<>();
    private long extraId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_player_list);
        ButterKnife.bind(this);
        readIntent();
        initToolbar();
        initList();
    }

    private void readIntent() {
        Intent data = getIntent();
        if (data != null) {
            // Players arrive as a parcelable list under the key result; only a non-empty list is
            // added.
            ArrayList<SGMediaObject.Player> list = data.getParcelableArrayListExtra("result");
            if (list != null && !list.isEmpty()) {
                players.addAll(list);
            }
            // extraId is 0 when the extra is absent and is passed unchanged to the adapter.
            extraId = data.getLongExtra("extra", 0);
        }
    }

    private void initToolbar() {
        mToolbar.setNavigationIcon(R.drawable.main_chats_back);

        TextView tvTitle = mToolbar.findViewById(R.id.tv_header_title);
        String title = LocaleController.getString("GameFriendTitle", R.string.GameFriendTitle);

        if (!players.isEmpty()) {
            // For example, three players give the localized title followed by (3).
            title = title + "(" + players.size() + ")";
        }
        tvTitle.setText(title);

        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void initList() {
        // 18dp is converted to pixels and passed as the second of SpaceItemDecoration's four
        // values; the other three are 0.
        mRVList.addItemDecoration(new SpaceItemDecoration(0, DensityUtils.dp2px(this, 18.0F), 0, 0));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        mRVList.setLayoutManager(gridLayoutManager);
        GamePlayerAdapter adapter = new GamePlayerAdapter(this, players, extraId);
        mRVList.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The toolbar's back icon arrives as the home item and closes the screen.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
