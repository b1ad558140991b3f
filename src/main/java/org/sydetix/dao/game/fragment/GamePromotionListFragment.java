/*
 * Shows a paged list of games, keeping only those whose isAgent flag is set. initData sets up the
 * RecyclerView and requests the first page. After that, the tail-loading listener calls
 * loadPromotions for each further page, and each response appends matching games to
 * promotionGames, which the adapter reads directly. pageIndex is shared by both callers and moves
 * forward before each request is sent. Tapping a row opens a detail screen, the row's action
 * button fetches a URL for the game and opens it with ACTION_VIEW, and the apply button opens the
 * game center list.
 */
package org.sydetix.dao.game.fragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import com.trello.rxlifecycle2.android.FragmentEvent;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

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

public class GamePromotionListFragment extends BaseFragment {
    @BindView(R.id.rv_game_promoting_list)
    LoadingRecyclerView mLoadingRecyclerView;

    @BindView(R.id.btn_game_promoting_applynewgame)
    Button mBtnApplyNewGame;

    @BindView(R.id.pb_game_promoting_loading)
    ProgressBar mPbLoading;

    @BindView(R.id.empty)
    View emptyView;

    /**
     * Next page to request. It starts at 0 and is post-incremented on every request, so the first
     * call asks for page 0 and the next for page 1. A failed request steps it back.
     */
    private int pageIndex;

    /**
     * Created in setupRecyclerView, so it is null until initData runs; both response callbacks
     * call into it, which relies on that order.
     */
    private PromotionLoadMoreListener tailLoadListener;
    private PromotionAdapter adapter;

    /**
     * Accumulates agent games across every loaded page and is read by position in the adapter.
     * Nothing shown here clears it, so each page adds to what is already listed.
     */
    private ArrayList<GameBean> promotionGames = new ArrayList<>();

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(false);
        View rootView = inflater.inflate(R.layout.fragment_game_promoting, container, false);
        // Fills the @BindView fields and the apply-button click handler; initData touches these
        // views, so it must run after this.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void initData() {
        setupRecyclerView();

        // Loads the first page of 20 items; pageIndex is 1 once this call returns.
        loadPromotions(pageIndex++, 20);
    }

    @OnClick(R.id.btn_game_promoting_applynewgame)
    void onPromteClicked() {
        // The target activity is named by string, and the "enterFrom" marker is nested in a bundle
        // under the "argBundle" extra rather than put on the intent directly.
        Intent in = new AppIntent("org.sydetix.dao.game.GameCenterListActivity");
        Bundle bundle = new Bundle();
        bundle.putString("enterFrom", "enterFromPromotion");
        in.putExtra("argBundle", bundle);
        startActivity(in);
    }

    private void setupRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mLoadingRecyclerView.setLayoutManager(manager);
        adapter = new PromotionAdapter();
        mLoadingRecyclerView.setAdapter(adapter);
        mLoadingRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.list_divider_dp15, true));
        tailLoadListener = new PromotionLoadMoreListener();
        mLoadingRecyclerView.setTailOnLoadingListener(tailLoadListener);
    }

    /**
     * Requests one page of pageCount games and handles the result on the view. pageIndex here is
     * the parameter, so the field must be reached through the outer instance to step it back on
     * failure. When GameApi returns no observable, nothing is requested and the loading state is
     * not reset.
     */
    private void loadPromotions(int pageIndex, int pageCount) {
        Observable<BaseGameBean<ArrayList<GameBean>>> observable = GameApi.getCategoryGameList(pageIndex, pageCount, 0);
        if (observable != null) {
            // bindUntilEvent ends the stream when the view is destroyed, so a late response does
            // not touch views that ButterKnife has unbound.
            observable.compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW)).subscribe(new BaseObserver<BaseGameBean<ArrayList<GameBean>>>() {
                @Override
                protected void onSuccess(BaseGameBean<ArrayList<GameBean>> t) throws Exception {
                    if (t.getErrorCode() == 0) {
                        // The end-of-list test uses the raw page size before filtering. For
                        // example, a page of 20 with 3 agent games adds 3 rows and keeps loading,
                        // while a page of 12 stops further loads even if it adds none.
                        if (t.getData().size() < 20) {
                            tailLoadListener.setHasMore(false);
                        }
                        mPbLoading.setVisibility(View.GONE);
                        
                        // Only games flagged as agent games are shown here
                        for (GameBean bean : t.getData()) {
                            if (bean.isAgent) {
                                promotionGames.add(bean);
                            }
                        }
                        // The empty view appears only when no page so far has produced an agent
                        // game; once any row exists, later empty pages just leave the list as it
                        // is.
                        if(promotionGames.size()==0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            mLoadingRecyclerView.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // A non-zero error code hides the progress bar and shows a generic network
                        // error. hasMore is left unchanged, and the failed page is asked again.
                        GamePromotionListFragment.this.pageIndex--;
                        mPbLoading.setVisibility(View.GONE);
                        Toast.makeText(SGApplication.appContext, LocaleController.getString("NetworkError", R.string.NetworkError), Toast.LENGTH_SHORT).show();
                    }
                    // Runs after both success and error codes, so the listener is ready for the
                    // next tail load either way.
                    tailLoadListener.resetLoading();
                }

                @Override
                protected void onFailure(Throwable error, boolean isNetWorkError) throws Exception {
                    // Transport failures take the same step-back as an error code, so the next
                    // loadMore repeats the page that failed.
                    GamePromotionListFragment.this.pageIndex--;
                    tailLoadListener.resetLoading();
                    Toast.makeText(SGApplication.appContext, LocaleController.getString("NetworkError", R.string.NetworkError), Toast.LENGTH_SHORT).show();
                    mPbLoading.setVisibility(View.GONE);
                }
            });
        }
    }

    private void openGameDetail(GameBean gameBean) {
        Intent intent = new AppIntent("org.sydetix.dao.game.GamePromoteDetailActivity");
        Bundle bundle = new Bundle();
        bundle.putParcelable("gameBean", gameBean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void openGameLink(GameBean gameBean) {
        // Asks the server for a URL tied to the game id, then opens it in whatever app handles
        // ACTION_VIEW for that URI.
        GameApi.fetchGeneralizeUrl(gameBean.getGameId())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                openUrl(s);
            }

            public void openUrl(String url) throws Exception {
                // An empty or null URL is treated as a server error instead of being parsed.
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
                handleError(throwable);
            }

            public void handleError(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                Toast.makeText(SGApplication.appContext, getString(R.string.serverError), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads promotionGames directly, with no copy, so notifyDataSetChanged after an append is what
     * shows new rows.
     */
    private class PromotionAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent drops the layout's root parameters, so the next line
            // sets them explicitly: full width and 80dp high.
            View rootView = LayoutInflater.from(GamePromotionListFragment.this.getContext()).inflate(R.layout.item_game_list, null);
            rootView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(GamePromotionListFragment.this.getContext(), 80.0F)));
            PromotionViewHolder holder = new PromotionViewHolder(rootView);

            // The holder's views are looked up here once per created holder, and onBindViewHolder
            // only reuses them.
            holder.contentView = rootView.findViewById(R.id.text_content);
            holder.icon = rootView.findViewById(R.id.iv_item_game_list_icon);
            holder.title = rootView.findViewById(R.id.tv_item_game_list_title);
            holder.desc = rootView.findViewById(R.id.tv_item_game_list_desc);
            holder.actionButton = rootView.findViewById(R.id.btn_item_game);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PromotionViewHolder rHolder = (PromotionViewHolder) holder;
            // Click listeners capture this bean, so each rebind replaces them with ones for the
            // row's current game.
            final GameBean gameBean = promotionGames.get(position);
            rHolder.title.setText(gameBean.getGameName());
            rHolder.desc.setText(gameBean.getGameDescription());

            if(gameBean.isAgent) {
                rHolder.actionButton.setText(R.string.enter);
            } else {
                rHolder.actionButton.setText(R.string.enter);
            }

            ImageLoader.getInstance().displayRounded(getActivity(), gameBean.getIconUrl(), rHolder.icon, R.drawable.icon_default, 5);
            rHolder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGameDetail(gameBean);
                }
            });

            // Because only agent games are ever added to the list, every row shown here takes the
            // link path.
            rHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(gameBean.isAgent) {
                        openGameLink(gameBean);
                    } else {
                        openGameDetail(gameBean);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The list field is initialised at construction, so this returns the accumulated row
            // count.
            return promotionGames == null ? 0 : promotionGames.size();
        }

        class PromotionViewHolder extends RecyclerView.ViewHolder {
            View contentView;
            ImageView icon;
            TextView title;
            TextView desc;
            TextView actionButton;

            public PromotionViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Each tail load asks for the next page of 20, using pageIndex and then advancing it; the
     * response callbacks step it back if the load fails.
     */
    private class PromotionLoadMoreListener extends LoadingRecyclerView.LoadingListener {
        @Override
        public void loadMore() {
            loadPromotions(pageIndex++, 20);
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
