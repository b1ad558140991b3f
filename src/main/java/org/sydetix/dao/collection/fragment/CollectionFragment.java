/*
 * Shows the saved items as a paged list with an empty state, a search action and a selection bar.
 * setupList loads the first 20 items from the database into a list that the adapter shares, and
 * LoadMoreListener appends further pages keyed by the last item's id. EventBus events, registered
 * from onCreate, remove items and switch selection mode. updateEmptyState is rerun after loading
 * and removal to keep the list, the empty view and the search item consistent.
 */
package org.sydetix.dao.collection.fragment;

import io.reactivex.functions.Consumer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.dao.collection.CollectionSearchActivity;
import org.sydetix.dao.collection.action.CollectionAction;
import org.sydetix.dao.collection.helper.CollectionHelper;
import org.sydetix.dao.dialogs.selection.CollectionShowInfo;
import org.sydetix.dao.dialogs.selection.SelectCounter;
import org.sydetix.dao.setting.util.adapter.CollectionAdapter;
import org.sydetix.foundation.db.greendao.bean.Collection;
import org.sydetix.foundation.ui.widget.SpaceItemDecoration;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class CollectionFragment extends BaseFragment implements View.OnClickListener{
    @BindView(R.id.listView)
    RecyclerView listView;
    @BindView(R.id.lv_empty)
    LinearLayout lvEmpty;
    @BindView(R.id.layout_more)
    ViewStub viewStub;

    private View rootView;
    private ViewGroup moreBarContainer;
    private ImageView resendImage;
    private ImageView deleteImage;
    private CollectionAdapter adapter;
    private ArrayList<Collection> collections;
    private LinearLayoutManager layoutManager;
    /**
     * Null until the options menu is created, which is why updateEmptyState checks it.
     */
    MenuItem searchMenuItem;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflate) {
        super.onCreateOptionsMenu(menu, inflate);
        inflate.inflate(R.menu.header_right_btn, menu);
        searchMenuItem = menu.findItem(R.id.toolbar_right_icon);
        searchMenuItem.setIcon(R.drawable.icon_find_white);
        searchMenuItem.setTitle(R.string.Search);

        // The menu may be created after setupList has run, so the search item's visibility is
        // applied again once the item exists.
        updateEmptyState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.toolbar_right_icon: {
                Intent intent = new Intent(getActivity(), CollectionSearchActivity.class);
                startActivity(intent);
                break;
            }
            case android.R.id.home: {
                onBackPressed();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check avoids a second registration, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_collection, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void initData() {
        setupHeaderView(getString(R.string.collection));
        setupList();
    }

    private void setupList() {
        collections = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getContext());
        // Only the first 20 items are read here. The adapter keeps this same list, so edits to
        // collections followed by notify calls update the view.
        collections.addAll(DbOperationCenter.getInstance().getCollections(20));
        adapter = new CollectionAdapter((BaseActivity) getActivity(), collections);
        listView.setAdapter(adapter);
        listView.setLayoutManager(layoutManager);
        listView.addItemDecoration(new SpaceItemDecoration(16, 12, 16, 0));
        listView.addOnScrollListener(new LoadMoreListener());

        updateEmptyState();
    }

    private void updateEmptyState() {
        // A null or empty list shows the empty view and also hides the search item.
        if (collections == null || collections.size() <= 0) {
            lvEmpty.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            if (searchMenuItem != null) {
                searchMenuItem.setVisible(false);
            }
        } else {
            listView.setVisibility(View.VISIBLE);
            lvEmpty.setVisibility(View.GONE);
            if (searchMenuItem != null) {
                searchMenuItem.setVisible(true);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(CollectionAction collectionEvent) {
        // Only type 1 events with a Collection payload are handled, and they remove the matching
        // item. collections is checked because events can arrive from onCreate on, before
        // setupList runs.
        if (collectionEvent.getType() == 1
                && collectionEvent.getPayload() instanceof Collection && collections != null) {
            Collection payload = (Collection) collectionEvent.getPayload();
            // indexOf matches by equals, and only the first match is removed; an item that is not
            // in the list is ignored.
            int index = collections.indexOf(payload);
            if (-1 != index) {
                collections.remove(index);
                adapter.notifyItemRemoved(index);
                updateEmptyState();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void msgMoreAction(CollectionShowInfo action) {
        // The selection counter is reset on every show or hide.
        SelectCounter.count = 0;
        if (adapter != null) {
            adapter.applyShowInfo(action);
            adapter.notifyDataSetChanged();
            // The bar is inflated from the stub only on the first show, since a ViewStub inflates
            // once. A hide that arrives before any show leaves the bar untouched.
            if (action.show || moreBarContainer != null) {
                if (moreBarContainer == null) {
                    viewStub.inflate();
                    moreBarContainer = rootView.findViewById(R.id.more_bar_container);
                    resendImage = rootView.findViewById(R.id.image_more_resend);
                    deleteImage = rootView.findViewById(R.id.image_more_delete);
                    resendImage.setOnClickListener(this);
                    deleteImage.setOnClickListener(this);
                }

                if (action.show) {
                    moreBarContainer.setVisibility(View.VISIBLE);
                } else {
                    moreBarContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    private class LoadMoreListener extends RecyclerView.OnScrollListener {

        /**
         * Set by the latest onScrolled call, so only a scroll that moved down can trigger loading.
         */
        private boolean scrolledDown;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            scrolledDown = dy > 0;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE && scrolledDown) {
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Loading starts when the last visible position reaches the end; for example, 20
                // items with position 19 visible gives 19 >= 19.
                if (lastVisibleItem >= collections.size() - 1) {
                    loadMoreCollections();
                }
            }
        }
    }

    private void loadMoreCollections() {
        // The last item's id is the cursor for the next 20 items. The chain is disposed on
        // DESTROY, and results arrive on the main thread.
        CollectionHelper.loadCollections(
                collections.get(collections.size() - 1).getId().longValue(),
                20).compose(bindUntilEvent(com.trello.rxlifecycle2.android.FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o1) throws Exception {
                        appendCollections((List) o1);
                    }

                    public void appendCollections(List<Collection> list) throws Exception {
                        // An empty page adds nothing. Otherwise the inserted range starts at the
                        // old size, so 20 items held plus 5 loaded notifies positions 20 to 24.
                        if (list.size() > 0) {
                            int startIndex = collections.size();
                            collections.addAll(list);
                            adapter.notifyItemRangeInserted(startIndex, list.size());
                        }

                    }
                });
    }

    @Override
    public void onClick(View view) {
        // The more-bar buttons have no action bound
        switch (view.getId()) {
            default:
                return;
        }
    }

    @Override
    public boolean onBackPressed() {
        // In selection mode, back leaves that mode the same way a hide event does and is consumed;
        // otherwise it goes to the superclass.
        if (adapter.isInSelectionMode()) {
            msgMoreAction(new CollectionShowInfo(false));
            return true;
        }
        return super.onBackPressed();
    }
}
