/*
 * Shows the user's game promotions as a paged list, where a game can be promoted through a link
 * made by the server, and a button asks to add a new game. initData sets the header and the list,
 * then asks for page 1. The list's tail listener asks for later pages through loadPromotions,
 * which appends each page to the shared promotions list that the adapter reads. pageIndex holds
 * the next page to request and is rolled back when a page fails. Each row's promote button fetches
 * a URL for its game and opens it in a viewing app.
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
import android.view.MenuItem;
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
import org.sydetix.foundation.net.http.bean.GameGeneralize;
import org.sydetix.foundation.net.http.support.BaseObserver;
import org.sydetix.foundation.ui.widget.LoadingRecyclerView;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.LocaleController;

public class GamePromotingFragment extends BaseFragment {

	@BindView(R.id.pb_game_promoting_loading)
	ProgressBar mPbLoading;
	@BindView(R.id.rv_game_promoting_list)
	LoadingRecyclerView loadingRecyclerView;
	@BindView(R.id.empty)
	View emptyView;
	@BindView(R.id.btn_game_promoting_applynewgame)
	Button mBtnApplyNewGame;

	private GamePromotingAdapter adapter;
	private GamePromotingLoadMoreListener loadMoreListener;

	private final int pageSize = 20;
	private int pageIndex = 1;
	/**
	 * Backs the adapter; pages are appended in order and nothing in this class removes them.
	 */
	private ArrayList<GameGeneralize> promotions = new ArrayList<>();

	@Override
	public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_game_promoting, container, false);
		ButterKnife.bind(this, rootView);
		return rootView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home is routed to onBackPressed, and the item is still passed on to the superclass.
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void initData() {
		setupHeaderView("业务管理");
		// The list is set up first, because the load callbacks use the adapter and the listener.
		setupRecyclerView();
		// Sends page 1 and leaves pageIndex at 2.
		loadPromotions(pageIndex++, pageSize);
	}

	@OnClick(R.id.btn_game_promoting_applynewgame)
	void onPromteClicked(){
		AppIntent intent = new AppIntent("org.sydetix.dao.game.GameSearchActivity");
		Bundle bundle = new Bundle();
		// Tells the search screen it was opened from here, using the value "enterFromPromote".
		bundle.putString("enterFrom", "enterFromPromote");
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void loadPromotions(int pageIndex, int pageSize) {
		// A null observable skips the request and leaves the progress bar visible.
		Observable<ArrayList<GameGeneralize>> observable = GameApi.getGeneralizeGameList(pageIndex, pageSize);
		if(observable!=null){
			// Results move to the main thread and stop arriving once the view is destroyed.
			observable
							.observeOn(AndroidSchedulers.mainThread())
							.compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
							.subscribe(new BaseObserver<ArrayList<GameGeneralize>>() {
								@Override
								protected void onSuccess(ArrayList<GameGeneralize> t) throws Exception {

									// A page shorter than 20 ends paging; for example, 7 results
									// stop it and 20 keep it going.
									if (t.size() < pageSize) {
										loadMoreListener.setHasMore(false);
									}

									mPbLoading.setVisibility(View.GONE);
									// An empty page shows the empty view only when no
									// promotions have been loaded yet.
									if (t.size() == 0) {
										emptyView.setVisibility(promotions.isEmpty() ? View.VISIBLE : View.GONE);

									} else {
										emptyView.setVisibility(View.GONE);
										promotions.addAll(t);
										loadingRecyclerView.setVisibility(View.VISIBLE);
										adapter.notifyDataSetChanged();
									}
								}

								@Override
								protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
									Toast.makeText(SGApplication.appContext, LocaleController.getString("NetworkError", R.string.NetworkError), Toast.LENGTH_SHORT).show();
									mPbLoading.setVisibility(View.GONE);
									// A failure shows the empty view only when no earlier
									// pages loaded, and the failed page is requested again next time.
									GamePromotingFragment.this.pageIndex = pageIndex;
									// Frees the listener so the next scroll to the tail asks
									// again.
									loadMoreListener.resetLoading();
									emptyView.setVisibility(promotions.isEmpty() ? View.VISIBLE : View.GONE);
								}
							});
		}
	}





	private void setupRecyclerView() {
		LinearLayoutManager manager = new LinearLayoutManager(getContext());
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		loadingRecyclerView.setLayoutManager(manager);
		adapter = new GamePromotingAdapter();
		loadingRecyclerView.setAdapter(adapter);
		// Unlike the game list, this list keeps its default scrolling.
		loadingRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.list_divider_dp15));
		loadMoreListener = new GamePromotingLoadMoreListener();
		loadingRecyclerView.setTailOnLoadingListener(loadMoreListener);
	}

	private class GamePromotingAdapter extends RecyclerView.Adapter {

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflated without a parent, so the full-width, 80dp row size is set explicitly.
			View rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_game_promoting, null);
			rootView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 80.0F)));
			GamePromotingViewHolder holder = new GamePromotingViewHolder(rootView);
			holder.contentView = rootView.findViewById(R.id.text_content);
			holder.icon = (ImageView) rootView.findViewById(R.id.iv_item_game_promoting_icon);
			holder.title = (TextView) rootView.findViewById(R.id.tv_item_game_promoting_title);
			holder.desc = (TextView) rootView.findViewById(R.id.tv_item_game_promoting_desc);
			holder.promoteButton = (Button) rootView.findViewById(R.id.btn_item_game_promoting_promote);

			return holder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			GamePromotingViewHolder rHolder = (GamePromotingViewHolder) holder;
			rHolder.title.setText(promotions.get(position).gameName);
			rHolder.desc.setText(promotions.get(position).gameDescription);
			ImageLoader.getInstance().displayRounded(getActivity(), promotions.get(position).iconUrl, rHolder.icon, R.drawable.icon_default, 5);
			// The click reads promotions at the bound position when it fires, not when the row was
			// bound.
			rHolder.promoteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each click sends a new request for that game's URL, which ends if the view
					// is destroyed.
					GameApi.fetchGeneralizeUrl(promotions.get(position).gameId)
									.compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
									.observeOn(AndroidSchedulers.mainThread())
									.subscribe(new Consumer<String>() {
										@Override
										public void accept(String url) throws Exception {
											// A non-empty URL opens in whatever app handles
											// viewing it; an empty URL or any error shows the
											// server-error toast.
											if(!TextUtils.isEmpty(url)) {
												Uri uri = Uri.parse(url);
												Intent intent = new Intent(Intent.ACTION_VIEW, uri);
												startActivity(intent);
											}else{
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
			});
		}

		@Override
		public int getItemCount() {
			return promotions == null ? 0 : promotions.size();
		}

		class GamePromotingViewHolder extends RecyclerView.ViewHolder {
			View contentView;
			ImageView icon;
			TextView title;
			TextView desc;
			Button promoteButton;

			public GamePromotingViewHolder(View itemView) {
				super(itemView);
			}

		}
	}

	private class GamePromotingLoadMoreListener extends LoadingRecyclerView.LoadingListener {

		@Override
		public void loadMore() {
			// Sends the current page, then moves the field on for the next call.
			loadPromotions(pageIndex++, pageSize);
		}
	}
}
