/*
 * Hosts a search screen that queries contacts and group chats as the user types, and shows each
 * result list in its own fragment. Each text change cancels the previous query and resets both
 * fragments, then zips the two searches so their results arrive together. setSearchState switches
 * a shared overlay between loading, no-result and hidden. Both fragments are reached only through
 * SearchResultListener, and both subscriptions made here are bound to the activity's DESTROY
 * event.
 */
package org.sydetix.dao.common.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.contacts.ContactSearch;

public class SearchDialogActivity extends BaseActivity {

    @BindView(R.id.layout_search_dialog_searching_none)
    View mSearchingNoResult;

    @BindView(R.id.layout_search_dialog_contact_container)
    FrameLayout mLayoutContact;
    @BindView(R.id.layout_search_dialog_groupchat_container)
    FrameLayout mLayoutGroupChat;
    @BindView(R.id.img_search_del)
    ImageView mDelIcon;
    @BindView(R.id.tv_search_cancel)
    TextView mCancel;
    @BindView(R.id.pb_search_dialog_loading)
    ProgressBar mPbLoading;
    @BindView(R.id.tv_search_dialog_no_result)
    TextView mTvNoResult;

    @BindView(R.id.et_search_input)
    EditText mEtInput;
    /**
     * Held as the listener interface, so the activity calls only reset and setResults on the
     * fragments.
     */
    private SearchResultListener contactFragment;
    private SearchResultListener groupChatFragment;
    /**
     * The latest zipped search. It is disposed before each new query, so a result for older input
     * is not delivered after newer typing.
     */
    private Disposable mSearchDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_dialog);
        ButterKnife.bind(this);
        initFragments();
        initSearchInput();
    }

    /**
     * Creates both fragments and places them in their containers, tagged with their class simple
     * names. This must run after ButterKnife.bind and before initSearchInput, because the watcher
     * calls reset on the fragments.
     */
    private void initFragments() {
        SearchLocalContactFragment contactFragment = new SearchLocalContactFragment();
        this.contactFragment = contactFragment;
        showFragment(R.id.layout_search_dialog_contact_container, contactFragment,
                SearchLocalContactFragment.class.getSimpleName());

        SearchGroupChatFragment groupChatFragment = new SearchGroupChatFragment();
        this.groupChatFragment = groupChatFragment;
        showFragment(R.id.layout_search_dialog_groupchat_container, groupChatFragment,
                SearchGroupChatFragment.class.getSimpleName());
    }

    private void initSearchInput() {
        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                final String inputText = s.toString();
                // The delete icon is visible only while the box holds text.
                if (TextUtils.isEmpty(inputText)) {
                    mDelIcon.setVisibility(View.GONE);
                } else {
                    mDelIcon.setVisibility(View.VISIBLE);
                }

                if (mSearchDisposable != null) {
                    mSearchDisposable.dispose();
                }
                // reset view
                setSearchState(false, false);
                // Both fragments are reset on every change, including clearing the text, so
                // emptying the box hides earlier results.
                contactFragment.reset();
                groupChatFragment.reset();

                if (!TextUtils.isEmpty(inputText)) {
                    setSearchState(true, false);
                    // zip waits for both searches and emits one list with the contact results at
                    // index 0 and the group chat results at index 1, which is the order
                    // showResults reads them in.
                    mSearchDisposable = Observable.zip(ContactSearch.searchContactsAndDialogs(inputText, true),
                            ContactSearch.searchGroupsAndMembers(inputText, true),
                            new BiFunction<ArrayList<SearchItem>, ArrayList<SearchItem>, List>() {
                                @Override
                                public List apply(ArrayList<SearchItem> contactResults, ArrayList<SearchItem> groupChatResults) throws Exception {
                                    List list = new ArrayList();
                                    list.add(contactResults);
                                    list.add(groupChatResults);
                                    return list;
                                }
                            })
                            .compose(SearchDialogActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<List>() {
                                @Override
                                public void accept(List list) throws Exception {
                                    showResults(list);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // On error the overlay is hidden, and both fragments stay in
                                    // their reset state.
                                    setSearchState(false, false);
                                }
                            });

                }
            }
        });

        // The keyboard appears after a 300 ms delay. The timer is also bound to DESTROY, so it
        // does not fire after the activity is gone.
        Observable.timer(300, TimeUnit.MILLISECONDS)
                .compose(SearchDialogActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        showKeyboard(mEtInput);
                    }
                });
    }

    /**
     * Expects the two-element list built by the zip, and ignores a null or empty list. The
     * fragments get results when at least one side has items; when both are empty, the no-result
     * text shows instead. For example, 2 contacts and 0 groups hides the overlay, and
     * SearchGroupChatFragment ignores its empty list and stays hidden after its reset.
     */
    private void showResults(List all) {
        if (all == null || all.isEmpty()) {
            return;
        }

        ArrayList<SearchItem> contactResult = (ArrayList<SearchItem>) all.get(0);
        ArrayList<SearchItem> groupChatResult = (ArrayList<SearchItem>) all.get(1);
        boolean noResult = (contactResult.isEmpty() && groupChatResult.isEmpty());
        if (!noResult) {
            setSearchState(false, false);
            contactFragment.setResults(contactResult);
            groupChatFragment.setResults(groupChatResult);
        } else {
            setSearchState(false, true);
        }
    }

    /**
     * The overlay is visible if either flag is set, and the progress bar and no-result text each
     * follow their own flag. For example, (true, false) shows the overlay with only the progress
     * bar, and (false, false) hides it.
     */
    private void setSearchState(boolean isSearching, boolean showNoResult) {
        if (isSearching || showNoResult) {
            mSearchingNoResult.setVisibility(View.VISIBLE);
        } else {
            mSearchingNoResult.setVisibility(View.GONE);
        }

        if (isSearching) {
            mPbLoading.setVisibility(View.VISIBLE);
        } else {
            mPbLoading.setVisibility(View.GONE);
        }

        if (showNoResult) {
            mTvNoResult.setVisibility(View.VISIBLE);
        } else {
            mTvNoResult.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.img_search_del, R.id.tv_search_cancel})
    protected void onClickEvent(View view) {
        // Clearing the text fires afterTextChanged, which resets the results and hides the delete
        // icon; cancel closes the activity.
        switch (view.getId()) {
            case R.id.img_search_del:
                if (mEtInput != null)
                    mEtInput.setText("");

                break;

            case R.id.tv_search_cancel:
                finish();
                break;

        }
    }
}
