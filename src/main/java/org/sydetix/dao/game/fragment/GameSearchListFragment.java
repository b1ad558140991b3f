/*
 * Runs game searches through the SearchListener search method and shows the results, a no-result
 * message or a network-error panel with a retry button. Each call bumps searchSeq and captures the
 * new value, so responses from earlier calls are dropped once a newer search has started. The
 * fragment's searchResults list and the adapter's games list point at the same response data.
 * addGame uses searchResults by row position to send an add request and, on success, marks that
 * row as added.
 */
package org.sydetix.dao.game.fragment;

import io.reactivex.Observable;

import com.trello.rxlifecycle2.android.FragmentEvent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.sydetix.R;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.game.api.GameApi;
import org.sydetix.dao.setting.util.DividerItemDecoration;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.net.http.bean.BaseGameBean;
import org.sydetix.foundation.net.http.bean.GameBean;
import org.sydetix.foundation.net.http.support.BaseObserver;
import org.sydetix.foundation.ui.widget.LoadingRecyclerView;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.LocaleController;

public class GameSearchListFragment extends BaseFragment implements SearchListener {
    /**
     * Replaced with the response list on each successful search and used by addGame by index, so
     * it must hold the same items, in the same order, as the adapter.
     */
    private ArrayList<GameBean> searchResults = new ArrayList<>();
    private GameSearchAdapter adapter;

    @BindView(R.id.rv_gamelist_list)
    LoadingRecyclerView mLoadingRecyclerView;

    @BindView(R.id.pb_gamelist_loading)
    ProgressBar mPbLoading;

    @BindView(R.id.search_no_result)
    TextView noResult;

    @BindView(R.id.layout_net_error)
    LinearLayout lvQueryFail;

    /**
     * Last non-empty query. reload repeats it; before any search it is null, which search treats
     * as an empty key.
     */
    private String query;

    /**
     * Counts search calls so that only the response of the latest call updates the list.
     */
    private int searchSeq;

    public static GameSearchListFragment newInstance(Bundle args) {
        GameSearchListFragment fragment = new GameSearchListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(false);
        View rootView = inflater.inflate(R.layout.fragment_game_search_list, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void initData() {
        // No request is made here; the list stays empty until search is called.
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mLoadingRecyclerView.setLayoutManager(manager);
        adapter = new GameSearchAdapter();
        // Only the reference is stored, so the adapter and this field share the list until a
        // search replaces it.
        adapter.setData(searchResults);
        mLoadingRecyclerView.setAdapter(adapter);
        mLoadingRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.list_divider_dp15, true));
    }

    @OnClick(R.id.tv_robot_panel_retry_load)
    public void reload() {
        search(query);
    }

    @Override
    public void search(String key) {
        // Counting empty keys too means a pending response is also ignored after the box is
        // cleared. For example, search "a" gets seq 1 and "ab" gets seq 2; if the reply for seq 1
        // arrives last, it returns early.
        final int seq = ++searchSeq;
        // An empty or null key clears the list and shows the no-result text without a request.
        // query keeps its old value.
        if (TextUtils.isEmpty(key)) {
            adapter.setData(null);
            adapter.notifyDataSetChanged();
            showResultState(true);
            mPbLoading.setVisibility(View.GONE);
        } else {
            mPbLoading.setVisibility(View.VISIBLE);
            hideErrorViews();
            query = key;
            Observable<BaseGameBean<ArrayList<GameBean>>> observable = GameApi.searchGames(key, 1);
            if (observable != null) {
                observable.compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW)).subscribe(new BaseObserver<BaseGameBean<ArrayList<GameBean>>>() {
                    @Override
                    protected void onSuccess(BaseGameBean<ArrayList<GameBean>> t) throws Exception {
                        // A stale response must not hide the progress bar or replace results that
                        // belong to the newer search.
                        if (seq != searchSeq) {
                            return;
                        }
                        mPbLoading.setVisibility(View.GONE);
                        // This replaces the field with the response list, which may be null or
                        // empty; addGame's null and bounds check guards against that.
                        searchResults = t.getData();
                        if (searchResults != null && searchResults.size() > 0) {
                            adapter.setData(searchResults);
                        } else {
                            adapter.setData(null);
                            showResultState(true);
                        }
                        // Needed in both branches because setData only swaps the reference.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onFailure(Throwable error, boolean isNetWorkError) throws Exception {
                        if (seq != searchSeq) {
                            return;
                        }
                        mPbLoading.setVisibility(View.GONE);
                        // False selects the error panel, whose retry button reruns the saved
                        // query.
                        showResultState(false);
                    }
                });
            }
        }
    }

    /**
     * The two views are exclusive: true shows the no-result text, false shows the network-error
     * layout.
     */
    private void showResultState(boolean isNetOk) {
        if(isNetOk) {
            noResult.setVisibility(View.VISIBLE);
            lvQueryFail.setVisibility(View.GONE);
        } else {
            lvQueryFail.setVisibility(View.VISIBLE);
            noResult.setVisibility(View.GONE);
        }
    }

    private void hideErrorViews() {
        lvQueryFail.setVisibility(View.GONE);
        noResult.setVisibility(View.GONE);
    }

    private void openGameInfo(GameBean gameBean) {
        Intent intent = new AppIntent("org.sydetix.dao.game.GameInfoActivity");
        Bundle bundle = new Bundle();
        bundle.putParcelable("gameBean", gameBean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * index is the adapter position captured at bind time, checked against searchResults before
     * any request. For example, index 5 with 5 results returns without a request.
     */
    private void addGame(final int index) {
        if(searchResults == null || index >= searchResults.size()) {
            return;
        }
        Observable<BaseGameBean<String>> observable = GameApi.addMyGame(searchResults.get(index).gameId);
        if (observable != null) {
            // The progress dialog is hidden in both callbacks, so it does not outlive the request.
            showLoadingProgressDialog("");
            observable.compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW)).subscribe(new BaseObserver<BaseGameBean<String>>() {
                @Override
                protected void onSuccess(BaseGameBean<String> t) throws Exception {
                    hideLoadingProgressDialog();
                    if(t.errorCode == 0) {
                        searchResults.get(index).isMyGame = true;
                        // Sets RESULT_OK on the hosting activity so the screen that started it can
                        // tell a game was added.
                        getActivity().setResult(Activity.RESULT_OK);
                        // Rebinding only this row switches its button to the added state and
                        // removes its click listener.
                        adapter.notifyItemChanged(index);
                    } else {
                        Toast.makeText(SGApplication.appContext, t.errorMessage, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                protected void onFailure(Throwable error, boolean isNetWorkError) throws Exception {
                    hideLoadingProgressDialog();
                    Toast.makeText(SGApplication.appContext, LocaleController.getString("NetworkError", R.string.NetworkError), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private class GameSearchAdapter extends RecyclerView.Adapter {
        private List<GameBean> games;

        /**
         * Stores the reference given; null makes getItemCount return 0.
         */
        public void setData(ArrayList<GameBean> data) {
            this.games = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(GameSearchListFragment.this.getContext()).inflate(R.layout.item_game_list, null);
            rootView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(GameSearchListFragment.this.getContext(), 80.0F)));
            return new GameSearchViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            GameSearchViewHolder rHolder = (GameSearchViewHolder) holder;
            final GameBean gameBean = games.get(position);
            rHolder.title.setText(gameBean.getGameName());
            rHolder.desc.setText(gameBean.getGameDescription());

            ImageLoader.getInstance().displayRounded(getContext(), gameBean.getIconUrl(), rHolder.icon, R.drawable.icon_default, 5);
            rHolder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGameInfo(gameBean);
                }
            });

            // A game already added gets a plain label with no background and no listener, so
            // tapping it does nothing.
            if(gameBean.isMyGame) {
                rHolder.actionButton.setText(R.string.isAdded);
                rHolder.actionButton.setBackground(null);
                rHolder.actionButton.setOnClickListener(null);
            } else {
                rHolder.actionButton.setBackground(ContextCompat.getDrawable(SGApplication.getInstance(), R.drawable.bg_game_round_rect));
                rHolder.actionButton.setText(R.string.Add);
                rHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the position from this bind, which indexes searchResults in
                        // addGame.
                        addGame(position);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return games == null ? 0 : games.size();
        }

        class GameSearchViewHolder extends RecyclerView.ViewHolder {
            View contentView;
            ImageView icon;
            TextView title;
            TextView desc;
            TextView actionButton;

            /**
             * Views are looked up once per holder here and reused on every bind.
             */
            public GameSearchViewHolder(View itemView) {
                super(itemView);
                contentView = itemView.findViewById(R.id.text_content);
                icon = itemView.findViewById(R.id.iv_item_game_list_icon);
                title = itemView.findViewById(R.id.tv_item_game_list_title);
                desc = itemView.findViewById(R.id.tv_item_game_list_desc);
                actionButton = itemView.findViewById(R.id.btn_item_game);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
