/*
 * Screen that searches users or chats as the user types and opens whichever row is tapped. The
 * "search_mode" intent extra picks one of four modes. A TextWatcher on the search box forwards
 * each edit to the inner adapter, which runs a ContactSearch query, receives the results on the
 * main thread and rebuilds the list. In the remote, paged mode, the pageNo, pageSize, loadState
 * and lastQuery fields are shared by the watcher, the adapter and the scroll listener. They decide
 * which page to request, whether more pages exist and whether a late reply still matches the
 * current query. Contact events arriving over EventBus update matching users in the list, and taps
 * open a user, friend-request or chat screen through AppIntent actions.
 */
package org.sydetix.dao.contacts.view;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.common.model.TextLinkUtils;
import org.sydetix.dao.common.search.SearchItem;
import org.sydetix.dao.contacts.ContactManager;
import org.sydetix.dao.contacts.ContactSearch;
import org.sydetix.dao.contacts.model.ContactEvent;
import org.sydetix.dao.contacts.model.PhoneContact;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.utils.LogUtils;
import org.telegram.messenger.LocaleController;
import org.telegram.ui.Cells.SGDialogCell;
import org.telegram.ui.Cells.UserCell;

/**
 * The unchecked warning is suppressed because the search observables are consumed through raw
 * Consumer callbacks, and each emitted Object is cast to ArrayList<SearchItem>.
 */
@SuppressWarnings("unchecked")
public class SearchFriendActivity extends BaseActivity {

    @BindView(R.id.et_search_friend)
    EditText mSearchEdit;

    @BindView(R.id.ll_search_phone_book)
    LinearLayout mSearchFromPhoneBook;

    @BindView(R.id.rv_search_friend)
    RecyclerView mSearchList;

    @BindView(R.id.tv_search_cancel)
    TextView mCancel;

    @BindView(R.id.tv_search_no_result)
    TextView mNoResultText;

    @BindView(R.id.iv_search_del)
    ImageView mDelIcon;

    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    @BindView(R.id.ll_search_menu)
    LinearLayout mMenuLayout;

    @BindView(R.id.ll_search_phone_preview)
    LinearLayout mPhoneNumberPreview;

    @BindView(R.id.tv_search_phone_user)
    TextView mPhoneText;

    /**
     * Created in setupResultList during onCreate, so any code that runs after onCreate can use it
     * without a null check, except onResume.
     */
    private SearchAdapter adapter;

    private LinearLayoutManager layoutManager;

    /**
     * One of the SEARCH_MODE_* values from the adapter, read once from the intent. The adapter
     * keeps its own mode, which can later switch to the server mode while this field stays
     * unchanged.
     */
    private int searchMode;

    /**
     * The 1-based page requested by the next remote search. Scrolling to the end advances it, and
     * typing a different query resets it to 1.
     */
    private int pageNo = 1;
    /**
     * Page size sent to the remote search. A reply with fewer rows than this means there are no
     * further pages.
     */
    private int pageSize = 15;
    /**
     * Set only by the remote-search callbacks. While it is GONE, the scroll listener stops
     * requesting further pages.
     */
    private SearchState loadState = SearchState.NONE;

    private String lastQuery; // 判断是否是要load查询的是否是最新的关键字

    /**
     * Holds every search subscription so that onDestroy can dispose of the pending ones together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Paging state for the remote search. HASMORE follows a full page, GONE follows a short or
     * empty page, NETERR follows an error, and NONE is the value before any reply.
     */
    private enum SearchState {
        NONE,
        GONE,
        HASMORE,
        NETERR
    }

    /**
     * Keeps the contactStatus of listed users in step with friend changes made elsewhere. Only the
     * first item whose uin matches is changed, and it is changed only while the list shows
     * contacts. Delivery starts after the registration in onCreate and stops after onDestroy
     * unregisters.
     */
    @Subscribe
    public void didReceivedNotification(ContactEvent contactEvent) {
        if (contactEvent.type == ContactEvent.EventType.ContactAddNew) {
            long uin = contactEvent.userId;
            // The unconditional cast to User below relies on the contacts list type holding only
            // User data.
            if (adapter.getListType() == SearchAdapter.SEARCH_LIST_CONTACTS && adapter.getItems() != null) {
                for (SearchItem item : adapter.getItems()) {
                    User user = (User) item.data;
                    if (uin == user.uin) {
                        // Changing the field in place and then notifying the adapter makes the
                        // bound cell redraw with the new status.
                        user.contactStatus = 5;
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        } else if (contactEvent.type == ContactEvent.EventType.DeleteFriend) {
            long uin = contactEvent.userId;

            if (adapter.getListType() == SearchAdapter.SEARCH_LIST_CONTACTS && adapter.getItems() != null) {
                for (SearchItem item : adapter.getItems()) {
                    User user = (User) item.data;
                    if (uin == user.uin) {
                        // Mirror of the add branch above, with a different status value for a
                        // deleted friend.
                        user.contactStatus = 1;
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friend);
        ButterKnife.bind(this);
        // Defaults to the local user mode when the caller passes no mode.
        searchMode = getIntent().getIntExtra("search_mode", SearchAdapter.SEARCH_MODE_USER);

        // The hint setup must run after ButterKnife.bind, because it writes to the bound views and
        // attaches the text listeners.
        setupSearchHint();

        setupResultList();

        // The isRegistered guard avoids the exception EventBus throws when the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * In chat mode the list is rebound on return from another screen. onBindViewHolder prefers the
     * cached dialog, so changes made in a chat appear in its row.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            if (searchMode == SearchAdapter.SEARCH_MODE_CHAT) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Chooses the hint and the no-result text for the mode, then wires the text and editor-action
     * listeners that drive the searches.
     */
    private void setupSearchHint() {
        String hintMsg = "";
        if (searchMode == SearchAdapter.SEARCH_MODE_USER || searchMode == SearchAdapter.SEARCH_MODE_COMMON) {
            hintMsg = LocaleController.getString("Search", R.string.Search);
            mNoResultText.setText(R.string.UserInexistence);
        } else if (searchMode == SearchAdapter.SEARCH_MODE_SERVER) {
            hintMsg = LocaleController.getString("SearchContactPhoneXianliaoIdTips",
                    R.string.SearchContactPhoneXianliaoIdTips);
            mNoResultText.setText(R.string.UserInexistence);
        } else if (searchMode == SearchAdapter.SEARCH_MODE_CHAT) {
            hintMsg = LocaleController.getString("SearchTips", R.string.SearchTips);
            mNoResultText.setText(R.string.NoResult);
        }

        mSearchEdit.setHint(hintMsg);

        // Each keystroke triggers a new search. Empty text clears the list instead, because
        // loadData treats a null query as a reset.
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The no-result text is hidden on every edit. showLoading(false) shows it again
                // once a search finishes with no rows.
                mNoResultText.setVisibility(View.GONE);
                String text = charSequence.toString();

                if (searchMode == SearchAdapter.SEARCH_MODE_USER) {
                    if (!TextUtils.isEmpty(text)) {
                        mDelIcon.setVisibility(View.VISIBLE);
                        adapter.search(searchMode, text);
                    } else {
                        mDelIcon.setVisibility(View.GONE);
                        adapter.search(searchMode, null);
                    }
                } else if (searchMode == SearchAdapter.SEARCH_MODE_COMMON) {
                    if (!TextUtils.isEmpty(text)) {
                        mDelIcon.setVisibility(View.VISIBLE);
                        adapter.searchByQuery(text);
                    } else {
                        mDelIcon.setVisibility(View.GONE);
                        adapter.searchByQuery(null);
                    }
                } else if (searchMode == SearchAdapter.SEARCH_MODE_SERVER) {
                    // In server mode the phone-book entry hides while text is present, and the
                    // typed text is copied into the phone preview row.
                    if (!TextUtils.isEmpty(text)) {
                        mDelIcon.setVisibility(View.VISIBLE);
                        mSearchFromPhoneBook.setVisibility(View.GONE);
                        mPhoneText.setText(text);
                        // 改变查询关键字，重置页码为1
                        if (!text.equals(lastQuery)) {
                            pageNo = 1;
                        }
                        // Remote queries start only at eight or more characters. For example,
                        // "1234567" clears the list, while "12345678" requests page pageNo with
                        // that exact text.
                        if (text.length() >= 8) {
                            adapter.searchByQuery(text);
                        } else {
                            adapter.clearItems();
                        }
                    } else {
                        // Emptying the box restores the menu and the phone-book entry, and drops
                        // any remote results.
                        mMenuLayout.setVisibility(View.VISIBLE);
                        mDelIcon.setVisibility(View.GONE);
                        mPhoneText.setText("");
                        adapter.clearItems();
                        mSearchFromPhoneBook.setVisibility(View.VISIBLE);
                    }
                } else if (searchMode == SearchAdapter.SEARCH_MODE_CHAT) {
                    if (!TextUtils.isEmpty(text)) {
                        mDelIcon.setVisibility(View.VISIBLE);
                        adapter.search(searchMode, text);
                    } else {
                        mDelIcon.setVisibility(View.GONE);
                        adapter.search(searchMode, null);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        //设置EditText输入监控
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Returning true consumes every editor action. In server mode, a trimmed keyword
            // shorter than eight characters only shows a not-found message, since the searching
            // itself is done by the text watcher.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (searchMode == SearchAdapter.SEARCH_MODE_SERVER) {
                    String keyword = mSearchEdit.getText().toString().trim();
                    if (keyword.length() < 8) {
                        showMessage(getString(R.string.UserInexistence));
                    }
                }
                return true;
            }
        });
    }

    private void setupResultList() {
        // The keyboard opens right away so the user can type without tapping the field first.
        showKeyboard(mSearchEdit);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSearchList.setLayoutManager(layoutManager);

        // The menu with the phone entries is visible from the start only in server mode.
        if (searchMode == SearchAdapter.SEARCH_MODE_SERVER) {
            mMenuLayout.setVisibility(View.VISIBLE);
        }
        adapter = new SearchAdapter(this, searchMode);
        mSearchList.setAdapter(adapter);
        // The scroll listener fetches further remote pages once the list reaches its end.
        mSearchList.addOnScrollListener(new SearchScrollListener());
    }

    /**
     * Passing true shows the spinner and hides the no-result text. Passing false hides the spinner
     * and shows the no-result text only when the adapter reports zero rows. In user mode the count
     * is never below one, because the server-search row is always added, so the text stays hidden
     * there.
     */
    private void showLoading(boolean isStart) {
        if (isStart) {
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            if (mNoResultText != null) {
                mNoResultText.setVisibility(View.GONE);
            }
        } else {
            if (mNoResultText != null) {
                if (adapter.getItemCount() > 0) {
                    mNoResultText.setVisibility(View.GONE);
                } else {
                    mNoResultText.setVisibility(View.VISIBLE);
                }
            }
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rows are handled by position. The last row in user mode is the server-search entry. Data
     * rows hold either a User or an LDialog. The result-count row has no item, so tapping it does
     * nothing.
     */
    private void onItemClick(int position) {
        SearchItem item = adapter.getItem(position);
        // Example: three local hits in user mode give five rows, and the row at position 4 starts
        // a server search.
        if (position == adapter.getItemCount() - 1 && searchMode == SearchAdapter.SEARCH_MODE_USER) {
            //全局搜索
            String keyword = mSearchEdit.getText().toString().trim();
            // After the length check passes, adapter.search switches the adapter to the server
            // mode, resets paging and queries remotely with the same keyword.
            if (keyword.trim().length() < 8) {
                Toast.makeText(this, LocaleController.getString("ServerSearchInputTooLess", R.string.ServerSearchInputTooLess),
                        Toast.LENGTH_LONG).show();
            } else {
                adapter.search(SearchAdapter.SEARCH_MODE_SERVER, keyword);
            }
        } else {
            // Both variables stay null when the item is missing or holds another type. In that
            // case neither branch below starts a screen.
            User user = null;
            LDialog dialog = null;
            if (item != null) {
                if (item.data instanceof User) {
                    user = (User) item.data;
                } else if (item.data instanceof LDialog) {
                    dialog = (LDialog) item.data;
                }
            }
            // Users with a non-positive uin are ignored.
            if (user != null && user.uin > 0) {
                if (searchMode == SearchAdapter.SEARCH_MODE_USER
                        || searchMode == SearchAdapter.SEARCH_MODE_COMMON
                        || searchMode == SearchAdapter.SEARCH_MODE_SERVER) {
                    // System users open a fixed assistant info screen instead of a profile.
                    if (ContactManager.getInstance().isSystemUser(user.uin)) {
                        Intent intent = new AppIntent("org.sydetix.dao.user.AssistantInfoActivity");
                        startActivity(intent);
                    } else {
                        // Friends go straight to their profile. Anyone else goes to the request
                        // screen, which receives the name and avatar so it can be shown without a
                        // lookup.
                        boolean isFriend = ContactManager.getInstance().isFriend(user.uin);
                        Intent intent = new AppIntent();
                        // 如果点击的是联系人，直接进入用户信息页面即可
                        if (isFriend) {
                            intent.putExtra("userId", user.uin);
                            intent.setAction("org.sydetix.dao.user.UserInfoActivity");
                            startActivity(intent);
                        } else {
                            // The value is boxed as a byte, so the receiving screen must read
                            // "from_where" with getByteExtra.
                            byte fromWhere = 3;
                            intent.putExtra("from_where", fromWhere);
                            intent.putExtra("userId", user.uin);
                            intent.putExtra("USER.KEY_NAME", user.nickName);
                            intent.putExtra("USER.KEY_AVATAR", user.smallAvatarUrl);
                            intent.setAction("org.sydetix.dao.user.UserRequestActivity");
                            startActivity(intent);
                        }
                    }
                }
            } else if (dialog != null && dialog.dialogId > 0 && searchMode == SearchAdapter.SEARCH_MODE_CHAT) {
                Intent intent = new AppIntent("org.sydetix.dao.dialogs.SGChatActivity");
                intent.putExtra("dialogId", dialog.dialogId);
                // CLEAR_TOP reuses a chat screen that is already in the stack and drops the
                // screens above it, instead of stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }

    /**
     * The same entry does two jobs. While the phone preview is visible, it hides the menu and
     * searches the typed text whatever its length. Otherwise it opens the contact picker with
     * request code 100, whose answer arrives in onActivityResult.
     */
    @OnClick(R.id.ll_search_from_phone_number)
    public void clickPhoneView() {
        if (mPhoneNumberPreview.getVisibility() == View.VISIBLE) {
            mMenuLayout.setVisibility(View.GONE);
            String text = mSearchEdit.getText().toString();
            adapter.searchByQuery(text);
        } else {
            Intent intent = new Intent(this, InviteContactActivity.class);
            intent.putExtra("result", (byte) 2);
            startActivityForResult(intent, 100);
        }
    }

    @OnClick(R.id.iv_search_del)
    public void clickDelIcon() {
        // Setting empty text fires the text watcher, which clears the results and hides this icon.
        mSearchEdit.setText("");
    }

    @OnClick(R.id.tv_search_cancel)
    public void clickCancel() {
        // The keyboard is hidden before finishing, so it does not stay open over the previous
        // screen.
        if (isKeyboardActive(mSearchEdit)) {
            hideKeyboard(mSearchEdit);
        }
        String text = mSearchEdit.getText().toString();
        // hidden debug commands typed into the search box
        if (!TextUtils.isEmpty(text)) {
            if (text.equals("&666&&")) {
                // The first string turns on debug logging, and the second makes chat cells show
                // full timestamps. Both changes are static, so they outlast this screen.
                LogUtils.enableDebugLog();
            } else if (text.equals("&667&&")) {
                org.telegram.ui.Cells.chat.content.BaseChatCell.showFullTime = true;
            }
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the pending searches stops their callbacks from updating the views of a
        // destroyed screen.
        disposables.clear();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Handles the answer of the contact picker started with request code 100. Results without
     * RESULT_OK or without data are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 100 && data != null) {
            PhoneContact selectedPhone = data.getParcelableExtra("result");
            if (selectedPhone != null && mSearchEdit != null) {
                // Setting the number fires the text watcher, so the search runs as if the number
                // had been typed. The selection then moves the cursor to the end of the text.
                mSearchEdit.setText(selectedPhone.primaryPhone);
                mSearchEdit.setSelection(mSearchEdit.length());
            }
        }
    }

    /**
     * Loads the next remote page when scrolling stops with the last row in view.
     */
    private class SearchScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // The check uses the adapter's mode rather than searchMode, because a user-mode screen
            // switches the adapter to the server mode when its server-search row is tapped.
            if (adapter != null && adapter.getMode() == SearchAdapter.SEARCH_MODE_SERVER
                    && loadState != SearchState.GONE) {
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Example: 15 results plus the count row make 16 rows. When scrolling stops at
                    // position 15, pageNo becomes 2, and searchPage appends the reply after the
                    // existing 15 items.
                    if (lastVisiblePosition >= adapter.getItemCount() - 1) {
                        //搜索页码增加
                        pageNo++;
                        if (mSearchEdit != null) {
                            String text = mSearchEdit.getText().toString().trim();
                            adapter.searchByQuery(text);
                        }
                    }
                }
            }
        }
    }

    /**
     * Holds the search results, starts the query that fits its mode and adds up to two extra rows
     * after the data: a result-count row and, in user mode, a server-search row.
     */
    private class SearchAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<SearchItem> items = new ArrayList<>();
        /**
         * The mode values are compared by the activity too, which can read them because this class
         * is nested.
         */
        private static final int SEARCH_MODE_USER = 1;
        private static final int SEARCH_MODE_SERVER = 2;
        private static final int SEARCH_MODE_COMMON = 7;
        private static final int SEARCH_MODE_CHAT = 6;

        /**
         * The list type decides which cell class is created for data rows and how their items are
         * cast.
         */
        private static final byte SEARCH_LIST_CONTACTS = 1;
        private static final byte SEARCH_LIST_CHATS = 2;

        private int mode;
        private byte listType = SEARCH_LIST_CONTACTS;

        /**
         * The list type is derived from the starting mode so that the first cells match the first
         * results.
         */
        public SearchAdapter(Context context, int mode) {
            super();
            this.context = context;
            this.mode = mode;

            updateListType(mode);
        }

        public byte getListType() {
            return listType;
        }

        /**
         * Server, user and common modes show contacts, and chat mode shows dialogs. Any other
         * value leaves the list type unchanged.
         */
        private void updateListType(int mode) {
            if (mode == SEARCH_MODE_SERVER || mode == SEARCH_MODE_USER || mode == SEARCH_MODE_COMMON) {
                listType = SEARCH_LIST_CONTACTS;
            } else if (mode == SEARCH_MODE_CHAT) {
                listType = SEARCH_LIST_CHATS;
            }
        }

        /**
         * Switching modes updates the list type before the query runs. Entering server mode also
         * resets paging to page 1 of 15. When the mode is unchanged, this works the same as
         * searchByQuery.
         */
        public void search(final int mode, final String query) {
            if (mode != this.mode) {
                if (mode == SEARCH_MODE_SERVER) {
                    pageNo = 1;
                    pageSize = 15;
                }

                updateListType(mode);

                this.mode = mode;
            }
            searchByQuery(query);
        }

        public void searchByQuery(final String query) {
            loadData(query);
        }

        /**
         * Used when remote results should disappear without a new query, for example while the
         * text is shorter than eight characters.
         */
        public void clearItems() {
            items.clear();
            notifyDataSetChanged();
        }

        /**
         * The parameters shadow the activity's paging fields, so each callback sees the page and
         * size of its own request even after scrolling changes pageNo.
         */
        private void searchPage(final String query, final int pageNo, final int pageSize) {
            // Records which query is current, so that replies to older queries can be recognised
            // and dropped.
            lastQuery = query;
            disposables.add(ContactSearch.searchUsersRemote(query, pageNo, pageSize).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            // A reply for a query the user has since replaced is ignored, so it
                            // cannot overwrite newer results.
                            if (!query.equals(lastQuery)) {
                                return;
                            }
                            ArrayList<SearchItem> result = (ArrayList<SearchItem>) o;
                            // With a page size of 15, a reply of 15 rows sets HASMORE and 9 rows
                            // sets GONE. Sizes above the page size leave the state unchanged.
                            if (result.isEmpty() || result.size() < pageSize) {
                                loadState = SearchState.GONE;
                            } else if (result.size() == pageSize) {
                                loadState = SearchState.HASMORE;
                            }

                            // Page 1 replaces the list, and later pages are appended to it.
                            if (pageNo <= 1) {
                                appendResults(result, false);
                            } else {
                                appendResults(result, true);
                            }
                        }
                    }, new Consumer() {
                        @Override
                        public void accept(Object throwable) throws Exception {
                            if (!query.equals(lastQuery)) {
                                return;
                            }
                            // On an error, an empty result goes through the same path. The first
                            // page ends up empty and shows the no-result text, while a later page
                            // leaves the list as it is.
                            ArrayList<SearchItem> result = new ArrayList<>();
                            loadState = SearchState.NETERR;
                            if (pageNo <= 1) {
                                appendResults(result, false);
                            } else {
                                appendResults(result, true);
                            }
                        }
                    }));
        }

        /**
         * Searches local contacts, with false passed as the phone-book flag. The reply replaces
         * the whole list.
         */
        private void searchPhoneBook(final String query, final boolean inPhoneBook) {
            disposables.add(ContactSearch.searchContacts(query, inPhoneBook).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            appendResults((ArrayList<SearchItem>) o, false);
                        }
                    }));
        }

        /**
         * Search used by the common mode. Like the other local searches, it replaces the whole
         * list and has no error callback.
         */
        private void searchUser(final String query) {
            disposables.add(ContactSearch.searchContactsFully(query).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            appendResults((ArrayList<SearchItem>) o, false);
                        }
                    }));
        }

        /**
         * Searches chats for the chat mode. The results hold LDialog data, which the dialog cells
         * display.
         */
        private void searchDialogs(final String query) {
            disposables.add(ContactSearch.searchChats(query).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            appendResults((ArrayList<SearchItem>) o, false);
                        }
                    }));
        }

        /**
         * An empty or null query clears the list and hides the spinner, and no search is started.
         * Otherwise the spinner shows and the search matching the adapter's current mode runs.
         */
        private void loadData(final String query) {
            if (TextUtils.isEmpty(query)) {
                showLoading(false);
                items.clear();
                notifyDataSetChanged();
            } else {
                showLoading(true);
                if (mode == SearchAdapter.SEARCH_MODE_USER) {
                    searchPhoneBook(query, false);
                } else if (mode == SearchAdapter.SEARCH_MODE_COMMON) {
                    searchUser(query);
                } else if (mode == SearchAdapter.SEARCH_MODE_SERVER) {
                    searchPage(query, pageNo, pageSize);
                } else if (mode == SearchAdapter.SEARCH_MODE_CHAT) {
                    searchDialogs(query);
                }
            }
        }

        /**
         * more=false replaces the list with the result. more=true inserts the result after the
         * existing data and leaves the list unchanged when the result is empty. Either way the
         * spinner is hidden afterwards.
         */
        private void appendResults(ArrayList<SearchItem> result, boolean more) {
            if (!more) {
                // The adapter keeps the passed list itself, so later appends change that same
                // list.
                items = result;
                notifyDataSetChanged();
            } else {
                if (result != null && !result.isEmpty()) {
                    // New rows go after the last data row and before the count and server-search
                    // rows.
                    int startCount = getDataCount();
                    items.addAll(startCount, result);
                    adapter.notifyItemRangeInserted(startCount, result.size());
                    // Rebinds the count row, which now sits just after the new data. For example,
                    // with 15 old and 15 new items, rows 15 to 29 are inserted and row 30 is
                    // refreshed.
                    adapter.notifyItemChanged(startCount + result.size());
                }
            }
            // 展示数据后，是否显示loading
            showLoading(false);
        }

        private int getMode() {
            return mode;
        }

        /**
         * Returns null for any position outside the data, such as the count and server-search
         * rows, so callers must check the result.
         */
        public SearchItem getItem(int position) {
            int localCount = items.size();

            if (position >= 0 && position < localCount) {
                return items.get(position);
            }
            return null;
        }

        /**
         * Adds the count row when there is any data and the server-search row in user mode. For
         * example, three items give four rows in chat mode and five in user mode, and no items
         * give zero or one row respectively.
         */
        @Override
        public int getItemCount() {
            int count = (items == null ? 0 : items.size());
            if (count > 0) {
                count++;
            }
            if (mode == SearchAdapter.SEARCH_MODE_USER) {     //拼上全局搜索的条目
                count++;
            }
            return count;
        }

        public List<SearchItem> getItems() {
            return items;
        }

        public int getDataCount() {
            return (items == null ? 0 : items.size());
        }

        /**
         * Creates a cell for a data row, an inflated layout for the server-search row, or an
         * inflated layout for the count row. Every row spans the full width and sizes its height
         * to its content.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;

            // The data cell class depends on the list type, so UserCell and SGDialogCell rows are
            // never mixed.
            if (1 == viewType) {
                if (listType == SEARCH_LIST_CONTACTS) {
                    view = new UserCell(context);
                } else if (listType == SEARCH_LIST_CHATS) {
                    view = new SGDialogCell(context);
                }
            } else if (2 == viewType) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_server, null);
            } else if (3 == viewType) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_countresult, null);
            }
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)));
            return new SearchItemViewHolder(view);
        }


        /**
         * Binds data rows using the list type and fills the count row with the number of results.
         * Every row, including the extra ones, forwards its taps to onItemClick.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            final SearchItem item = getItem(position);
            int viewType = getItemViewType(position);
            if (item != null && 1 == viewType) {
                if (listType == SEARCH_LIST_CONTACTS) {
                    if (item.data instanceof User) {
                        User user = (User) item.data;
                        UserCell cell = (UserCell) viewHolder.itemView;
                        CharSequence name = null;
                        boolean isAlias = true;
                        // An alias takes precedence over the nickname as the displayed name.
                        if (TextUtils.isEmpty(user.alias)) {
                            name = user.nickName;
                            isAlias = false;
                        } else {
                            name = user.alias;
                        }

                        SpannableStringBuilder sbInfo = new SpannableStringBuilder();
                        // The item type decides where the matched keyword is highlighted. Types 3,
                        // and type 2 without an alias, highlight it in the name. The other types
                        // add a labelled second line with the matched text highlighted.
                        if (item.type == 2) {
                            if (isAlias) {
                                sbInfo.append(getString(R.string.Name) + "：").append(TextLinkUtils.createLinkSpan(item.fromText, item.keyword));
                            } else {
                                name = TextLinkUtils.createLinkSpan((String) name, item.keyword);
                            }
                        } else if (item.type == 3) {
                            name = TextLinkUtils.createLinkSpan((String) name, item.keyword);
                        } else if (item.type == 5) {
                            sbInfo.append(getString(R.string.XianLiaoID) + "：").append(TextLinkUtils.createLinkSpan(item.fromText, item.keyword));
                        } else if (item.type == 7 || item.type == 4) {
                            sbInfo.append(getString(R.string.BankPhone) + "：").append(TextLinkUtils.createLinkSpan(item.fromText, item.keyword));
                        } else if (item.type == 8) {
                            // Remark matches show only an excerpt of the remark around the
                            // keyword, with the keyword highlighted.
                            sbInfo.append(getString(R.string.Remark) + "：").append(TextLinkUtils.createLinkSpan(
                                    LocaleController.getKeywordExcerpt(item.fromText, item.keyword, new int[0]), item.keyword));
                        }

                        cell.setData(name, sbInfo, user.smallAvatarUrl);

                        // Every data row except the last shows a separator, so no line appears
                        // above the count row.
                        if (position < getDataCount() - 1) {
                            cell.setSeparatorEnable(true);
                        } else {
                            cell.setSeparatorEnable(false);
                        }
                    }
                } else if (listType == SEARCH_LIST_CHATS) {
                    if (item.data instanceof LDialog) {
                        SGDialogCell cell = (SGDialogCell) viewHolder.itemView;
                        // The cached dialog is preferred because it holds fresher state than the
                        // search result. This is why the onResume refresh updates chat rows.
                        LDialog cachedDialog = org.sydetix.business.account.DialogManager.getInstance().getCachedDialog(((LDialog) item.data).dialogId);
                        if (cachedDialog != null) {
                            cell.setDialog(cachedDialog);
                        } else {
                            cell.setDialog((LDialog) item.data);
                        }

                        if (position < getDataCount() - 1) {
                            cell.setSeparatorEnable(true);
                        } else {
                            cell.setSeparatorEnable(false);
                        }
                    }
                }
            } else if (3 == viewType) {
                // Shows the number of data items only, without the extra rows.
                TextView tvCountResult = viewHolder.itemView.findViewById(R.id.tv_item_search_countresult);
                tvCountResult.setText(String.format(LocaleController.getString("", R.string.SearchCountResult), String.valueOf(getDataCount())));
            }
            // The position is captured when the row is bound, so onItemClick uses the row's
            // position at that time.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick(position);
                }
            });
        }

        // 1: data row, 3: result count row, 2: server search row
        @Override
        public int getItemViewType(int position) {
            // Example: with three items, positions 0 to 2 are data rows, position 3 is the count
            // row and position 4 is the server-search row. With no items, position 0 is the
            // server-search row.
            int realCount = getDataCount();
            if (realCount > 0) {
                if (position < realCount) {
                    return 1;
                } else {
                    if (position == realCount) {
                        return 3;
                    }
                }
            }
            return 2;
        }

        /**
         * A plain holder, since the cells and adapter look up their views directly.
         */
        private class SearchItemViewHolder extends RecyclerView.ViewHolder {
            public SearchItemViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
