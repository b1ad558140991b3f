/*
 * Shows a paged, vertical list of games, and each row can open details, start a party or download
 * the game, depending on how the fragment was entered. initData reads the entry mode from the
 * arguments, sets up the list and asks for the first page. After that, the list's tail listener
 * asks for each later page through loadGames. Every page is added to the shared games list, which
 * the adapter reads directly. Outside promotion mode, a background pass marks which games are
 * installed and refreshes their rows. pageIndex holds the next page to request and is rolled back
 * when a request fails.
 */
package org.sydetix.dao.game.fragment;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import com.trello.rxlifecycle2.android.FragmentEvent;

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

public class GameListFragment extends BaseFragment {

	@BindView(R.id.pb_gamelist_loading)
	ProgressBar mPbLoading;
	@BindView(R.id.rv_gamelist_list)
	LoadingRecyclerView mLoadingRecyclerView;
	@BindView(R.id.empty)
	View mEmptyView;

	@BindView(R.id.title)
	TextView titleText;
	@BindView(R.id.empty_txt)
	TextView mEmptyTxt;



	private GameListAdapter adapter;
	private GameListLoadMoreListener loadMoreListener;

	private final int pageSize = 20;
	/**
	 * Callers pass pageIndex++, so the current value is sent and the field moves on to the next
	 * page.
	 */
	private int pageIndex = 1;
	/**
	 * Backs the adapter directly; pages are appended in arrival order and nothing in this class
	 * removes them.
	 */
	private ArrayList<GameBean> games = new ArrayList<>();
	/**
	 * Set only when entered from a chat, and passed to the party-start screen by the Start button.
	 */
	private long dialogId;
	private boolean fromChat;
	/**
	 * Promotion mode switches the endpoint, drops agent games, hides the title, and changes both
	 * the row buttons and the detail screen.
	 */
	private boolean fromPromotion;

	public GameListFragment() {

	}

	/**
	 * args must not be null, because initData reads "enterFrom" from getArguments() without a null
	 * check.
	 */
	public static GameListFragment newInstance(Bundle args) {
		GameListFragment fragment = new GameListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		setHideHeaderView(false);
		View rootView = inflater.inflate(R.layout.fragment_game_list, container, false);
		// Binding fills the @BindView fields, so no view field can be used before this returns.
		ButterKnife.bind(this, rootView);
		return rootView;
	}

	@Override
	public void initData() {
		// enterFrom selects the mode: "enterFromChat" also reads dialogId, "enterFromPromotion"
		// hides the title, and any other value or none keeps plain list mode.
		String enter = getArguments().getString("enterFrom");
		if(!TextUtils.isEmpty(enter) && enter.equals("enterFromChat")) {
			fromChat = true;
			dialogId = getArguments().getLong("dialogId");
		}else if(!TextUtils.isEmpty(enter) && enter.equals("enterFromPromotion")){
			fromPromotion = true;
			titleText.setVisibility(View.GONE);
		}


		// The adapter and load-more listener must exist before the first load, because the load
		// callbacks use both.
		setupRecyclerView();
		// Sends page 1 and leaves pageIndex at 2, ready for the first loadMore.
		loadGames(pageIndex++,pageSize);
	}

	private void setupRecyclerView() {
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false){

			@Override
			public boolean canScrollVertically() {
				return false;
			}
		};
		mLoadingRecyclerView.setLayoutManager(linearLayoutManager);
		adapter = new GameListAdapter();
		mLoadingRecyclerView.setAdapter(adapter);
		mLoadingRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.list_divider_dp15, true));
		loadMoreListener = new GameListLoadMoreListener();
		mLoadingRecyclerView.setTailOnLoadingListener(loadMoreListener);
	}

	/**
	 * Returns the fragment's own list, so callers see each page added later, and any change they
	 * make reaches the adapter.
	 */
	public ArrayList<GameBean> getGames(){
		return games;
	}

	/**
	 * Promotion mode uses the promoted-games endpoint, every other mode the game list; both are
	 * called with category 0. A null observable sends nothing, and the progress bar stays visible.
	 */
	private void loadGames(int pageIndex, int pageSize) {
		Observable<BaseGameBean<ArrayList<GameBean>>> observable;
		if(fromPromotion){
			observable = GameApi.getCategoryGameList(pageIndex, pageSize, 0);
		}else {
			observable = GameApi.getLatestGameList(pageIndex, pageSize, 0);
		}
		// Kept so a failure can roll pageIndex back to this page; the parameter hides the field,
		// which is why the callbacks name the outer instance.
		final int requestedPage = pageIndex;
		if(observable != null) {
			// The subscription ends when the view is destroyed, so no callback arrives after that.
			observable
									.compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
									.subscribe(new BaseObserver<BaseGameBean<ArrayList<GameBean>>>() {
										@Override
										protected void onSuccess(BaseGameBean<ArrayList<GameBean>> t) throws Exception {
											// A non-zero error code counts as a failed page:
											// pageIndex goes back so the same page is asked for
											// again, and the listener is freed to retry.
											// handleResponse then shows the error toast.
											if (t.getErrorCode() != 0) {
												GameListFragment.this.pageIndex = requestedPage;
												loadMoreListener.resetLoading();
											}
											handleResponse(t);
										}

										@Override
										protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
											// Rolls back the same way as an error code; for
											// example, if page 3 fails, pageIndex goes from 4 back
											// to 3.
											GameListFragment.this.pageIndex = requestedPage;
											loadMoreListener.resetLoading();
											Toast.makeText(SGApplication.appContext, LocaleController.getString("NetworkError", R.string.NetworkError), Toast.LENGTH_SHORT).show();
											mPbLoading.setVisibility(View.GONE);
										}
									});
		}

	}

	private void handleResponse(BaseGameBean<ArrayList<GameBean>> t) {
		if (t.getErrorCode() == 0) {
			// A short page stops paging, judged on the raw server list before any filtering; for
			// example, 12 beans out of 20 means no more pages.
			if (t.getData().size() < pageSize) {
				loadMoreListener.setHasMore(false);
			}
			if(fromPromotion){
				// Agent games are left out in promotion mode, so a full page of 20 with 5 agents
				// adds 15 rows and still keeps paging.
				for (GameBean gameBean : t.getData()) {
					if(!gameBean.isAgent) games.add(gameBean);
				}
			}else{
				games.addAll(t.getData());
				// The install state is checked only outside promotion mode, where the row button
				// depends on it.
				loadInstallStatus(t.getData());
			}

			mPbLoading.setVisibility(View.GONE);
			// The check covers the whole list, not just this page, so the empty view appears only
			// when nothing has been kept at all.
			if (games.size() == 0) {
				mEmptyView.setVisibility(View.VISIBLE);
				if(fromPromotion){
					mEmptyTxt.setText(R.string.NoPromoteList);
				}else {
					mEmptyTxt.setText(R.string.NoGameList);
				}

			} else {
				mLoadingRecyclerView.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			}
		} else {
			mPbLoading.setVisibility(View.GONE);
			Toast.makeText(SGApplication.appContext, LocaleController.getString("NetworkError", R.string.NetworkError), Toast.LENGTH_SHORT).show();
		}
	}
	private void loadInstallStatus(List<GameBean> beanList){
		// Each bean of the new page is checked on RxJava's single background thread, one after
		// another. Its row is refreshed on the main thread as soon as its flag is set.
		Flowable.fromIterable(beanList)
						.map(new Function<GameBean, GameBean>() {
							@Override
							public GameBean apply(GameBean gameBean) throws Exception {
								//check if game installed
								if(DensityUtils.isAppInstalled(SGApplication.appContext, gameBean.getAndroidGamePackageName())){
									gameBean.isGameInstalled = true;
								}else{
									gameBean.isGameInstalled = false;
								}
								return gameBean;
							}
						})
						.subscribeOn(io.reactivex.schedulers.Schedulers.single())
						.compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Consumer<GameBean>() {
							@Override
							public void accept(GameBean gameBean) throws Exception {
								// The row is found by the bean's position in games, because the
								// page was appended there before this pass started.
								int index = games.indexOf(gameBean);
								adapter.notifyItemChanged(index);
							}
						});
	}

	/**
	 * Reads games directly; handleResponse and loadInstallStatus tell it when rows change.
	 */
	private class GameListAdapter extends RecyclerView.Adapter {

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflating without a parent drops the layout's own root size, so a full-width,
			// 80dp-high size is set here.
			View rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_game_list, null);
			rootView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 80.0F)));
			GameListViewHolder holder = new GameListViewHolder(rootView);
			holder.contentView = rootView.findViewById(R.id.text_content);
			holder.icon = (ImageView) rootView.findViewById(R.id.iv_item_game_list_icon);
			holder.title = (TextView) rootView.findViewById(R.id.tv_item_game_list_title);
			holder.desc = (TextView) rootView.findViewById(R.id.tv_item_game_list_desc);
			holder.actionButton = (TextView) rootView.findViewById(R.id.btn_item_game);
			return holder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			GameListViewHolder rHolder = (GameListViewHolder) holder;
			final GameBean gameBean = games.get(position);
			rHolder.title.setText(gameBean.getGameName());
			rHolder.desc.setText(gameBean.getGameDescription());
			ImageLoader.getInstance().displayRounded(getActivity(), gameBean.getIconUrl(), rHolder.icon, R.drawable.icon_default, 5);
			// Listeners are set on every bind, because holders are reused for other beans.
			rHolder.contentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openGameDetail(gameBean);
				}
			});

			// In promotion mode the button always opens the promoted detail. Otherwise, installed
			// games start a party when entered from chat or open details, and games that aren't
			// installed get a download button.
			if(fromPromotion){
				rHolder.actionButton.setText(R.string.enter);
				rHolder.actionButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openGameDetail(gameBean);
					}
				});

			}else {
				if (gameBean.isGameInstalled) {
					//enter game
					if (fromChat) {
						//start game
						rHolder.actionButton.setText(R.string.start);
						rHolder.actionButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The party screen receives the chat's dialogId and the chosen
								// bean.
								AppIntent intent = new AppIntent("org.sydetix.dao.game.GameStartPartyActivity");
								Bundle bundle = new Bundle();
								bundle.putLong("dialogId", dialogId);
								bundle.putParcelable("gameBean", gameBean);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						});
					} else {
						//open game detail
						rHolder.actionButton.setText(R.string.EnterGame);
						rHolder.actionButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								openGameDetail(gameBean);
							}
						});
					}

				} else {
					//download
					rHolder.actionButton.setText(R.string.Download);
					rHolder.actionButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The download uses the bean's game id and its Android web download
							// URL.
							GameApi.openDownload(SGApplication.appContext, gameBean.getGameId(), gameBean.getAndroidWebDownloadUrl());
						}
					});
				}
			}
		}

		@Override
		public int getItemCount() {
			return games == null ? 0 : games.size();
		}

		class GameListViewHolder extends RecyclerView.ViewHolder {
			View contentView;
			ImageView icon;
			TextView title;
			TextView desc;
			TextView actionButton;

			public GameListViewHolder(View itemView) {
				super(itemView);
			}
		}
	}

	/**
	 * Both modes pass the bean as a parcelable under "gameBean"; only the target screen differs.
	 */
	private void openGameDetail(GameBean gameBean) {
		if(fromPromotion){
			AppIntent intent = new AppIntent("org.sydetix.dao.game.GamePromoteDetailActivity");
			Bundle bundle = new Bundle();
			bundle.putParcelable("gameBean", gameBean);
			intent.putExtras(bundle);
			startActivity(intent);
		}else{
			AppIntent intent = new AppIntent("org.sydetix.dao.game.GameInfoActivity");
			Bundle bundle = new Bundle();
			bundle.putParcelable("gameBean", gameBean);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	private class GameListLoadMoreListener extends LoadingRecyclerView.LoadingListener {

		@Override
		public void loadMore() {
			// Sends the current page, then moves the field on for the next call.
			loadGames(pageIndex++,pageSize);
		}
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}
}
