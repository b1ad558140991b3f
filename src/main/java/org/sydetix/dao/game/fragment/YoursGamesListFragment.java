/*
 * Shows the user's played games in pages of 20 and marks each game as installed or not, so its
 * button can start, enter or download it. initData reads whether the screen was opened from a
 * chat, builds the list and requests the first page. The list's tail listener requests each later
 * page as the user scrolls to the end. Each good page is appended to the shared games list, and
 * the installed check for that page runs off the main thread and refreshes single rows as results
 * arrive. A failed or non-zero-code page rewinds pageIndex to that page, so the next load asks for
 * it again.
 */
package org.sydetix.dao.game.fragment;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.content.Intent;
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
import org.telegram.messenger.LocaleController;

public class YoursGamesListFragment extends BaseFragment {
    @BindView(R.id.game_list_recycler)
    LoadingRecyclerView mLoadingRecyclerView;

    @BindView(R.id.game_list_loading)
    ProgressBar mPbLoading;

    @BindView(R.id.empty)
    View mEmptyView;

    @BindView(R.id.empty_txt)
    TextView mEmptyTxt;

    /**
     * Serves as both the request size and the end test: a reply with fewer than 20 items turns off
     * further tail loads.
     */
    private final int pageSize = 20;
    /**
     * The next page to request. Pages start at 1, and every request advances this value. A
     * failed request sets it back to the page that failed.
     */
    private int pageIndex = 1;

    private ArrayList<GameBean> games = new ArrayList<>();
    private GameListAdapter adapter;
    private TailLoadingListener tailListener;

    /**
     * True only when the "enterFrom" argument equals "enterFromChat"; dialogId is read in that
     * case alone and is later passed to the start screen.
     */
    private boolean fromChat;
    private long dialogId;

    public static YoursGamesListFragment newInstance(Bundle args) {
        YoursGamesListFragment fragment = new YoursGamesListFragment();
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
        View rootView = inflater.inflate(R.layout.fragment_yours_game_list, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void initData() {
        // Reads arguments without a null check, so the fragment must be created with arguments, as
        // newInstance does.
        String enter = getArguments().getString("enterFrom");
        if (!TextUtils.isEmpty(enter) && enter.equals("enterFromChat")) {
            fromChat = true;
            dialogId = getArguments().getLong("dialogId");
        }

        setupList();
        // Post-increment sends page 1 and leaves pageIndex at 2 for the first tail load.
        loadPage(pageIndex++, pageSize);
    }

    private void setupList() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mLoadingRecyclerView.setLayoutManager(manager);
        adapter = new GameListAdapter();
        mLoadingRecyclerView.setAdapter(adapter);
        mLoadingRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(),
                R.drawable.list_divider_dp15, true));

        tailListener = new TailLoadingListener();
        mLoadingRecyclerView.setTailOnLoadingListener(tailListener);
    }

    /**
     * The parameter shadows the field and is captured as final, so each callback knows which page
     * it answers even after the field has moved on.
     */
    private void loadPage(final int pageIndex, int pageCount) {
        Observable<BaseGameBean<ArrayList<GameBean>>> observable = GameApi.getPlayedGameList(pageIndex, pageCount);
        if (observable != null) {
            observable.compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                    .subscribe(new BaseObserver<BaseGameBean<ArrayList<GameBean>>>() {
                        @Override
                        protected void onSuccess(BaseGameBean<ArrayList<GameBean>> t) throws Exception {
                            // Only error code 0 is treated as data. Any other code sets the page
                            // back, hides the spinner and shows a toast.
                            if (t.getErrorCode() == 0) {
                                // A page of 13 is shorter than 20, so loading stops. A full page
                                // of 20 keeps it on, so a total that is a multiple of 20 ends only
                                // after one more request returns fewer items.
                                if (t.getData().size() < pageSize) {
                                    tailListener.setHasMore(false);
                                }
                                games.addAll(t.getData());
                                // Runs after the append so that indexOf in the check's callback
                                // can find these beans in games.
                                checkInstalledGames(t.getData());
                                mPbLoading.setVisibility(View.GONE);
                                // The empty view appears only when the whole list is still empty
                                // after the append, which in practice means the first page came
                                // back empty.
                                if (games.size() == 0) {
                                    mEmptyView.setVisibility(View.VISIBLE);
                                    mEmptyTxt.setText(R.string.NoGameList);
                                } else {
                                    mLoadingRecyclerView.setVisibility(View.VISIBLE);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // Example: page 3 was sent and the field is now 4; setting it back
                                // to 3 makes the next loadMore ask for page 3 again.
                                YoursGamesListFragment.this.pageIndex = pageIndex;
                                tailListener.resetLoading();
                                mPbLoading.setVisibility(View.GONE);
                                Toast.makeText(SGApplication.appContext, LocaleController.getString("NetworkError", R.string.NetworkError), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        protected void onFailure(Throwable throwable, boolean isNetWorkError) throws Exception {
                            // Same rewind as for a non-zero error code, so both kinds of failure
                            // retry the same page on the next scroll.
                            YoursGamesListFragment.this.pageIndex = pageIndex;
                            tailListener.resetLoading();
                            Toast.makeText(SGApplication.appContext, LocaleController.getString("NetworkError", R.string.NetworkError), Toast.LENGTH_SHORT).show();
                            mPbLoading.setVisibility(View.GONE);
                        }
                    });
        }
    }

    /**
     * Sets isGameInstalled on each bean on a single background thread, then refreshes that bean's
     * row on the main thread. The bean is the same object that was appended to games, so the
     * adapter sees the flag. The row is found with indexOf, which uses GameBean's equals.
     */
    private void checkInstalledGames(List<GameBean> beanList) {
        Flowable.fromIterable(beanList)
                .map(new Function<GameBean, GameBean>() {
                    @Override
                    public GameBean apply(GameBean gameBean) throws Exception {
                        if (DensityUtils.isAppInstalled(SGApplication.appContext, gameBean.getAndroidGamePackageName())) {
                            gameBean.isGameInstalled = true;
                        } else {
                            gameBean.isGameInstalled = false;
                        }
                        return gameBean;
                    }
                }).subscribeOn(Schedulers.single())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GameBean>() {
                    @Override
                    public void accept(GameBean gameBean) throws Exception {
                        int index = games.indexOf(gameBean);
                        adapter.notifyItemChanged(index);
                    }
                });
    }

    private void openDetail(GameBean gameBean) {
        Intent intent = new AppIntent("org.sydetix.dao.game.GameInfoActivity");
        Bundle bundle = new Bundle();
        bundle.putParcelable("gameBean", gameBean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Loads the next page when the list is scrolled to its end.
     */
    private class TailLoadingListener extends LoadingRecyclerView.LoadingListener {
        @Override
        public void loadMore() {
            // Post-increment sends the current page and advances the field; a failure later
            // rewinds it from the callback.
            loadPage(pageIndex++, pageSize);
        }
    }

    private class GameListAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_game_list, null);
            // Inflated without a parent, so full width and an 80dp height are set here.
            rootView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 80.0F)));
            GameViewHolder holder = new GameViewHolder(rootView);
            holder.content = rootView.findViewById(R.id.text_content);
            holder.icon = (ImageView) rootView.findViewById(R.id.iv_item_game_list_icon);
            holder.title = (TextView) rootView.findViewById(R.id.tv_item_game_list_title);
            holder.desc = (TextView) rootView.findViewById(R.id.tv_item_game_list_desc);
            holder.button = (TextView) rootView.findViewById(R.id.btn_item_game);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GameViewHolder rHolder = (GameViewHolder) holder;
            // games starts as an empty list and is only appended to, so it is non-null here.
            final GameBean gameBean = games.get(position);
            rHolder.title.setText(gameBean.getGameName());
            rHolder.desc.setText(gameBean.getGameDescription());
            ImageLoader.getInstance().displayRounded(getActivity(), gameBean.getIconUrl(), rHolder.icon, R.drawable.icon_default, 5);
            rHolder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetail(gameBean);
                }
            });
            // Rows bound before the install check finishes show Download until that row is
            // refreshed. Installed games opened from a chat get Start, which opens the party
            // screen with dialogId and the game. Other installed games get Enter, which opens the
            // detail screen. Games that are not installed get Download, which uses the game id and
            // its web download URL.
            if (gameBean.isGameInstalled) {
                if (fromChat) {
                    rHolder.button.setText(R.string.start);
                    rHolder.button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new AppIntent("org.sydetix.dao.game.GameStartPartyActivity");
                            Bundle bundle = new Bundle();
                            bundle.putLong("dialogId", dialogId);
                            bundle.putParcelable("gameBean", gameBean);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });
                } else {
                    rHolder.button.setText(R.string.EnterGame);
                    rHolder.button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openDetail(gameBean);
                        }
                    });
                }
            } else {
                rHolder.button.setText(R.string.Download);
                rHolder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GameApi.openDownload(SGApplication.appContext, gameBean.getGameId(), gameBean.getAndroidWebDownloadUrl());
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return games == null ? 0 : games.size();
        }

        class GameViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView title;
            TextView desc;
            TextView button;
            View content;

            public GameViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
