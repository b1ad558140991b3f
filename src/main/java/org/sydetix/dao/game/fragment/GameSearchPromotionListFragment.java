/*
 * Shows the results of a promoted-game search in a vertical list, and keeps a spinner, a no-result
 * text and a network-error panel in step with each search. A caller drives it through search. Each
 * call bumps a sequence counter and starts a request. The reply then fills the shared adapter,
 * shows the no-result text or shows the error panel, and replies from older calls are dropped. The
 * retry view reruns the last non-empty key. Tapping a row opens a detail screen, while the row's
 * button either fetches a URL and opens it or opens the same detail screen, depending on the
 * game's agent flag.
 */
package org.sydetix.dao.game.fragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle2.android.FragmentEvent;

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

public class GameSearchPromotionListFragment extends BaseFragment implements SearchListener {

    @BindView(R.id.rv_game_promoting_list)
    LoadingRecyclerView loadingRecyclerView;

    @BindView(R.id.pb_game_promoting_loading)
    ProgressBar mPbLoading;

    @BindView(R.id.layout_net_error)
    View lvNetError;

    @BindView(R.id.search_no_result)
    TextView tvNoResult;

    /**
     * Created in initList and null until then; search calls setData on it without a check, so
     * initList must have run first.
     */
    private PromotionAdapter adapter;
    /**
     * Starts as an empty list handed to the adapter; each successful reply replaces this reference
     * with the response data, which may be null or empty.
     */
    private ArrayList<GameBean> gameList = new ArrayList<>();

    /**
     * Holds the last non-empty key only, because empty keys never reach the assignment. After
     * search("abc") then search(""), it is still "abc", so reload reruns "abc"; before any
     * non-empty search it is null, and reload takes the empty-key branch.
     */
    private String searchKey;

    /**
     * Counts search calls so that only the response of the latest call updates the list.
     */
    private int searchSeq;

    public static GameSearchPromotionListFragment newInstance(Bundle args) {
        GameSearchPromotionListFragment fragment = new GameSearchPromotionListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(false);
        View rootView = inflater.inflate(R.layout.fragment_game_search_promoting, container, false);
        // Fills the @BindView fields and hooks reload to the retry view through the matching
        // binding class, so the views exist before initData or search touch them.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void initData() {
        // Without arguments no adapter is created, and search depends on one.
        if (getArguments() != null) {
            initList();
        }

    }

    @OnClick({R.id.tv_robot_panel_retry_load})
    public void reload() {
        this.search(searchKey);
    }

    @Override
    public void search(String key) {
        // Pre-increment gives every call, empty keys included, a new number. If "a" gets 1 and
        // "ab" gets 2 and the reply for "a" arrives last, then 1 != 2 and it is ignored. An
        // empty-key call also bumps the counter, so a pending reply is dropped once the list has
        // been cleared.
        final int seq = ++searchSeq;
        // A null or empty key clears the rows and shows the no-result text without sending any
        // request.
        if (TextUtils.isEmpty(key)) {
            adapter.setData(null);
            adapter.notifyDataSetChanged();
            updateEmptyState(true);
            mPbLoading.setVisibility(View.GONE);
        } else {
            mPbLoading.setVisibility(View.VISIBLE);
            // Both status views are hidden while loading; the previous rows stay until the reply
            // arrives.
            hideStatusViews();

            searchKey = key;
            Observable<BaseGameBean<ArrayList<GameBean>>> observable = GameApi.searchGames(key, 2);
            if (observable != null) {
                // Binding until DESTROY_VIEW ends the stream when the view is torn down, so
                // callbacks do not touch views that ButterKnife has unbound.
                observable.compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                        .subscribe(new BaseObserver<BaseGameBean<ArrayList<GameBean>>>() {
                            @Override
                            protected void onSuccess(BaseGameBean<ArrayList<GameBean>> t) throws Exception {
                                if (seq != searchSeq) {
                                    return;
                                }
                                mPbLoading.setVisibility(View.GONE);
                                // Null data and an empty list both lead to the no-result text, and
                                // the adapter gets null, which counts as zero rows.
                                gameList = t.getData();
                                if (gameList != null && gameList.size() > 0) {
                                    adapter.setData(gameList);
                                } else {
                                    adapter.setData(null);
                                    updateEmptyState(true);
                                }
                                // Runs on both branches so the recycler re-reads getItemCount
                                // after setData.
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            protected void onFailure(Throwable throwable, boolean isNetWorkError) throws Exception {
                                if (seq != searchSeq) {
                                    return;
                                }
                                mPbLoading.setVisibility(View.GONE);
                                // Any failure shows the error panel, whatever the isNetWorkError
                                // flag says.
                                updateEmptyState(false);
                            }
                        });
            }
        }
    }

    /**
     * Leaves exactly one of the two status views visible: true shows the no-result text, false
     * shows the error panel.
     */
    private void updateEmptyState(boolean isNetOk) {
        if (isNetOk) {
            tvNoResult.setVisibility(View.VISIBLE);
            lvNetError.setVisibility(View.GONE);
        } else {
            lvNetError.setVisibility(View.VISIBLE);
            tvNoResult.setVisibility(View.GONE);
        }
    }

    private void hideStatusViews() {
        lvNetError.setVisibility(View.GONE);
        tvNoResult.setVisibility(View.GONE);
    }

    /**
     * Builds a vertical list with a divider and seeds the adapter with gameList, which is still
     * the initial empty list at this point.
     */
    private void initList() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        loadingRecyclerView.setLayoutManager(manager);
        adapter = new PromotionAdapter();
        adapter.setData(gameList);
        loadingRecyclerView.setAdapter(adapter);
        loadingRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(),
                R.drawable.list_divider_dp15));
    }

    /**
     * Passes the game as a Parcelable under "gameBean" to the promotion detail screen.
     */
    private void openDetail(GameBean gameBean) {
        Intent intent = new AppIntent("org.sydetix.dao.game.GamePromoteDetailActivity");
        Bundle bundle = new Bundle();
        bundle.putParcelable("gameBean", gameBean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Asks the server for the game's URL, with the result delivered on the main thread. A
     * non-empty URL opens through ACTION_VIEW. An empty URL or an error shows the server-error
     * toast. The request is bound to DESTROY_VIEW like search.
     */
    private void openGame(GameBean gameBean) {
        GameApi
                .fetchGeneralizeUrl(gameBean.getGameId())
                .compose(this.<String>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String url) throws Exception {
                        if (!TextUtils.isEmpty(url)) {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } else {
                            Toast.makeText(SGApplication.appContext, getString(R.string.serverError), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        Toast.makeText(SGApplication.appContext, getString(R.string.serverError), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Keeps its own reference to whatever list setData last received; null means zero rows.
     */
    private class PromotionAdapter extends RecyclerView.Adapter {
        private List<GameBean> games;

        public void setData(ArrayList<GameBean> data) {
            games = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the layout params are set explicitly: full width and a
            // height of 80dp converted to pixels.
            View rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_game_list, null);
            rootView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 80.0F)));
            PromotionViewHolder holder = new PromotionViewHolder(rootView);
            holder.content = rootView.findViewById(R.id.text_content);
            holder.icon = (ImageView) rootView.findViewById(R.id.iv_item_game_list_icon);
            holder.title = (TextView) rootView.findViewById(R.id.tv_item_game_list_title);
            holder.desc = (TextView) rootView.findViewById(R.id.tv_item_game_list_desc);
            holder.button = (TextView) rootView.findViewById(R.id.btn_item_game);
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            PromotionViewHolder rHolder = (PromotionViewHolder) holder;
            // Called only for positions below getItemCount, which is 0 when games is null, so
            // games is non-null here.
            final GameBean gameBean = games.get(position);
            rHolder.title.setText(games.get(position).gameName);
            rHolder.desc.setText(games.get(position).gameDescription);
            if (gameBean.isAgent) {
                rHolder.button.setText(R.string.enter);
            } else {
                rHolder.button.setText(R.string.enter);
            }
            ImageLoader.getInstance().displayRounded(getActivity(), games.get(position).iconUrl, rHolder.icon, R.drawable.icon_default, 5);
            rHolder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetail(gameBean);
                }
            });
            // Agent games fetch and open their URL; all other games open the detail screen, the
            // same as tapping the row.
            rHolder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (gameBean.isAgent) {
                        openGame(gameBean);
                    } else {
                        openDetail(gameBean);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return games == null ? 0 : games.size();
        }

        class PromotionViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView title;
            TextView desc;
            TextView button;
            View content;

            public PromotionViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
