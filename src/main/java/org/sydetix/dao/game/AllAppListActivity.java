/*
 * Shows a paged list of apps from GameApi.getLatestGameList, 20 per request, and lets the user
 * open an app's detail screen or add the app to their own list. onCreate binds the views, builds
 * the adapter and the tail-loading listener, then asks for page 1. Later pages are requested when
 * LoadingRecyclerView calls LoadMoreListener at the end of the list. Each page is appended to
 * gameList, which is the only data the adapter reads. Adding an app goes through
 * GameApi.addMyGame, marks the row as added and sets RESULT_OK for the caller.
 */
package org.sydetix.dao.game;

import io.reactivex.Observable;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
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

public class AllAppListActivity extends BaseActivity {
    @BindView(R.id.listView)
    LoadingRecyclerView listView;
    @BindView(R.id.lv_empty)
    LinearLayout lvEmpty;
    @BindView(R.id.line)
    View line;
    @BindView(R.id.btn_manage_app)
    Button btn;
    @BindView(R.id.empty_txt)
    TextView tvEmpty;

    private AppListAdapter appAdapter;
    private LoadMoreListener loadMoreListener;
    /**
     * The next page to request, starting at 1. Each call site post-increments it, so the current
     * value is sent and the field moves on: the first call sends 1 and leaves 2.
     */
    private int pageIndex = 1;
    /**
     * Results from all pages in arrival order. Adapter positions index straight into this list.
     */
    private ArrayList<GameBean> gameList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_app_list);
        ButterKnife.bind(this);
        initHeader("精品应用", true);
        initList();
        // Must follow initList: the callbacks use appAdapter and loadMoreListener,
        // which are created there.
        loadGames(pageIndex++, 20);
    }

    private void initList() {
        // Hides the line and the manage button that this layout includes. The text set here is
        // shown only when lvEmpty is made visible.
        line.setVisibility(View.GONE);
        btn.setVisibility(View.GONE);
        tvEmpty.setText("没有查询到应用");
        listView.setLayoutManager(new LinearLayoutManager(this));
        appAdapter = new AppListAdapter();
        listView.setAdapter(appAdapter);
        listView.addItemDecoration(new DividerItemDecoration(this, R.drawable.list_divider_dp15, true));
        loadMoreListener = new LoadMoreListener();
        listView.setTailOnLoadingListener(loadMoreListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:   //返回
                finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches one page and appends it. The end of paging is judged against 20, not against count:
     * a page of 12 items turns off further tail loads.
     */
    private void loadGames(int pageIndex, int count) {
        showLoading();
        Observable<BaseGameBean<ArrayList<GameBean>>> observable = GameApi.getLatestGameList(pageIndex, count, 0);
        // When GameApi gives no observable, no request is made.
        if (observable == null) {
            return;
        }
        // bindUntilEvent(DESTROY) drops the result once the activity is destroyed, so the
        // callbacks never touch the views of a finished screen.
        observable.compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseGameBean<ArrayList<GameBean>>>() {
                    @Override
                    protected void onSuccess(BaseGameBean<ArrayList<GameBean>> t) throws Exception {
                        hideLoading();
                        // Only errorCode 0 appends data. Other codes still reach the empty-state
                        // check and resetLoading below.
                        if (t.getErrorCode() == 0) {
                            if (t.getData().size() < 20)
                                loadMoreListener.setHasMore(false);
                            gameList.addAll(t.getData());
                            appAdapter.notifyDataSetChanged();
                        }
                        if (gameList.size() == 0) {
                            lvEmpty.setVisibility(View.VISIBLE);
                        }
                        // Reached on both the success and the failure path, so the listener's
                        // loading state is reset after every request.
                        loadMoreListener.resetLoading();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        // Undoes the post-increment from the call site, so the next loadMore asks
                        // for the same page again. For example, if page 3 fails, the field goes
                        // from 4 back to 3.
                        AllAppListActivity.this.pageIndex--;
                        loadMoreListener.resetLoading();
                        hideLoading();
                        if (gameList.size() == 0) {
                            lvEmpty.setVisibility(View.VISIBLE);
                        }
                        Toast.makeText(SGApplication.appContext, LocaleController.getString("NetworkError", R.string.NetworkError), Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Called by LoadingRecyclerView when the tail of the list is reached. It requests the next
     * page with the same size of 20.
     */
    private class LoadMoreListener extends LoadingRecyclerView.LoadingListener {

        @Override
        public void loadMore() {
            loadGames(pageIndex++, 20);
        }
    }


    private class AppListAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            View view = LayoutInflater.from(AllAppListActivity.this).inflate(R.layout.item_game_list, parent, false);
            // Each row gets a fixed 80dp height, set in code over whatever height the inflated
            // root declares.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(AllAppListActivity.this, 80f)));
            return new AppViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final AppViewHolder viewHolder = (AppViewHolder) holder;
            final GameBean gameBean = gameList.get(position);
            viewHolder.titleView.setText(gameBean.getGameName());
            viewHolder.descView.setText(gameBean.getGameDescription());
            ImageLoader.getInstance().displayRounded(AllAppListActivity.this, gameBean.getIconUrl(), viewHolder.icon, R.drawable.icon_default, 5);

            //点击游戏，打开游戏主界面
            viewHolder.textContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail screen by its action string and passes the tapped bean as a
                    // Parcelable under "gameBean".
                    AppIntent intent = new AppIntent("org.sydetix.dao.game.GameInfoActivity");
                    Bundle b = new Bundle();
                    b.putParcelable("gameBean", gameBean);
                    intent.putExtras(b);
                    startActivity(intent);
                }
            });

            // Rows are recycled, so both branches set the text, the background and the click
            // listener. Leaving one of them out would carry over the state of whatever row last
            // used this holder.
            if (gameBean.isMyGame) {
                viewHolder.actionButton.setText(R.string.isAdded);
                viewHolder.actionButton.setBackground(null);
                viewHolder.actionButton.setOnClickListener(null);
            } else {
                viewHolder.actionButton.setBackground(ContextCompat.getDrawable(SGApplication.getInstance(), R.drawable.bg_game_round_rect));
                viewHolder.actionButton.setText(R.string.Add);
                // The position is captured at bind time. addGame's notifyItemChanged rebinds the
                // row, which replaces this listener.
                final int index = position;
                viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addGame(index);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return gameList == null ? 0 : gameList.size();
        }

        class AppViewHolder extends RecyclerView.ViewHolder {
            View textContent;
            ImageView icon;
            TextView titleView;
            TextView descView;
            TextView actionButton;

            public AppViewHolder(View itemView) {
                super(itemView);
                textContent = itemView.findViewById(R.id.text_content);
                icon = (ImageView) itemView.findViewById(R.id.iv_item_game_list_icon);
                titleView = (TextView) itemView.findViewById(R.id.tv_item_game_list_title);
                descView = (TextView) itemView.findViewById(R.id.tv_item_game_list_desc);
                actionButton = (TextView) itemView.findViewById(R.id.btn_item_game);
            }
        }
    }

    /**
     * Asks the server to add gameList[index] to the user's games. On errorCode 0 it sets isMyGame
     * on the bean, so the rebound row shows the added state. It also sets RESULT_OK so the
     * launching screen can see that something changed. Any other code shows the server's
     * errorMessage.
     */
    private void addGame(final int index) {
        if (gameList == null || index > gameList.size())
            return;

        Observable<BaseGameBean<String>> observable = GameApi.addMyGame(gameList.get(index).gameId);
        if (observable == null) {
            return;
        }
        // Unlike loadGames, the loading indicator is shown only after a request exists.
        showLoading();
        observable.compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseObserver<BaseGameBean<String>>() {
                    @Override
                    protected void onSuccess(BaseGameBean<String> t) throws Exception {
                        hideLoading();
                        if (t.errorCode == 0) {
                            gameList.get(index).isMyGame = true;
                            AllAppListActivity.this.setResult(RESULT_OK);
                            appAdapter.notifyItemChanged(index);
                        } else {
                            Toast.makeText(SGApplication.appContext, t.errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        hideLoading();
                        Toast.makeText(SGApplication.appContext, LocaleController.getString("NetworkError", R.string.NetworkError), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
