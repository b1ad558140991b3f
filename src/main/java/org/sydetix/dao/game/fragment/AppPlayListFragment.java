/*
 * Pages the user's games in from GameApi.getFriendGameList, 20 at a time, and shows each with an
 * open-party or download button that depends on whether the game is installed. initData binds the
 * list, then requests page 1. LoadMoreListener.loadMore requests each later page through the same
 * loadPage. A successful result from the search screen clears everything and starts again from
 * page 1. All paths share the games list, which the adapter reads by position, and pageIndex,
 * which always holds the number of the next page to ask for. A long press goes through
 * confirmRemove and removeGame before the row is dropped from games.
 */
package org.sydetix.dao.game.fragment;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.ui.widget.LoadingRecyclerView;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.LocaleController;

/**
 * Shows the user's games page by page from GameApi.getFriendGameList, marks which ones are installed
 * on the device, and lets a long press remove an entry. The games list is the adapter's only data
 * source, so every change to it is followed by an adapter notify.
 */
public class AppPlayListFragment extends BaseFragment {
    @BindView(R.id.listView)
    LoadingRecyclerView listView;
    @BindView(R.id.lv_empty)
    LinearLayout lvEmpty;
    private PlayListAdapter playListAdapter;

    /**
     * Shared by loadPage (appends), removeGame (removes by index), checkInstalledGames (looks up
     * rows) and the adapter (reads by position), so adapter positions always index into this list.
     */
    private ArrayList<GameBean> games = new ArrayList<>();

    /**
     * Callers pass pageIndex++ to loadPage, so the request uses the current value and the field
     * moves on. For example, initData requests page 1 and leaves 2, and the first loadMore then
     * requests page 2 and leaves 3.
     */
    private int pageIndex = 1; // 分页加载第一页


    /**
     * Set together with dialogId in initData only when the "enterFrom" argument is exactly
     * "enterFromChat". It decides whether an installed game's button starts a party in that dialog
     * or just opens the game info.
     */
    private boolean enterFromChat;
    private long dialogId;
    /**
     * Holds the has-more flag and the in-progress state that loadPage resets after every response,
     * whether it succeeds or fails.
     */
    private AppPlayListFragment.LoadMoreListener loadMoreListener;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is handled by onBackPressed, but the item is still passed on to super, which
        // supplies the return value.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.activity_user_app_list, container, false);
        // Fills listView and lvEmpty through AppPlayListFragment_ViewBinding. Both stay null until
        // this runs.
        ButterKnife.bind(this, viewRoot);

        return viewRoot;
    }

    @Override
    public void initData() {
        setupHeaderView(LocaleController.getString("user_app",R.string.user_app));
        // getArguments() is dereferenced directly, so this fragment needs an arguments Bundle even
        // when it is not opened from a chat.
        String enter = getArguments().getString("enterFrom");
        // TextUtils.isEmpty also covers a missing (null) value. Any other string leaves
        // enterFromChat false and dialogId at 0.
        if (!TextUtils.isEmpty(enter) && enter.equals("enterFromChat")) {
            enterFromChat = true;
            dialogId = getArguments().getLong("dialogId");
        }
        setupListView();
        // First request uses page 1 and leaves pageIndex at 2 for the first loadMore.
        loadPage(pageIndex++, 20);
    }

    private void setupListView() {
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        playListAdapter = new PlayListAdapter();
        listView.setAdapter(playListAdapter);

        listView.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.list_divider_dp15, true));
        loadMoreListener = new LoadMoreListener();
        // LoadingRecyclerView calls loadMore on this listener when the tail is reached, for as
        // long as the listener reports more pages.
        listView.setTailOnLoadingListener(loadMoreListener);
    }

    @OnClick(R.id.btn_manage_app)
    public void clickManageUserApp() {
        Intent intent = new AppIntent("org.sydetix.dao.game.GameSearchActivity");
        Bundle bundle = new Bundle();
        bundle.putString("enterFrom", "enterFromChatGame");
        intent.putExtras(bundle);
        // Request code 1 is the only one onActivityResult reacts to.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the search screen triggers a reload. Cancelling it leaves
        // the current list and paging as they were.
        if (Activity.RESULT_OK == resultCode && 1 == requestCode) {
            // Full reset before the new request: the page counter returns to 1, paging is
            // re-enabled and rows are cleared and notified so old entries vanish while page 1
            // loads. Afterwards pageIndex is 2 again.
            pageIndex = 1;
            loadMoreListener.setHasMore(true);
            games.clear();
            playListAdapter.notifyDataSetChanged();
            loadPage(pageIndex++, 20);
        }
    }

    private void loadPage(int pageIndex, int pageSize) {
        // The dialog is hidden on every later path: a null observable, onSuccess and onFailure.
        showLoadingProgressDialog("");
        Observable<BaseGameBean<ArrayList<GameBean>>> callObservable = GameApi.getFriendGameList(pageIndex, pageSize);
        if (callObservable == null) {
            hideLoadingProgressDialog();
            return;
        }
        // Binding to DESTROY_VIEW drops the response if the view is destroyed first, so onSuccess
        // never touches listView or lvEmpty after they are released.
        callObservable.compose(this.bindUntilEvent(FragmentEvent.DESTROY_VIEW)).subscribe(new BaseObserver<BaseGameBean<ArrayList<GameBean>>>() {
            @Override
            protected void onSuccess(BaseGameBean<ArrayList<GameBean>> t) throws Exception {
                hideLoadingProgressDialog();

                // A non-zero errorCode appends nothing, but the empty-view check and resetLoading
                // below still run.
                if (t.getErrorCode() == 0) {
                    // A short page marks the end. With 20 rows on the last real page, hasMore
                    // stays true, so the next loadMore gets 0 rows, which is less than 20, and
                    // only then turns paging off. The 20 here is separate from the pageSize
                    // argument.
                    if (t.getData().size() < 20) {
                        loadMoreListener.setHasMore(false);
                    }
                    games.addAll(t.getData());
                    // Runs asynchronously, so the rows drawn by the notify below first show
                    // whatever isGameInstalled the beans arrived with. Each row is then refreshed
                    // as its check completes.
                    checkInstalledGames(t.getData());
                    playListAdapter.notifyDataSetChanged();
                }

                // Judged on the whole accumulated list, so an empty later page does not show the
                // empty view while earlier rows exist.
                if (games.size() == 0) {
                    lvEmpty.setVisibility(View.VISIBLE);
                } else {
                    lvEmpty.setVisibility(View.GONE);
                }
                loadMoreListener.resetLoading();
            }

            @Override
            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                loadMoreListener.resetLoading();
                hideLoadingProgressDialog();
                // A failed request hides the empty view even if no rows have been loaded.
                lvEmpty.setVisibility(View.GONE);
                Toast.makeText(SGApplication.appContext, LocaleController.getString("NetworkError", R.string.NetworkError), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Checks each package on Schedulers.single() and refreshes each row on the main thread as its
     * result arrives. The flag is written onto the same objects that games holds, so
     * onBindViewHolder reads the updated value.
     */
    private void checkInstalledGames(List<GameBean> list) {
        // subscribeOn(Schedulers.single()) runs every package check on one shared background
        // thread, one after another. Only the row refresh is moved to the main thread.
        Flowable.fromIterable(list).map(new Function<GameBean, GameBean>() {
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
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GameBean>() {
                    @Override
                    public void accept(GameBean gameBean) throws Exception {
                        // The position is looked up when the result arrives rather than fixed when
                        // the check starts, because rows may have been appended or removed in
                        // between.
                        int position = games.indexOf(gameBean);
                        playListAdapter.notifyItemChanged(position);
                    }
                });
    }

    private void confirmRemove(final int position) {
        showDialog("", "确定移除此应用吗？", getString(R.string.OK), getString(R.string.Cancel), new ConfirmDialog.LegacyCancelListener() {
            @Override
            public void onCancel() {
                dismissDialog();
            }
        }, new ConfirmDialog.LegacyConfirmListener() {
            @Override
            public void onConfirm() {
                dismissDialog();
                // The position was captured when the row was bound. removeGame checks it again
                // against the current list size.
                removeGame(position);
            }
        });
    }

    private void removeGame(final int position) {
        // A position past the end, for example after the list was cleared and reloaded, returns
        // silently without a request or dialog.
        if (games == null || position >= games.size()) {
            return;
        }
        final Observable<BaseGameBean<String>> callObservable = GameApi.deleteMyGame(games.get(position).gameId);
        if (callObservable == null) {
            // Returning before showLoadingProgressDialog means there is no dialog to hide on this
            // path.
            return;
        }
        showLoadingProgressDialog("");
        callObservable.subscribe(new BaseObserver<BaseGameBean<String>>() {
            @Override
            protected void onSuccess(BaseGameBean<String> t) throws Exception {
                hideLoadingProgressDialog();
                if (t.errorCode == 0) {
                    // Removes by the index captured at bind time. notifyDataSetChanged rebinds
                    // every row, so each long-press listener then captures its new index.
                    games.remove(position);
                    playListAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(SGApplication.appContext, t.errorMessage, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                hideLoadingProgressDialog();
                Toast.makeText(SGApplication.appContext, LocaleController.getString("NetworkError", R.string.NetworkError), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void openGameInfo(GameBean gameBean) {
        Intent intent = new AppIntent("org.sydetix.dao.game.GameInfoActivity");

        Bundle bundle = new Bundle();
        // The whole bean travels as a Parcelable under "gameBean". The party screen below reads
        // the same key.
        bundle.putParcelable("gameBean", gameBean);
        intent.putExtras(bundle);

        startActivity(intent);
    }

    private class LoadMoreListener extends LoadingRecyclerView.LoadingListener {

        @Override
        public void loadMore() {
            // Same call shape as initData and onActivityResult: loadPage gets the current
            // pageIndex, and the field advances for the next tail event.
            loadPage(pageIndex++, 20);
        }
    }

    private class PlayListAdapter extends RecyclerView.Adapter {
        class GameViewHolder extends RecyclerView.ViewHolder {
            View contentView;
            ImageView iconView;
            TextView titleView;
            TextView descView;
            TextView actionButton;

            public GameViewHolder(View itemView) {
                super(itemView);
                contentView = itemView.findViewById(R.id.text_content);
                iconView = itemView.findViewById(R.id.iv_item_game_list_icon);
                titleView = itemView.findViewById(R.id.tv_item_game_list_title);
                descView = itemView.findViewById(R.id.tv_item_game_list_desc);
                actionButton = itemView.findViewById(R.id.btn_item_game);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_game_list, parent, false);
            // Forces every row to 80dp regardless of the height in item_game_list.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(SGApplication.getInstance(), 80.0F)));
            return new GameViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GameViewHolder rHolder = (GameViewHolder) holder;
            final GameBean gameBean = games.get(position);

            rHolder.titleView.setText(gameBean.getGameName());
            rHolder.descView.setText(gameBean.getGameDescription());
            ImageLoader.getInstance().displayRounded(getContext(), gameBean.getIconUrl(), rHolder.iconView, R.drawable.icon_default, 5);
            rHolder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGameInfo(gameBean);
                }
            });

            // Captured for the long-press listener. It stays correct only until the list changes,
            // which is why removeGame rebinds all rows.
            final int index = position;
            rHolder.contentView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    confirmRemove(index);
                    return true;
                }
            });

            // Reads the flag that checkInstalledGames writes. A row bound before its check
            // finishes shows the old state until notifyItemChanged rebinds it.
            if (gameBean.isGameInstalled) {
                rHolder.actionButton.setText(R.string.OpenParty);
                rHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!enterFromChat) {
                            openGameInfo(gameBean);
                        } else {
                            // Only reached from a chat entry: starts a party for that dialogId
                            // with the chosen game.
                            Intent intent = new AppIntent("org.sydetix.dao.game.GameStartPartyActivity");
                            Bundle bundle = new Bundle();
                            bundle.putLong("dialogId", dialogId);
                            bundle.putParcelable("gameBean", gameBean);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                });
            } else {
                rHolder.actionButton.setText(R.string.Download);
                rHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hands the game id and web download URL to GameApi, which decides how the
                        // download is opened.
                        GameApi.openDownload(SGApplication.appContext, gameBean.getGameId(), gameBean.getAndroidWebDownloadUrl());
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Never null in practice because games is initialised at declaration and only cleared,
            // not reassigned.
            return games == null ? 0 : games.size();
        }
    }


}
