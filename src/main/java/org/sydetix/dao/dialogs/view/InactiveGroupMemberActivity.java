/*
 * Lists group members whose last online time falls in a chosen idle range and lets the user remove
 * them. onCreate reads the group id and range type, then loads the sorted members off the main
 * thread. isInactive filters them, the admins to protect are recorded, and onMembersLoaded fills
 * the list. A toolbar item toggles multi-select mode. In that mode, taps, select-all and delete
 * work on selectedUids, and members in protectedUids can never be chosen. A successful delete
 * leaves multi-select mode and reloads the list.
 */
package org.sydetix.dao.dialogs.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.common.model.SortHeaderUtils;
import org.sydetix.dao.common.selectcontact.SelectContactHelper;
import org.sydetix.dao.common.selectcontact.picker.DeleteMemberSelector;
import org.sydetix.dao.user.contact.UserContactActions;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.utils.ConsumerObserver;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.ui.Cells.GroupMemberCell;
import org.telegram.ui.adapter.LetterHeaderAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 群内不活跃成员的 Activity
 */
public class InactiveGroupMemberActivity extends BaseActivity {
    /**
     * Chooses both the header text in updateInactiveTimeText and the time window in isInactive.
     * Defaults to 1 when the extra is missing; a value other than 1 to 3 shows no range text and
     * matches no member.
     */
    private int inactiveType;
    private long dialogId;
    /**
     * Filtered members in display order. Null until the first load, then cleared and refilled on
     * each reload. Adapter positions index straight into it.
     */
    private ArrayList<GroupMember> members;
    /**
     * Uids ticked in multi-select mode. Cleared when the mode is entered and rebuilt by
     * select-all.
     */
    private ArrayList<Long> selectedUids = new ArrayList<>();
    private boolean multiSelectMode;
    /**
     * Uids that multi-select skips, rebuilt on every load. Its size is added to selectedUids' size
     * to decide whether every selectable member is ticked.
     */
    private ArrayList<Long> protectedUids;

    @BindView(R.id.listview)
    StickyListHeadersListView mListView;
    @BindView(R.id.tv_empty)
    TextView mTvEmpty;
    @BindView(R.id.pb_loading)
    ProgressBar mPbLoading;
    @BindView(R.id.tv_inactivity_time)
    TextView mTvInactiveTime;
    @BindView(R.id.tv_select_all)
    TextView mTvSelectAll;
    @BindView(R.id.delete_layout)
    View mLayoutOperations;
    @BindView(R.id.btn_delete)
    TextView mTvDelete;
    private MemberAdapter adapter;

    /**
     * Set in onCreateOptionsMenu. It can still be null when the first load finishes, which is why
     * updateMenuState checks it.
     */
    private MenuItem rightMenuItem;


    /**
     * The intent extras must be read before initList and loadMembers use the range type and group
     * id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inactive_groupmember);
        ButterKnife.bind(this);
        initHeader(LocaleController.getString(R.string.inactive_groupmember), true);

        readIntentExtras();
        initList();
        loadMembers();
        setupItemClick();
    }

    // 获取页面传值
    private void readIntentExtras() {
        Intent data = getIntent();
        if (data != null) {
            dialogId = data.getLongExtra("dialogId", 0);
            inactiveType = data.getIntExtra("extra", 1);
        }
    }

    // 初始化列表
    private void initList() {
        updateInactiveTimeText();
        adapter = new MemberAdapter();
        mListView.setAdapter(adapter);
    }

    // 更新不活跃条件
    private void updateInactiveTimeText() {
        if (inactiveType == 1) {
            mTvInactiveTime.setText(R.string.inactive_three_day);
        } else if (inactiveType == 2) {
            mTvInactiveTime.setText(R.string.inactive_a_week);
        } else if (inactiveType == 3) {
            mTvInactiveTime.setText(R.string.inactive_a_month);
        }
    }

    // 加载数据
    private void loadMembers() {
        mPbLoading.setVisibility(View.VISIBLE);
        mTvEmpty.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);

        final long selfId = UserManager.getInstance().getCurrentUin();
        SelectContactHelper.getSortedGroupMembers(dialogId, true, null, (byte)3)
                .subscribeOn(Schedulers.io())
                .map(new Function<List, List<GroupMember>>() {
                    @Override
                    public List apply(List list) throws Exception {
                        if (protectedUids == null) {
                            protectedUids = new ArrayList<>();
                        } else {
                            protectedUids.clear();
                        }
                        List members = new ArrayList();
                        if (list != null && !list.isEmpty()) {
                            int count = list.size();
                            for (int i = 0; i < count; i++) {
                                GroupMember groupMember = (GroupMember)list.get(i);
                                if (isInactive(groupMember.lastOnlineTime)) {
                                    members.add(groupMember);
                                    // Members added here cannot be selected in multi-select mode,
                                    // and they count toward the select-all total.
                                    if (groupMember.ownerId != selfId && groupMember.admin) {
                                        protectedUids.add(groupMember.memberUid);
                                    }
                                }
                            }
                        }
                        return members;
                    }
                })
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ConsumerObserver<List<GroupMember>>() {
                    @Override
                    public void onNext(List<GroupMember> groupMembers) {
                        onMembersLoaded(groupMembers);
                    }

                    // Reuses the existing list if one exists. An empty result shows the empty text
                    // in place of the list, and the menu state is refreshed because selectability
                    // may have changed.
                    public void onMembersLoaded(List<GroupMember> groupMembers) {
                        if (members == null) {
                            members = new ArrayList();
                        } else {
                            members.clear();
                        }
                        members.addAll(groupMembers);

                        mPbLoading.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                        updateMenuState();
                        if (members.size() == 0) {
                            mTvEmpty.setVisibility(View.VISIBLE);
                        } else {
                            mListView.setVisibility(View.VISIBLE);
                        }
                        // append adds the count, such as "(" plus the formatted count for 4
                        // members plus ")", to the current text. The text must therefore be reset
                        // by updateInactiveTimeText before every reload, or the counts pile up.
                        mTvInactiveTime.append("("+getString(R.string.JoinGroupMemberCount, String.valueOf(members.size())) + ")");
                    }

                });
    }

    // 设置 列表 Item 点击效果
    private void setupItemClick() {
        // Outside multi-select a tap opens the member's profile. In multi-select, protected
        // members ignore taps and others toggle in selectedUids. The label flips to deselect once
        // ticked plus protected equals the list size; e.g. 5 members with 1 protected and 4 ticked
        // shows DeselectAll.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                GroupMember member = members.get(i);
                if (multiSelectMode) {
                    if(protectedUids.contains(member.memberUid)) {
                        return;
                    }
                    boolean isChecked = false;
                    if (selectedUids.contains(member.memberUid)) {
                        isChecked = false;
                        selectedUids.remove(member.memberUid);
                    } else {
                        isChecked = true;
                        selectedUids.add(member.memberUid);
                    }

                    if (selectedUids.size() + protectedUids.size() == members.size()) {
                        mTvSelectAll.setText(R.string.DeselectAll);
                    } else {
                        mTvSelectAll.setText(R.string.SelectAll);
                    }

                    // Updates only the tapped cell instead of refreshing the whole adapter.
                    if (view instanceof GroupMemberCell) {
                        GroupMemberCell cell = (GroupMemberCell) view;
                        cell.setChecked(isChecked);
                    }

                } else {
                    UserContactActions.openUserActivity(dialogId, member.memberUid, member, InactiveGroupMemberActivity.this);
                }
            }
        });
    }

    // 判断是否为不活跃成员
    private boolean isInactive(long lastOnTime) {
        long current = System.currentTimeMillis();
        long tsMs = current - lastOnTime;
        if (inactiveType == 1) { // 三天 <= 时间 < 一周
            return tsMs >= 3 * 24 * 60 * 60 * 1000L && tsMs < 7 * 24 * 60 * 60 * 1000L;
        } else if (inactiveType == 2) { // 一周 <= 时间 < 一月
            return tsMs >= 7 * 24 * 60 * 60 * 1000L && tsMs < 30 * 24 * 60 * 60 * 1000L;
        } else if (inactiveType == 3) { // 时间 >= 一月
            return tsMs >= 30 * 24 * 60 * 60 * 1000L;
        }
        return false;
    }

    // 创建 Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.header_right_btn, menu);

        rightMenuItem = menu.findItem(R.id.toolbar_right_icon);
        rightMenuItem.setIcon(null);
        rightMenuItem.setTitle(R.string.mult_select);

        updateMenuState();
        return super.onCreateOptionsMenu(menu);
    }

    // 更新 Menu 的状态
    private void updateMenuState() {
        if (rightMenuItem != null) {
            if (members == null || members.isEmpty()) {
                rightMenuItem.setEnabled(false);
            } else {
                if (members.size() == protectedUids.size()) {
                    rightMenuItem.setEnabled(false);
                } else {
                    rightMenuItem.setEnabled(true);
                }
            }
        }
    }

    /**
     * After handling home or the multi-select item, it still passes the event to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.toolbar_right_icon) {
            toggleMultiSelect();
        }
        return super.onOptionsItemSelected(item);
    }

    // MenuItem 的点事件
    private void toggleMultiSelect() {
        multiSelectMode = !multiSelectMode;
        adapter.notifyDataSetChanged();
        if (multiSelectMode) {
            selectedUids.clear();
            mTvSelectAll.setText(R.string.SelectAll);
            mLayoutOperations.setVisibility(View.VISIBLE);
            rightMenuItem.setTitle(R.string.Cancel);
        } else {
            rightMenuItem.setTitle(R.string.mult_select);
            mLayoutOperations.setVisibility(View.GONE);
        }
    }

    // 全选按钮点击
    @OnClick(R.id.tv_select_all)
    public void clickBtnSelectAll() {
        if (selectedUids.size() + protectedUids.size() == members.size()) {
            selectedUids.clear();
            mTvSelectAll.setText(R.string.SelectAll);
        } else {
            selectedUids.clear();
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                long uid = members.get(i).memberUid;
                if(protectedUids.contains(uid)) {
                    continue;
                }
                selectedUids.add(members.get(i).memberUid);
            }
            mTvSelectAll.setText(R.string.DeselectAll);
        }
        adapter.notifyDataSetChanged();
    }

    // 删除按钮点击
    @OnClick(R.id.btn_delete)
    public void clickBtnDelete() {
        if (selectedUids == null || selectedUids.isEmpty()) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        int count = selectedUids.size();
        for (int i = 0; i < count; i++) {
            if (i != 0) {
                builder.append("、");
            }

            String displayName = DialogManager.getInstance().getDisplayName(dialogId, selectedUids.get(i));
            builder.append(displayName);
        }

        String msg = String.format(LocaleController.getString(R.string.confirm_delete_member), builder.toString());

        String title = "";
        showConfirmDialog(title, msg,
                getString(R.string.OK),
                getString(R.string.Cancel),
                null, new ConfirmDialog.LegacyConfirmListener() {
                    @Override
                    public void onConfirm() {
                        dismissConfirmDialog();

                        showLoading(new String[0]);
                        DeleteMemberSelector.deleteMembers(dialogId, selectedUids)
                                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ConsumerObserver<Integer>() {
                                    @Override
                                    public void onNext(Integer integer) {
                                        onDeleteResult(integer);
                                    }

                                    public void onDeleteResult(Integer retCode) {
                                        handleDeleteResult(retCode);
                                    }
                                });
                    }
                });
    }

    // 删除后的结果回调
    private void handleDeleteResult(Integer retCode) {
        hideLoading();
        if (retCode == 0) {
            toggleMultiSelect();
            updateInactiveTimeText();
            loadMembers();
        } else {
            if (!AvatarLoader.handleErrorCode(this, retCode)) {
                showMessage(LocaleController.getString(R.string.delete_fail_try_later));
            }
        }
    }

    // 重写返回，多选模式下点击返回回到非多选模式
    @Override
    public void onBackPressed() {
        if (multiSelectMode) {
            toggleMultiSelect();
        } else {
            finish();
        }
    }

    // 数据适配器
    private class MemberAdapter extends LetterHeaderAdapter {

        @Override
        protected String getSortName(int position) {
            GroupMember groupMember = members.get(position);
            return groupMember.admin ? LocaleController.getString(R.string.Admin) :
                    SortHeaderUtils.headerLetter(DialogManager.getInstance().getDisplayName(dialogId, members.get(position).memberUid));
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            View view = super.getHeaderView(position, convertView, parent);
            GroupMember groupMember = members.get(position);
            if (groupMember != null && groupMember.admin) {
                TextView letter = (TextView) view;
                if (groupMember.ownerId == UserManager.getInstance().getCurrentUin()) {
                    letter.setText(R.string.Admin);
                } else {
                    letter.setText(R.string.admin_and_master);
                }
            }
            return view;
        }

        @Override
        public int getCount() {
            return members == null ? 0 : members.size();
        }

        @Override
        public Object getItem(int position) {
            return members.get(position);
        }

        @Override
        public long getItemId(int position) {
            return members.get(position).memberUid;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GroupMemberCell cell;
            if (convertView == null) {
                cell = new GroupMemberCell(InactiveGroupMemberActivity.this, true, false);
                cell.setAdminTipEnable(true);
                convertView = cell;
            } else {
                cell = (GroupMemberCell) convertView;
            }


            GroupMember member = (GroupMember) getItem(position);
            long itemUid = member.memberUid;

            cell.setData(member);
            cell.setMultiSelectMode(multiSelectMode);
            if (multiSelectMode) {
                if (protectedUids.contains(itemUid)) {
                    cell.setState(3); // 受保护的成员不可选
                } else if(selectedUids != null) {
                    if (selectedUids.contains(itemUid)) {
                        cell.setState(1);
                    } else {
                        cell.setState(2);
                    }
                }
            }

            return convertView;
        }
    }
}
