/*
 * Shows a group chat's members in a five-column grid, optionally followed by add and delete action
 * cells, and filters the members through a search box. onCreate binds the views, reads dialogId
 * from the intent and loads the group detail, then sets the toolbar title from the member count,
 * builds the adapters, registers with EventBus and attaches the search watcher. Order matters: the
 * title counts members filled in initData, and the search callbacks switch between adapters made
 * in setupRecyclerView. Two instances of MemberAdapter are used: memberAdapter holds the full list
 * and may add action cells, searchAdapter shows only search results. EventBus handlers refresh the
 * grid when the group's membership or a member's user data changes.
 */
package org.sydetix.dao.dialogs.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.business.event.DialogActionNotice;
import org.sydetix.business.event.UserActionEvent;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.common.selectcontact.SelectContactHelper;
import org.sydetix.dao.contacts.ContactManager;
import org.sydetix.dao.dialogs.actions.DialogActions;
import org.sydetix.dao.user.contact.UserContactActions;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.ui.widget.SpaceItemDecoration;
import org.sydetix.foundation.utils.ConsumerObserver;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.SGLocalModels;
import org.telegram.ui.Cells.GroupMemberCell;

/**
 * Each instance serves one group dialog, fixed by the dialogId read from the launching intent.
 */
public class AllMemberListActivity extends BaseActivity {

    /**
     * The one list refreshMembers clears and refills in place; memberAdapter holds this same list
     * object, so refilling it changes what that adapter shows without another setMembers call.
     */
    private ArrayList<GroupMember> members = new ArrayList<>();
    /**
     * Shows the full member list and may append add and delete cells after the members.
     */
    private MemberAdapter memberAdapter;
    /**
     * Receives a new result list on each completed search and never shows action cells.
     */
    private MemberAdapter searchAdapter;
    /**
     * 0 when the launching intent lacks the "dialogId" extra; also used to filter
     * DialogActionNotice events and passed on to the contact selection screen.
     */
    private long dialogId;
    /**
     * Null when the intent is missing or the dialog manager has no detail for dialogId;
     * refreshMembers then leaves members untouched.
     */
    private SGLocalModels.GroupChatDialogDetail groupDetail;

    private TextView titleView;

    @BindView(R.id.header_bar)
    protected Toolbar mToolbar;
    @BindView(R.id.et_allmember_search)
    EditText mEtSearch;
    @BindView(R.id.iv_allmember_clear)
    ImageView mIvClear;
    @BindView(R.id.rv_allmember_list)
    RecyclerView mAvatarRecyclerView;
    @BindView(R.id.tv_allmember_noresult)
    TextView mTvNoResult;

    /**
     * Emptying the text fires onTextChanged, which hides this clear icon and the no-result label
     * and puts memberAdapter back on the grid.
     */
    @OnClick(R.id.iv_allmember_clear)
    public void clickBtnClear() {
        mEtSearch.setText("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allmemberlist);
        ButterKnife.bind(this);
        // Must run before setupToolbar, otherwise the title would show a count of 0.
        initData();
        setupToolbar();
        setupRecyclerView();
        // EventBus throws if the same subscriber is registered twice, hence the check before
        // registering.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Runs after setupRecyclerView because its callbacks swap in memberAdapter and
        // searchAdapter, which must exist by then.
        setupSearch();
    }


    private void initData() {
        Intent data = getIntent();
        if (data != null) {
            // Missing extra gives 0, which is then used as the dialog to look up.
            dialogId = data.getLongExtra("dialogId", 0);
            // The detail is cast to the group type, so dialogId is expected to name a group
            // dialog.
            groupDetail = (SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
        }
        // Called before the adapters exist, so here the list is filled but no adapter is notified.
        refreshMembers();
    }

    /**
     * Reloads members from groupDetail in the order DialogActions.sortMembers returns, which is
     * the order the grid shows.
     */
    private void refreshMembers() {
        if (groupDetail != null) {
            if (members != null) {
                members.clear();
            }
            members.addAll(DialogActions.sortMembers(groupDetail));
            // Null on the first call from initData; on later calls from the event handler the full
            // grid is redrawn.
            if (memberAdapter != null) {
                memberAdapter.notifyDataSetChanged();
            }
        }
    }

    private void setupToolbar() {
        mToolbar.setNavigationIcon(R.drawable.main_chats_back);
        titleView = (TextView) mToolbar.findViewById(R.id.tv_header_title);
        // With 12 members this reads the localized GroupMember text followed by " (12)"; the count
        // is fixed at this moment and is updated again only by the DialogActionNotice handler.
        titleView.setText(LocaleController.getString("GroupMember", R.string.GroupMember) + " (" + members.size() + ")");
        setSupportActionBar(mToolbar);
        // Hides the action bar's own title so only the custom titleView in the toolbar shows text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void setupRecyclerView() {
        // true lets this adapter append the add and delete cells after the members.
        memberAdapter = new MemberAdapter(true);
        memberAdapter.setMembers(members);

        // Has no list until the first search result arrives through setMembers.
        searchAdapter = new MemberAdapter(false);
        // 列数为5
        mAvatarRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        mAvatarRecyclerView.setAdapter(memberAdapter);
        // 18 dp converted to pixels for the current screen, used as top spacing above every grid
        // item.
        int paddingTop = AndroidUtilities.dp(18f);
        mAvatarRecyclerView.addItemDecoration(new SpaceItemDecoration(0, paddingTop, 0, 0));
    }

    private void setupSearch() {
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field itself rather than s and trims it, so text of only spaces counts
                // as empty and restores the full list.
                final String text = mEtSearch.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    mIvClear.setVisibility(View.GONE);
                    mTvNoResult.setVisibility(View.GONE);
                    mAvatarRecyclerView.setAdapter(memberAdapter);
                } else {
                    mIvClear.setVisibility(View.VISIBLE);
                    // The search runs through SelectContactHelper on the member list;
                    // bindUntilEvent ends the stream when the activity is destroyed, and results
                    // are delivered on the main thread so views can be touched.
                    SelectContactHelper.searchGroupMembers(members, text).compose(bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ConsumerObserver() {
                                @Override
                                public void onNext(Object o) {
                                    // Drops stale results: if "ab" finishes searching after the
                                    // field already reads "abc", that result is ignored and only
                                    // the newer search can update the grid.
                                    if (!text.equals(mEtSearch.getText().toString().trim())) {
                                        return;
                                    }
                                    showSearchResult((List<GroupMember>) o);
                                }

                                public void showSearchResult(List<GroupMember> list) {
                                    // An empty or null result shows the no-result label, yet
                                    // searchAdapter still replaces the grid, which then shows no
                                    // cells.
                                    if (list == null || list.isEmpty()) {
                                        mTvNoResult.setVisibility(View.VISIBLE);
                                    } else {
                                        mTvNoResult.setVisibility(View.GONE);
                                    }

                                    // A null list is accepted, because getItemCount treats null as
                                    // 0 items.
                                    searchAdapter.setMembers(list);
                                    mAvatarRecyclerView.setAdapter(searchAdapter);
                                }
                            });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // true marks the item as handled here; other items defer to the base class result.
        boolean result = true;
        switch (item.getItemId()) {
            // The toolbar's navigation icon arrives as android.R.id.home and closes the screen.
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops handlers from touching views of a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(UserActionEvent actionEvent) {
        // Only action type 1 is handled, and only for users found in this group's memberMap; other
        // users cause no redraw.
        if (actionEvent.getActionType() == 1) {
            long uin = actionEvent.getUserId();
            if (groupDetail != null && groupDetail.memberMap != null && groupDetail.memberMap.containsKey(uin)) {
                // Redraws the full-list adapter so updated names or avatars show; a visible search
                // result is not redrawn.
                memberAdapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(DialogActionNotice actionNotice) {
        // Notices for other dialogs are ignored.
        if (actionNotice.getDialogId() == dialogId) {
            // Types 4 and 10 reload the group detail from DialogManager and rebuild the list and
            // title.
            if (actionNotice.getActionType() == 4
                    || actionNotice.getActionType() == 10) {
                groupDetail = (SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
                refreshMembers();
                // The title is reset here because setupToolbar wrote it only once at startup.
                titleView.setText(LocaleController.getString("GroupMember", R.string.GroupMember) + " (" + members.size() + ")");
            }
        }
    }

    /**
     * Positions 0 to memberCount-1 are member cells (view type 1); any further positions are
     * action cells (view type 2): add, then delete.
     */
    private class MemberAdapter extends RecyclerView.Adapter {
        private List<GroupMember> members;
        /**
         * Refreshed on every getItemCount call; getItemViewType and the button positions read this
         * last stored value.
         */
        private int memberCount = 0;

        /**
         * false for searchAdapter, which then reports exactly the number of listed members.
         */
        private boolean showInsertDelete;//是否显示添加删除按钮

        public MemberAdapter(boolean showInsertDelete) {
            this.showInsertDelete = showInsertDelete;
        }

        /**
         * Stores the caller's list object itself and redraws everything.
         */
        public void setMembers(List<GroupMember> members) {
            this.members = members;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            // Both view types build the same GroupMemberCell; the type only decides how
            // onBindViewHolder fills it.
            if (viewType == 1) {
                view = new GroupMemberCell(AllMemberListActivity.this);
            } else if (viewType == 2) {
                view = new GroupMemberCell(AllMemberListActivity.this);
            }
            // Full width of its grid column and only as tall as its content.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
            return new MemberViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            int type = getItemViewType(position);
            if (type == 1) {
                final GroupMember member = members.get(position);
                final boolean isAdmin = member != null && member.admin;
                // Reads groupDetail.ownerId. Without a loaded group detail, no member is marked as master.
                final boolean isGroupMaster = member != null && groupDetail != null && (member.memberUid == groupDetail.ownerId);
                String memberName = "";
                String memberImage = "";
                long contactUin = 0;

                // A friend's own alias wins: if the contact list has this user with a non-empty
                // alias, that alias and the contact's avatar are shown instead of group data.
                User contactUser = ContactManager.getInstance().findContact(member.memberUid);
                if (contactUser != null && !TextUtils.isEmpty(contactUser.alias)) { // 如果该成员是朋友，显示好友的备注
                    contactUin = contactUser.uin;
                    memberName = contactUser.alias;
                    memberImage = contactUser.smallAvatarUrl;
                } else { // 如果该成员不是朋友，显示群成员的群成员昵称/昵称
                    if (member != null) {
                        contactUin = member.memberUid;
                        // Group alias first, then member name, then AvatarLoader's display name
                        // when both are empty.
                        memberName = TextUtils.isEmpty(member.memberAlias) ? member.memberName : member.memberAlias;
                        if (TextUtils.isEmpty(memberName)) {
                            memberName = AvatarLoader.getDisplayName(member.memberUid);
                        }
                        memberImage = member.memberSmallAvatarUrl;
                    }
                }


                GroupMemberCell cell = (GroupMemberCell) holder.itemView;
                // 点击成员的头像，跳到查看详情
                final long contactId = contactUin;
                // Clicks open the user page only when a non-zero user ID was found; contactId is a
                // final copy so the listener can capture it.
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (contactId != 0)
                            UserContactActions.openUserActivity(dialogId, contactId, member, AllMemberListActivity.this);
                    }
                });
                // Admin comes from the member record, master from matching groupDetail.ownerId.
                cell.setMember(memberName, memberImage, isAdmin, isGroupMaster);

            } else if (type == 2) {
                GroupMemberCell cell = (GroupMemberCell) holder.itemView;
                // Add sits at memberCount, delete right after it at memberCount+1.
                if (position == getAddButtonPosition()) {
                    cell.setAction("", R.drawable.chats_info_addcontacts);
                } else if (position == getDeleteButtonPosition()) {
                    cell.setAction("", R.drawable.chats_info_deletecontacts);
                }

                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 跳转选择添加成员界面
                        Intent intent = new AppIntent(".dao.common.selectcontact.SelectContactActivity");
                        // Both actions pass dialogId so the selection screen knows which group to
                        // change.
                        intent.putExtra("dialogId", dialogId);
                        if (position == getAddButtonPosition()) {
                            SGLocalModels.GroupChatDialogDetail detail = (SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
                            // Member cap is detail.groupMemberLimit, with 0 meaning 200. For
                            // example, a limit of 0 gives a cap of 200 and 500 gives 500. At or
                            // above the cap, ErrorActivity opens instead of contact selection.
                            int size = 200;
                            if (detail == null || detail.groupMemberLimit == 0) {
                                size = 200;
                            } else {
                                size = detail.groupMemberLimit;
                            }
                            if (members.size() >= size) {
                                AllMemberListActivity.this.startActivity(new AppIntent("org.sydetix.dao.common.ErrorActivity"));
                            } else {
                                // Action code 2 is sent for adding; the delete branch below sends
                                // 10.
                                intent.putExtra("CONTACT_SELECT.KEY_ACTION", (byte) 2);
                                AllMemberListActivity.this.startActivity(intent);
                            }
                        } else if (position == getDeleteButtonPosition()) {
                            intent.putExtra("CONTACT_SELECT.KEY_ACTION", (byte) 10);
                            AllMemberListActivity.this.startActivity(intent);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            // With memberCount 12, positions 0 to 11 are members and 12 or above are action cells.
            if (position < memberCount)
                return 1;
            else
                return 2;
        }

        @Override
        public int getItemCount() {
            if (members != null) {
                // Null members, as after a null search result, count as 0.
                memberCount = members.size();
            } else {
                memberCount = 0;
            }
            // An empty list or an adapter without action cells reports just the member count, so
            // no add button appears under an empty grid.
            if (memberCount == 0 || !showInsertDelete) {
                return memberCount;
            } else {
                // Fetched again on every call. With 12 members and the current user in adminIdList,
                // this returns 14: add at 12, delete at 13. Otherwise it returns 13, with add
                // only.
                SGLocalModels.GroupChatDialogDetail detail = (SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
                if (detail != null && detail.adminIdList != null && detail.adminIdList.contains(UserManager.getInstance().getCurrentUin())) {
                    return memberCount + 2;
                } else {
                    return memberCount + 1;
                }
            }
        }

        /**
         * Valid only after getItemCount has refreshed memberCount.
         */
        public int getAddButtonPosition() {
            return memberCount;
        }

        /**
         * Only reachable when getItemCount returned memberCount + 2, which needs the current user
         * in adminIdList.
         */
        public int getDeleteButtonPosition() {
            return memberCount + 1;
        }

        /**
         * Plain holder: each cell is read back from itemView and cast in onBindViewHolder.
         */
        private class MemberViewHolder extends RecyclerView.ViewHolder {
            public MemberViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
