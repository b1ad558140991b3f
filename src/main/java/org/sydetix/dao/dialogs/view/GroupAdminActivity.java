/*
 * Shows a group chat's administrators, other than the owner, in a sticky-header list and lets the
 * user add or remove them. After the views are bound, onCreate reads dialogId from the intent,
 * sets up the adapter and calls loadAdmins. loadAdmins reads the cached group detail on an io
 * thread and delivers a sorted list to the main thread, which fills memberList. memberList is the
 * state shared by every path: the adapter renders it, and loadAdmins, addAdmins and a successful
 * removeAdmin change it before refreshing the adapter. The Edit/Finish menu item flips editMode,
 * which the adapter reads to show delete buttons, and the item is hidden while the list is empty.
 */
package org.sydetix.dao.dialogs.view;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.common.model.GroupChatRequests;
import org.sydetix.dao.common.model.SortHeaderUtils;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.utils.DensityUtils;
import org.sydetix.foundation.utils.PinyinUtils;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.SGLocalModels;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class GroupAdminActivity extends BaseActivity {

    @BindView(R.id.header_bar)
    Toolbar mToolbar;
    @BindView(R.id.lv_groupadmin_list)
    StickyListHeadersListView mLvList;
    @BindView(R.id.layout_groupadmin_add)
    View mLayoutAddAdmin;
    /**
     * Key for every DialogManager lookup and group request; stays 0 when the intent has no
     * "dialogId" extra.
     */
    private long dialogId;
    private MemberAdapter adapter;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_nick)
    TextView tvNick;

    /**
     * Read by MemberAdapter.getView each time a row is bound, so a change only shows after the
     * list is refreshed.
     */
    private boolean editMode = false;
    /**
     * Null until onCreateOptionsMenu runs; updateMenuVisibility does nothing while it is null.
     */
    private MenuItem rightMenuItem;
    /**
     * Backing data for MemberAdapter, which reads this field on every call; its contents are
     * changed only in callbacks observed on the main thread.
     */
    private ArrayList<GroupMember> memberList = new ArrayList<>();
    /**
     * Latest cached group detail, whose memberMap maps a uid to its GroupMember; assigned on an io
     * thread by loadAdmins and on the main thread by addAdmins.
     */
    private SGLocalModels.GroupChatDialogDetail groupInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupadmin);
        ButterKnife.bind(this);

        // readIntent must run before loadAdmins because the load looks up dialogId, and initList
        // runs first so the adapter exists when results arrive.
        initToolbar();
        readIntent();
        initList();
        loadAdmins();
    }

    private void initToolbar() {
        mToolbar.setNavigationIcon(R.drawable.main_chats_back);
        TextView tvTitle = (TextView) mToolbar.findViewById(R.id.tv_header_title);
        tvTitle.setText(LocaleController.getString("SetAdministrator", R.string.SetAdministrator));
        setSupportActionBar(mToolbar);
        // The title is drawn by the toolbar's own TextView, so the action bar's built-in title is
        // turned off.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void readIntent() {
        Intent data = getIntent();

        if (data != null) {
            // A missing extra leaves dialogId at 0, and that value is passed unchanged to later
            // lookups.
            dialogId = data.getLongExtra("dialogId", 0);
            if (dialogId == 0) {
                return;
            }
        }
    }

    private void initList() {
        // The header row shows the signed-in user's avatar and nickname; it is left as laid out
        // when there is no user config.
        UserConfig currentUser = UserManager.getInstance().getUserConfig();
        if (currentUser != null) {
            AvatarLoader.loadAvatar(ivIcon, currentUser.smallAvatarUrl, R.drawable.default_user_icon);
            tvNick.setText(currentUser.nickName);
        }

        adapter = new MemberAdapter(this);
        mLvList.setAdapter(adapter);
        mLvList.setDivider(getResources().getDrawable(R.drawable.list_divider_dp17));
        mLvList.setDividerHeight(1);
        // tvEmpty is shown instead of the list whenever the adapter's count is 0.
        mLvList.setEmptyView(tvEmpty);
    }


    /**
     * Builds the admin list off the main thread from the cached dialog: every uid in adminIdList
     * except ownerId, sorted by name.
     */
    private void loadAdmins() {
        showLoading();
        Observable.create(new ObservableOnSubscribe<ArrayList<GroupMember>>() {

            @Override
            public void subscribe(ObservableEmitter<ArrayList<GroupMember>> emitter) throws Exception {
                ArrayList<GroupMember> listData = new ArrayList<>();
                groupInfo = (SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
                // When the dialog or its uid list is missing, nothing is emitted, the loading
                // indicator is hidden and the current list is left unchanged.
                if (groupInfo != null && groupInfo.adminIdList != null) {
                    // Works on a copy so removing the owner does not change the cached
                    // groupInfo.adminIdList.
                    ArrayList<Long> adminIdList = new ArrayList<>();
                    adminIdList.addAll(groupInfo.adminIdList);
                    // Removes by value, not by index; for example adminIdList [5, 9, 12] with
                    // ownerId 9 becomes [5, 12], and an ownerId not in the list leaves it as it
                    // is.
                    adminIdList.remove(Long.valueOf(groupInfo.ownerId));
                    int size = adminIdList.size();
                    for (int i = 0; i < size; i++) {
                        // Entries are first in adminIdList order; sortMembers then reorders them
                        // by name.
                        GroupMember item = groupInfo.memberMap.get(adminIdList.get(i));
                        listData.add(item);
                    }
                    // Sorting here keeps the display-name lookups and pinyin conversions made for
                    // every comparison on the io thread.
                    sortMembers(listData);
                    emitter.onNext(listData);
                } else {
                    hideLoading();
                }
            }
        }).subscribeOn(Schedulers.io())
                .compose(this.<ArrayList<GroupMember>>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<GroupMember>>() {
                    @Override
                    public void accept(ArrayList<GroupMember> groupMembers) throws Exception {
                        hideLoading();
                        // Contents are swapped in place, then the adapter is told to redraw.
                        if (memberList != null) {
                            memberList.clear();
                            memberList.addAll(groupMembers);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        // Shows the Edit item only now that the list size is known.
                        updateMenuVisibility();
                    }
                });
    }

    private void sortMembers(ArrayList<GroupMember> listData) {
        // Each comparison looks up both display names for this dialog, converts them to pinyin,
        // normalises them with SortHeaderUtils.prefixNonLetter and compares the results with
        // String.compareTo; nothing is cached between comparisons.
        Collections.sort(listData, new Comparator<GroupMember>() {
            @Override
            public int compare(GroupMember lhs, GroupMember rhs) {
                String lname = DialogManager.getInstance().getDisplayName(dialogId, lhs.memberUid, false);
                String rname = DialogManager.getInstance().getDisplayName(dialogId, rhs.memberUid, false);
                String lMemberName = SortHeaderUtils.prefixNonLetter(PinyinUtils.toPinyin(lname));
                String rMemberName = SortHeaderUtils.prefixNonLetter(PinyinUtils.toPinyin(rname));
                return lMemberName.compareTo(rMemberName);
            }
        });
    }


    /**
     * Asks the server to remove one admin; the local list changes only when the reply code is 0.
     */
    private void removeAdmin(long userId) {
        showLoading();
        // deleteGroupAdmins takes a list, so the single uid is wrapped in one.
        ArrayList<Long> adminUinList = new ArrayList<>();
        adminUinList.add(userId);
        GroupChatRequests.deleteGroupAdmins(dialogId, adminUinList)
                .compose(this.<Integer>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {

                    @Override
                    public void accept(Integer errorCode) throws Exception {
                        hideLoading();
                        if (errorCode == 0) {
                            // Removes only the first row whose uid matches, then stops scanning.
                            Iterator<GroupMember> iterator = memberList.iterator();
                            while (iterator.hasNext()) {
                                GroupMember member = iterator.next();
                                if (member.memberUid == userId) {
                                    iterator.remove();
                                    break;
                                }
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // If handleErrorCode returns false for this code, the generic
                            // delete-failure message is shown instead.
                            if (!AvatarLoader.handleErrorCode(GroupAdminActivity.this, errorCode)) {
                                showMessage(LocaleController.getString("DeleteGroupAdminFail", R.string.DeleteGroupAdminFail));
                            }
                        }
                    }
                });
    }

    @OnClick(R.id.layout_groupadmin_add)
    public void clickAddGroupAdmin() {
        // Opens the contact selector with action 11 and this dialogId; request code 11 is what
        // onActivityResult checks for.
        AppIntent intent = new AppIntent(".dao.common.selectcontact.SelectContactActivity");
        intent.putExtra("CONTACT_SELECT.KEY_ACTION", (byte) 11);
        intent.putExtra("dialogId", dialogId);
        this.startActivityForResult(intent, 11);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (11 == requestCode && data != null) {
                // The selector returns the picked uids as an ArrayList<Long> under "result"; the
                // cast is unchecked.
                ArrayList<Long> newAddAdminIdList = (ArrayList<Long>) data.getSerializableExtra("result");
                // A missing or empty selection leaves the list untouched.
                if (newAddAdminIdList != null && !newAddAdminIdList.isEmpty()) {
                    addAdmins(newAddAdminIdList);
                }
            }
        }
    }

    private void addAdmins(final ArrayList<Long> newAddAdminIdList) {
        // Reloads the group detail so memberMap includes the newly picked members; with no detail
        // the method returns before showing the loading indicator.
        groupInfo = (SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
        if (groupInfo == null) {
            return;
        }
        showLoading();
        Observable.create(new ObservableOnSubscribe<ArrayList<GroupMember>>() {

            @Override
            public void subscribe(ObservableEmitter<ArrayList<GroupMember>> emitter) throws Exception {
                ArrayList<GroupMember> newAdminList = new ArrayList<GroupMember>();
                // Builds a new list from a copy of memberList plus each picked uid's GroupMember,
                // so memberList itself is only changed later, in the main-thread consumer.
                newAdminList.addAll(memberList);
                int size = newAddAdminIdList.size();
                for (int i = 0; i < size; i++) {
                    GroupMember member = groupInfo.memberMap.get(newAddAdminIdList.get(i));
                    newAdminList.add(member);
                }
                sortMembers(newAdminList);
                emitter.onNext(newAdminList);
            }
        }).subscribeOn(Schedulers.io())
                .compose(this.<ArrayList<GroupMember>>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<GroupMember>>() {
                    @Override
                    public void accept(ArrayList<GroupMember> groupMembers) throws Exception {
                        hideLoading();
                        if (memberList != null) {
                            memberList.clear();
                            memberList.addAll(groupMembers);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        updateMenuVisibility();
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses a shared right-button menu, clearing its icon so the item shows as the text Edit.
        getMenuInflater().inflate(R.menu.header_right_btn, menu);
        rightMenuItem = menu.findItem(R.id.toolbar_right_icon);
        rightMenuItem.setIcon(null);
        rightMenuItem.setTitle(R.string.Edit);
        // Covers the case where the admins finished loading before the menu existed.
        updateMenuVisibility();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.toolbar_right_icon:
                // Edit mode hides the add-admin row and relabels the item Finish; leaving it
                // restores both.
                editMode = !editMode;
                if (editMode) {
                    mLayoutAddAdmin.setVisibility(View.GONE);
                    rightMenuItem.setTitle(R.string.Finish);
                } else {
                    mLayoutAddAdmin.setVisibility(View.VISIBLE);
                    rightMenuItem.setTitle(R.string.Edit);
                }
                if (adapter != null) {
                    // Forces every visible row to rebind so getView shows or hides the delete
                    // buttons for the new editMode.
                    adapter.notifyDataSetInvalidated();
                }
                updateMenuVisibility();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void updateMenuVisibility() {
        // Nothing to update until both the list and the menu item exist.
        if (memberList == null || rightMenuItem == null) {
            return;
        }
        int size = memberList.size();
        if (size > 0) {
            rightMenuItem.setVisible(true);
        } else {
            rightMenuItem.setVisible(false);
        }
    }

    /**
     * Uses the activity's memberList, editMode and dialogId directly, so it always reflects the
     * current values of those fields.
     */
    class MemberAdapter extends BaseAdapter implements StickyListHeadersAdapter {
        private Context context;

        @Override
        public Object getItem(int i) {
            return getMember(i);
        }

        public MemberAdapter(Context context) {
            this.context = context;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                TextView textView = new TextView(context);
                // Header text is opaque black on an opaque light grey background.
                textView.setTextColor(0xff000000);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                textView.setBackgroundColor(0xffefefef);
                // Uses a 17 dp left padding and a 31 dp height, converted to pixels for this
                // screen.
                textView.setPadding(DensityUtils.dp2px(GroupAdminActivity.this, 17), 0, 0, 0);
                textView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(GroupAdminActivity.this, 31)));
                textView.setGravity(Gravity.CENTER_VERTICAL);
                convertView = textView;
            }
            TextView tv = (TextView) convertView;
            tv.setText(getHeaderTitle(position));
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            // getHeaderTitle returns the same string for every position, so every row gets the
            // same id and the list shows a single sticky header above all admins.
            return PinyinUtils.toPinyin(getHeaderTitle(position)).substring(0, 1).charAt(0);
        }

        private String getHeaderTitle(int position) {
            return getString(R.string.Admin);
        }

        @Override
        public int getCount() {
            return memberList.size();
        }

        public GroupMember getMember(int position) {
            return memberList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the member's uid.
            return memberList.get(position).memberUid;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.cell_groupadmin_list_item, null);
                holder = new ViewHolder();
                holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_groupadmin_list_item_avatar);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_groupadmin_list_item_name);
                holder.deleteView = (TextView) convertView.findViewById(R.id.tv_groupadmin_list_item_delete);
                holder.meView = (TextView) convertView.findViewById(R.id.tv_groupadmin_list_item_me);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final GroupMember member = getMember(position);
            // Rows without a small avatar URL show the default user icon.
            AvatarLoader.loadAvatar(holder.avatarView, member.memberSmallAvatarUrl, R.drawable.default_user_icon);
            final String memberName = DialogManager.getInstance().getDisplayName(dialogId, member.memberUid, false);
            holder.nameView.setText(memberName);
            // The signed-in user's own row always shows the "me" marker and never a delete button,
            // whatever editMode is.
            if (member.memberUid == UserManager.getInstance().getCurrentUin()) {
                holder.deleteView.setVisibility(View.GONE);
                holder.meView.setVisibility(View.VISIBLE);
            } else {
                if (editMode) {
                    holder.meView.setVisibility(View.GONE);
                    holder.deleteView.setVisibility(View.VISIBLE);
                    // The listener is set again on every bind so it refers to this row's member
                    // even when the view has been recycled from another row.
                    holder.deleteView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The member's display name is substituted into the localised
                            // confirmation text.
                            String msg = String.format(LocaleController.getString("AreYouSureDeleteAdmin", R.string.AreYouSureDeleteAdmin), memberName);
                            showConfirmDialog("", msg, LocaleController.getString("Confirm", R.string.Confirm), LocaleController.getString("Cancel", R.string.Cancel), null, new ConfirmDialog.LegacyConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // The dialog is closed before the delete request starts and
                                    // shows its own loading indicator.
                                    dismissConfirmDialog();
                                    removeAdmin(member.memberUid);
                                }
                            });
                        }
                    });
                } else {
                    holder.deleteView.setVisibility(View.GONE);
                    holder.meView.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        /**
         * Kept in the row's tag so recycled rows skip the findViewById calls.
         */
        private class ViewHolder {
            ImageView avatarView;
            TextView nameView;
            TextView deleteView;
            TextView meView;
        }
    }
}
