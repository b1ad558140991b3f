/*
 * Searches saved collections by typed keyword or lists one chosen category. Input changes are
 * debounced by 300 ms. They then update keyword and the clear icon on the main thread, query the
 * database on an io thread, and render on the main thread until the activity is destroyed. Tapping
 * a category sets searchType, shows its label and clears the input, which sends a new text change
 * through the pipeline. EventBus events of type 1 drop a removed item from the list, and type 2
 * closes the screen.
 */
package org.sydetix.dao.collection;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.R;
import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.collection.action.CollectionAction;
import org.sydetix.dao.common.model.TextLinkUtils;
import org.sydetix.dao.setting.util.adapter.CollectionSearchAdapter;
import org.sydetix.foundation.db.greendao.bean.Collection;
import org.sydetix.foundation.ui.widget.SpaceItemDecoration;
import org.sydetix.foundation.utils.ConsumerObserver;

public class CollectionSearchActivity extends BaseActivity {

    @BindView(R.id.et_search_input)
    EditText mEtInput;

    @BindView(R.id.img_search_del)
    ImageView mDelIcon;
    @BindView(R.id.tv_title_key)
    TextView titleKeyText;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.listView)
    RecyclerView listView;
    @BindView(R.id.search_nav)
    View navView;

    private CollectionSearchAdapter adapter;
    /**
     * Backing list of the adapter. It is cleared and refilled in place, never replaced, so the
     * adapter keeps the same reference.
     */
    private ArrayList<Collection> results;
    /**
     * Latest input text, or "" when empty. showEmptyState uses it to choose its message.
     */
    private String keyword;

    // 100 searches by keyword, any other value lists collections of that type
    private int searchType = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_search);
        ButterKnife.bind(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initResultList();
        initSearchInput();
    }

    private void initResultList() {
        results = new ArrayList<>();
        adapter = new CollectionSearchAdapter(this, results);
        listView.setAdapter(adapter);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.addItemDecoration(new SpaceItemDecoration(16, 12, 16, 0));
    }

    @OnClick(R.id.tv_search_cancel)
    public void clickCancel() {
        finish();
    }

    private void initSearchInput() {
        // textChanges also emits the current text on subscribe, so opening the screen runs one
        // empty query after 300 ms and shows the navigation. Debounce emits on a background
        // scheduler, which is why the pipeline switches to the main thread before touching views.
        com.jakewharton.rxbinding2.widget.RxTextView.textChanges(mEtInput)
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function()
                {
                    @Override
					public Object apply(Object o1) throws Exception
                    {
                        return applyKeyword((CharSequence) o1);
                    }

					public CharSequence applyKeyword(CharSequence charSequence)
							throws Exception
                    {
                        // For example, typing "ab" quickly gives one emission of "ab" once input
                        // pauses for 300 ms. That sets keyword to "ab" and shows the clear icon.
                        if (charSequence.length() > 0) {
                            keyword = String.valueOf(charSequence);
                            mDelIcon.setVisibility(View.VISIBLE);
                        } else {
                            keyword = "";
                            // With empty text the clear icon copies the label's visibility, so it
                            // stays available exactly when a category can still be cleared.
                            mDelIcon.setVisibility(titleKeyText.getVisibility());
                        }
                        return charSequence;
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Function()
                {
                    @Override
					public Object apply(Object o1) throws Exception
                    {
                        return queryResults((CharSequence) o1);
                    }

					public List<Collection> queryResults(CharSequence charSequence)
							throws Exception
                    {
                        // In category mode the text is ignored. With searchType 400, every change
                        // runs getCollectionsByType(400), whatever has been typed.
                        return searchType == 100 ? queryByKeyword(charSequence)
                                : queryByType(searchType);
                    }
                })
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ConsumerObserver(new Consumer(){

                    @Override
					public void accept(Object o) throws Exception
					{
						showResults((List<Collection>) o);
					}


					public void showResults(List<Collection> objects)
							throws Exception
					{
						// Clearing first means old and new results never mix, and an empty result
						// empties the list.
						results.clear();
						if (objects != null && objects.size() > 0) {
							navView.setVisibility(View.GONE);
							tvEmpty.setVisibility(View.GONE);
							results.addAll(objects);
						} else {
							showEmptyState();
						}
						// Called on both branches, so an empty result also removes old rows from
						// the screen.
						adapter.notifyDataSetChanged();
					}
				}));
        mEtInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting on ACTION_UP handles each delete press once. Returning false leaves
                // normal key handling in place.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
                    if (titleKeyText.getVisibility() == View.VISIBLE && TextUtils.isEmpty(mEtInput.getText())) {
                        // Passing mDelIcon selects the img_search_del branch, which drops the
                        // category and returns to keyword search.
                        clickSearchType(mDelIcon);
                    }
                }
                return false;
            }
        });
    }


    /**
     * Three cases. A keyword shows find_record_none with the keyword filled in and marked by a
     * span that has a null callback. A category with no items shows find_record_none2. Otherwise
     * the navigation is shown again.
     */
    private void showEmptyState() {
        if (!TextUtils.isEmpty(keyword)) {
            navView.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
            String emptyStr = getString(R.string.find_record_none);
            emptyStr = String.format(emptyStr, keyword);
            tvEmpty.setText(TextLinkUtils.createCallbackSpan(emptyStr, keyword, null));
        } else if (titleKeyText.getVisibility() == View.VISIBLE) {
            navView.setVisibility(View.GONE);
            tvEmpty.setText(R.string.find_record_none2);
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            navView.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.img_search_del, R.id.search_image, R.id.search_video, R.id.search_file, R.id.search_link})
    public void clickSearchType(View view) {
        // img_search_del returns to keyword mode and hides the label. Each category view stores
        // its code (200 Photo, 400 Video, 600 File, 1000 Link) and shows that label.
        switch (view.getId()) {
            case R.id.img_search_del:
                searchType = 100;
                titleKeyText.setVisibility(View.GONE);
                break;
            case R.id.search_image:
                searchType = 200;
                titleKeyText.setVisibility(View.VISIBLE);
                titleKeyText.setText(getString(R.string.Photo));
                break;
            case R.id.search_video:
                searchType = 400;
                titleKeyText.setVisibility(View.VISIBLE);
                titleKeyText.setText(getString(R.string.Video));
                break;
            case R.id.search_file:
                searchType = 600;
                titleKeyText.setVisibility(View.VISIBLE);
                titleKeyText.setText(getString(R.string.File));
                break;
            case R.id.search_link:
                searchType = 1000;
                titleKeyText.setVisibility(View.VISIBLE);
                titleKeyText.setText(getString(R.string.Link));
                break;
        }
        // Clearing the text sends a change through textChanges. After the debounce, the pipeline
        // re-queries with the new searchType, which is how a category's list gets loaded.
        mEtInput.setText("");
    }

    private List<Collection> queryByType(int searchType) {
        // A non-positive type returns an empty list without touching the database.
        return searchType <= 0 ? new ArrayList<Collection>() : DbOperationCenter.getInstance().getCollectionsByType(searchType);
    }

    private List<Collection> queryByKeyword(CharSequence charSequence) {
        // Empty input returns an empty list without a query, so clearing the keyword leads to the
        // empty state.
        return TextUtils.isEmpty(charSequence) ? new ArrayList<Collection>() : DbOperationCenter.getInstance().getCollectionsByKey(charSequence.toString());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeActivity(CollectionAction event) {
        if (event.getType() == 2) {//退出此界面
            finish();
        }
    }

    /**
     * EventBus calls both CollectionAction subscribers for every event; each acts only on its own
     * type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(CollectionAction collectionEvent) {
        if (collectionEvent.getType() == 1 && collectionEvent.getPayload() instanceof Collection
                && results != null) {
            Collection collection = (Collection) collectionEvent.getPayload();
            // indexOf compares with Collection.equals, and nothing happens when the item is not
            // listed. Removing by index lets notifyItemRemoved animate just that row.
            int index = results.indexOf(collection);
            if (-1 != index) {
                results.remove(index);
                adapter.notifyItemRemoved(index);
                // Removing the last row switches to the same empty state a query with no results
                // would show.
                if (results.isEmpty())
                    showEmptyState();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing here stops events from reaching a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
