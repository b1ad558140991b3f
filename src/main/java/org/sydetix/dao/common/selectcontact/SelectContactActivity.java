/*
 * A screen for picking one contact or group member, or several, where every mode-specific decision
 * is left to a SelectContactProvider chosen from the intent's dialog id and action byte. onCreate
 * binds the views and then runs four steps in a fixed order. initData builds the provider and lets
 * it seed the selection. initToolbar and initList ask the provider for the title, header and data.
 * initListeners wires list taps, search text, the letter side bar and backspace. Two
 * ContactListAdapter instances share the same checked-id set: one shows all contacts and the other
 * shows search results, and the searching flag decides which one the list shows. toggleSelection
 * keeps selectedIds and selectedItems in step and refreshes the adapters, the avatar strip, the
 * search icon and the menu.
 */
package org.sydetix.dao.common.selectcontact;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.common.GuideActivity;
import org.sydetix.dao.contacts.ContactManager;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.ui.widget.SideBar;
import org.sydetix.foundation.utils.ConsumerObserver;
import org.sydetix.foundation.utils.DensityUtils;
import org.sydetix.foundation.utils.SharedPrefs;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.ui.Cells.GroupMemberCell;
import org.telegram.ui.Components.WidthLimitFrameLayout;
import org.telegram.ui.adapter.LetterHeaderAdapter;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

// 选择联系人的界面
public class SelectContactActivity extends BaseActivity {
    /**
     * The global layout listener compares this root view's bottom edge with the screen height to
     * guess whether the soft keyboard is open.
     */
    @BindView(R.id.layout_contact_select_root)
    View mRootLayout;
    @BindView(R.id.header_bar)
    Toolbar mToolbar;
    /**
     * The list view shows this view whenever the current adapter is empty. Its text switches
     * between the no-contacts string and the no-search-result string as searching changes.
     */
    @BindView(R.id.tv_contact_select_empty)
    TextView mEmptyTextView;
    /**
     * Shown only while selectedIds is empty. initData and toggleSelection hide it as soon as an id
     * is selected.
     */
    @BindView(R.id.iv_contact_select_search_icon)
    ImageView mIvSearchIcon;
    @BindView(R.id.et_contact_select_input)
    EditText mEtInput;
    /**
     * A horizontal strip of avatars for selectedItems, in the order they were picked.
     */
    @BindView(R.id.rv_contact_select_selectlist)
    RecyclerView mRvSelectList;
    @BindView(R.id.lv_contact_select_list)
    StickyListHeadersListView mListView;
    @BindView(R.id.sidebar)
    SideBar mSideBar;
    @BindView(R.id.side_dialog)
    TextView mSideText;

    /**
     * Null until onCreateOptionsMenu inflates it. It stays null when the provider has no menu
     * title, so updateMenuState may pass null on to the provider.
     */
    private MenuItem rightMenuItem;

    private ContactListAdapter contactAdapter;
    private ContactListAdapter searchAdapter;
    private SelectedListAdapter selectedAdapter;
    /**
     * Read from the intent with a default of 1 and passed with dialogId to SelectContactFactory to
     * choose the provider. If there is no intent, the field keeps its zero default.
     */
    private byte action;
    /**
     * True while the input holds text. It decides which adapter serves taps and letter jumps.
     */
    private boolean searching;
    /**
     * The full list the provider loaded. searchContacts is also given this list as its source.
     */
    private List<Object> contacts = new ArrayList<>();
    /**
     * Set around code that clears the input, so afterTextChanged returns early instead of
     * resetting the adapter itself.
     */
    private boolean suppressTextWatch; // 禁止监听动作
    private List<Object> searchResults = new ArrayList<>();
    /**
     * Selected items in the order they were picked. Row positions in SelectedListAdapter are
     * indexes into this list, so it must change together with selectedIds.
     */
    private ArrayList<Object> selectedItems = new ArrayList<>();
    /**
     * Ids the provider marks as not toggleable. They show as checked and dimmed, and they count
     * toward the maximum selection.
     */
    private Set<Long> ignoreIds;

    private long dialogId;
    private LinearLayoutManager layoutManager;
    private SelectContactProvider provider;
    /**
     * The id of each selected item. Both list adapters hold this same set by reference, so a
     * change shows up after notifyDataSetChanged without calling setData again.
     */
    private Set<Long> selectedIds = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_select);
        // Binding must come first because initData already touches mIvSearchIcon. initData must
        // run before the other init steps because it creates the provider they all use.
        ButterKnife.bind(this);

        initData();
        initToolbar();
        initList();
        initListeners();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            dialogId = intent.getLongExtra("dialogId", 0);
            action = intent.getByteExtra("CONTACT_SELECT.KEY_ACTION", (byte) 1);
        }

        provider = SelectContactFactory.create(dialogId, action);
        // The provider may fill both selection collections from the intent. This runs before the
        // adapters exist, so those entries appear checked on the first render.
        provider.handleIntent(intent, selectedIds, selectedItems);
        if (selectedIds.isEmpty()) {
            mIvSearchIcon.setVisibility(View.VISIBLE);
        } else {
            mIvSearchIcon.setVisibility(View.GONE);
        }
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.header_bar);
        TextView tvTitle = findViewById(R.id.tv_header_title);
        toolbar.setNavigationIcon(R.drawable.main_chats_back);

        // The provider sets up the title before the toolbar becomes the action bar. The action
        // bar's own title is hidden just below so only tvTitle shows.
        provider.initHeader(this, toolbar, tvTitle);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void initList() {
        WidthLimitFrameLayout selectListLayout = findViewById(R.id.layout_contact_select_selectlist);
        // Caps the avatar strip at the screen width minus 120 dp, which leaves room beside it for
        // the search input.
        int maxWidth = DensityUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 120f);
        selectListLayout.setMaxWidth(maxWidth);

        // When the provider supplies a header, it takes list row 0. The tap handler and the side
        // bar handler both shift positions by one to make up for it.
        View header = provider.getHeaderView(this);
        if (header != null) {
            mListView.addHeaderView(header);
        }
        mListView.setEmptyView(mEmptyTextView);

        mEtInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);

        contactAdapter = new ContactListAdapter();
        // Fetched once. Each adapter keeps its own copy, while selectedIds is shared by reference.
        ignoreIds = provider.getIgnoredIds();
        // contacts is still empty at this point; the loaded data arrives later through setItems.
        contactAdapter.setData(contacts, ignoreIds, selectedIds);
        searchAdapter = new ContactListAdapter();
        searchAdapter.setData(searchResults, ignoreIds, selectedIds);

        mListView.setAdapter(contactAdapter);

        selectedAdapter = new SelectedListAdapter();
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvSelectList.setLayoutManager(layoutManager);
        mRvSelectList.setAdapter(selectedAdapter);

        showLoading();
        // The subscription is disposed when the activity is destroyed, and results are delivered
        // on the main thread because the callback updates views.
        provider.getContacts()
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ConsumerObserver() {
                    @Override
                    public void onNext(Object result) {
                        onContactsLoaded((List) result);
                    }

                    public void onContactsLoaded(List list) {
                        hideLoading();
                        // A null or empty result only hides the loading state and leaves the
                        // current list as it is.
                        if (list == null || list.isEmpty()) {
                            return;
                        }

                        // Kept in the activity's own list as well because search works from
                        // contacts, while the adapter copies the items into its own list.
                        contacts.clear();
                        contacts.addAll(list);

                        contactAdapter.setItems(contacts);
                    }
                });
    }

    private void initListeners() {
        // 列表点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position counts the header row. For example, with a header present, a tap on
                // the first contact arrives as 1 and becomes 0, and a tap on the header becomes -1
                // and is ignored.
                View header = provider.getHeaderView(SelectContactActivity.this);
                if (header != null) {
                    position--;
                }
                if (position < 0) {
                    return;
                }
                Object item;
                // The tapped row belongs to whichever adapter the list is showing.
                if (searching) {
                    item = searchAdapter.getItem(position);
                } else {
                    item = contactAdapter.getItem(position);
                }

                // 单选模式
                if (!provider.isMultiSelect()) {
                    // In single-select mode the tapped item is returned straight away and no
                    // selection state is kept.
                    provider.returnSelected(SelectContactActivity.this, item);
                    return;
                }

                // 多选模式的处理
                long uin; // 用户的唯Id
                // The item's type follows the provider's mode. A null item gives id 0, which is
                // treated as not selectable.
                if (provider.isUserMode()) {
                    User user = (User) item;
                    uin = user == null ? 0 : user.uin;
                } else {
                    GroupMember member = (GroupMember) item;
                    uin = member == null ? 0 : member.memberUid;
                }
                if (uin == 0 || (ignoreIds != null && ignoreIds.contains(uin))) {
                    return;
                }
                boolean checked;
                // The item is already selected, so this tap deselects it. Deselecting never runs
                // the limit check.
                if (selectedIds.contains(uin)) {
                    checked = false;
                    // Clears any search text without triggering the text watcher. The switch back
                    // to the full list is done below instead.
                    suppressTextWatch = true;
                    mEtInput.setText("");
                    suppressTextWatch = false;
                    toggleSelection(item, false);
                } else {
                    checked = true;

                    int ignoreSize = ignoreIds == null ? 0 : ignoreIds.size();
                    // Ignored ids count toward the limit. For example, with a maximum of 10 and 3
                    // ignored ids, 6 selected items give 6+3+1=10, which is allowed, but 7
                    // selected items give 11, so the tip is shown and nothing changes.
                    int newCount = selectedItems.size() + ignoreSize + 1;
                    if (newCount > provider.getMaxCount()) {
                        String tip = provider.getMaxCountTip();
                        showMessage(tip);
                        return;
                    }

                    suppressTextWatch = true;
                    mEtInput.setText("");
                    suppressTextWatch = false;
                    toggleSelection(item, true);
                }

                // 搜索状态下点击, 切换到全部条目
                if (searching) {
                    searching = false;
                    mListView.setAdapter(contactAdapter);
                    mEmptyTextView.setText(LocaleController.getString("NoContacts", R.string.NoContacts));
                } else if (view instanceof GroupMemberCell) {
                    ((GroupMemberCell) view).setChecked(checked);
                }
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mEtInput.setTextIsSelectable(false);
        }

        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // Changes made in code are skipped here, because the tap handler already reset the
                // list state itself.
                if (suppressTextWatch) {
                    return;
                }
                String query = mEtInput.getText().toString();
                // A non-empty query switches to the search adapter. An empty query clears the
                // results and restores the full list and its empty text.
                if (query.length() != 0) {
                    if (mEmptyTextView != null) {
                        mEmptyTextView.setText(
                                LocaleController.getString("SearchNoResult", R.string.SearchNoResult));
                    }
                    searching = true;
                    search(query);
                } else {
                    searching = false;
                    searchResults.clear();
                    mListView.setAdapter(contactAdapter);
                    if (mEmptyTextView != null) {
                        mEmptyTextView.setText(LocaleController.getString("NoContacts", R.string.NoContacts));
                    }
                }
            }
        });

        // 软键盘弹出时隐藏侧边字母栏
        mRootLayout.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // A root bottom more than 300 px above the screen bottom is taken as the
                        // keyboard being open. For example, on a 1920 px screen a bottom of 1100
                        // is below 1620, so the side bar is hidden.
                        int lcdHeight = getResources().getDisplayMetrics().heightPixels;
                        if (mRootLayout.getBottom() < lcdHeight - 300) {
                            mSideBar.setVisibility(View.GONE);
                        } else {
                            mSideBar.setVisibility(View.VISIBLE);
                        }
                    }
                });

        // 滑动字母表时, 定位到字母开头的item
        mSideBar.setTextView(mSideText);
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                int position;
                if (searching) {
                    // The section lookup uses the first character of the touched letter and
                    // returns -1 when no row starts with it.
                    position = searchAdapter.getPositionForSection(s.charAt(0));
                } else {
                    position = contactAdapter.getPositionForSection(s.charAt(0));
                }
                if (position != -1) {
                    // One is added to skip the header row, the reverse of the shift in the tap
                    // handler.
                    if (provider.getHeaderView(SelectContactActivity.this) != null) {
                        position++;
                    }
                    mListView.setSelection(position);
                }
            }
        });

        mEtInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Backspace in an empty input deselects the last-picked item, like deleting a
                // chip. Returning false still lets the EditText handle the key.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String contact = mEtInput.getText().toString();
                    if (TextUtils.isEmpty(contact)) {
                        int count = selectedAdapter.getItemCount();
                        if (count > 0) {
                            int last = selectedItems.size() - 1;
                            Object removeUser = selectedItems.get(last);
                            toggleSelection(removeUser, false);
                        }
                    }
                }
                return false;
            }
        });
    }

    private void search(String query) {
        searchResults.clear();
        // The list switches to the search adapter straight away, with the old results cleared. New
        // results arrive later, and each one replaces the whole list when it comes in.
        mListView.setAdapter(searchAdapter);

        provider.searchContacts(contacts, query)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ConsumerObserver() {
                    @Override
                    public void onNext(Object result) {
                        onSearchResult((List) result);
                    }

                    public void onSearchResult(List list) {
                        searchResults.clear();
                        searchResults.addAll(list);
                        searchAdapter.setItems(searchResults);
                        searchAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // With an empty menu title no menu is inflated, so rightMenuItem stays null.
        if (TextUtils.isEmpty(provider.getMenuTitle())) return super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.header_right_btn, menu);
        rightMenuItem = menu.findItem(R.id.toolbar_right_icon);
        // The icon is removed so the item shows as a text title. It starts disabled until
        // updateMenuState sets its title and enabled state from the selection count.
        rightMenuItem.setIcon(null);
        rightMenuItem.setEnabled(false);
        updateMenuState();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consume = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.toolbar_right_icon:
                // Skipped when DensityUtils.isFastClick reports a quick repeat tap. Note that the
                // whole id set is returned here, whereas a tap in single-select mode returns the
                // item itself.
                if (!DensityUtils.isFastClick()) {
                    provider.returnSelected(this, selectedIds);
                }
                break;
            default:
                consume = super.onOptionsItemSelected(item);
        }
        return consume;
    }

    protected void updateMenuState() {
        provider.updateMenuItem(rightMenuItem, selectedIds == null ? 0 : selectedIds.size());
    }

    /**
     * Both list adapters are notified because either one may be on screen. On add, the new avatar
     * is inserted at the end of the strip and scrolled into view. On remove, the index is read
     * before removal so the right strip row is removed; -1 means the item was not in the list.
     */
    private void toggleSelection(Object item, boolean checked) {
        if (item == null) {
            return;
        }
        long uin;
        if (provider.isUserMode()) {
            User user = (User) item;
            uin = user.uin;
        } else {
            GroupMember member = (GroupMember) item;
            uin = member.memberUid;
        }
        if (checked) {
            selectedIds.add(uin);
            selectedItems.add(item);
            contactAdapter.notifyDataSetChanged();
            searchAdapter.notifyDataSetChanged();
            int position = selectedItems.size() - 1;
            selectedAdapter.notifyItemInserted(position);
            layoutManager.scrollToPosition(position);
        } else {
            selectedIds.remove(uin);
            int index = selectedItems.indexOf(item);
            selectedItems.remove(item);
            contactAdapter.notifyDataSetChanged();
            searchAdapter.notifyDataSetChanged();
            if (index != -1) {
                selectedAdapter.notifyItemRemoved(index);
            }
        }

        if (selectedIds.isEmpty()) {
            mIvSearchIcon.setVisibility(View.VISIBLE);
        } else {
            mIvSearchIcon.setVisibility(View.GONE);
        }
        updateMenuState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (provider != null) {
            provider.handleActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Opens GuideActivity with mode 4 on every start while the stored GuideFlag is not 2. This
        // screen never writes that flag.
        int flag = SharedPrefs.getInt(this, "GuideFlag", 0);
        if (2 != flag) {
            Intent intent = new Intent(this, GuideActivity.class);
            intent.putExtra("mode", 4);
            startActivity(intent);
        }
    }

    /**
     * Lists contacts or group members under letter headers. It owns copies of its items and
     * ignored ids but keeps the caller's checked-id set by reference.
     */
    public class ContactListAdapter extends LetterHeaderAdapter {
        private List<Object> items;
        private Set<Long> ignoredIds;
        private Set<Long> checkedIds;

        public void setData(List<Object> items, Set<Long> ignoredList, Set<Long> checkedList) {
            // The existing list object is reused and refilled, so later setItems calls replace its
            // contents.
            if (this.items == null) {
                this.items = new ArrayList<>();
            } else {
                this.items.clear();
            }
            if (items != null) {
                this.items.addAll(items);
            }

            if (this.ignoredIds == null) {
                this.ignoredIds = new HashSet<>();
            } else {
                this.ignoredIds.clear();
            }
            if (ignoredList != null) {
                this.ignoredIds.addAll(ignoredList);
            }

            // Stored by reference, not copied, so later changes to the selection show up on the
            // next refresh.
            this.checkedIds = checkedList;
            notifyDataSetChanged();
        }

        public void setItems(List<Object> items) {
            if (this.items == null) {
                this.items = new ArrayList<>();
            } else {
                this.items.clear();
            }
            if (items != null) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        protected void configureHeaderView(TextView headerTextView) {
            super.configureHeaderView(headerTextView);
            headerTextView.setPadding(AndroidUtilities.dp(17.0f), 0, 0, 0);
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            View view = super.getHeaderView(position, convertView, parent);
            // The provider may restyle or replace the text of each header.
            provider.bindItemView((TextView) view, getItem(position));
            return view;
        }

        /**
         * Builds the name used for sorting. For a user, this is the alias or else the nickname.
         * For a member, it is the saved contact alias, then the member alias, then the member
         * name. A null item keeps " ". The name is turned into a letter, which the provider may
         * then rewrite.
         */
        @Override
        protected String getSortName(int position) {
            String name = " ";
            if (provider.isUserMode()) {
                User user = (User) getItem(position);
                if (user != null) {
                    name = user.alias;
                    if (TextUtils.isEmpty(name)) {
                        name = user.nickName;
                    }
                }

            } else {
                GroupMember member = (GroupMember) getItem(position);
                if (member != null) {
                    User user = ContactManager.getInstance().findContact(member.memberUid);
                    name = user == null ? "" : user.alias;
                    if (TextUtils.isEmpty(name)) {
                        name =
                                TextUtils.isEmpty(member.memberAlias)
                                        ? member.memberName
                                        : member.memberAlias;
                    }
                }
            }
            String sortLetter = toSortLetter(name);
            if (provider != null) {
                sortLetter = provider.formatTitle(sortLetter, getItem(position));
            }
            return sortLetter;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            // An out-of-range position makes List.get throw.
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GroupMemberCell cell;
            if (convertView == null) {
                // A new cell is built only when there is no view to reuse. Its check mode and
                // admin tag come from the provider.
                cell =
                        new GroupMemberCell(
                                SelectContactActivity.this, true, provider.isMultiSelect());
                cell.setAdminTipEnable(provider.isAdminTagEnabled());
                convertView = cell;
            } else {
                cell = (GroupMemberCell) convertView;
            }

            Object item = getItem(position);
            long uin;
            if (provider.isUserMode()) {
                User user = (User) item;
                uin = user.uin;
            } else {
                GroupMember member = (GroupMember) item;
                uin = member.memberUid;
            }

            cell.setData(item);

            if (checkedIds != null) {
                if (checkedIds.contains(uin)) {
                    cell.setChecked(true);
                } else {
                    cell.setChecked(false);
                }
            }

            // Runs after the checked-state step so that ignored ids win: they are always shown
            // checked and at 30% opacity, and every other cell returns to full opacity.
            if (ignoredIds != null) {
                if (ignoredIds.contains(uin)) {
                    cell.setChecked(true);
                    cell.setAlpha(0.3f);
                } else {
                    cell.setAlpha(1.0f);
                }
            }
            return convertView;
        }
    }

    // 已选择的头像列表
    private class SelectedListAdapter extends RecyclerView.Adapter {

        private class SelectedViewHolder extends RecyclerView.ViewHolder {
            ImageView avatar;

            public SelectedViewHolder(View itemView) {
                super(itemView);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The layout is inflated without a parent, so the layout params are set by hand: width
            // wraps the content and height is 54 dp.
            View view =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_contact_select_checked_list, null);
            SelectedViewHolder holder = new SelectedViewHolder(view);
            holder.avatar = view.findViewById(R.id.iv_contact_select_checked_list_avatar);
            RecyclerView.LayoutParams params =
                    new RecyclerView.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            DensityUtils.dp2px(parent.getContext(), 54f));
            view.setLayoutParams(params);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SelectedViewHolder rHolder = (SelectedViewHolder) holder;
            // The row position indexes selectedItems, and tapping a row deselects that item. The
            // avatar URL field depends on whether the item is a User or a GroupMember.
            Object item = selectedItems.get(position);
            if (item instanceof User) {
                AvatarLoader.loadAvatar(
                        rHolder.avatar,
                        ((User) item).smallAvatarUrl,
                        R.drawable.default_user_icon);
            } else if (item instanceof GroupMember) {
                AvatarLoader.loadAvatar(
                        rHolder.avatar,
                        ((GroupMember) item).memberSmallAvatarUrl,
                        R.drawable.default_user_icon);
            }
            rHolder.itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleSelection(item, false);
                        }
                    });
        }

        @Override
        public int getItemCount() {
            // This count always equals selectedItems.size(), which the backspace handler relies
            // on.
            return selectedItems == null ? 0 : selectedItems.size();
        }
    }
}
