/*
 * Shows the management screen for one group chat, identified by the "dialogId" intent extra, and a
 * list of pending join invitations. onCreate binds the views, reads the id, sets up the robot row,
 * then picks which rows to show from the cached GroupChatDialogDetail in DialogManager, depending
 * on whether the current user is owner or admin. The toggles and invitation actions send RPCs. On
 * success they update the widgets, the shared invitations list and the cached detail, which they
 * save back through DialogManager. The adapter reads both the invitations list and the verify
 * switch, so changes to either need a notify call to redraw rows. Child screens opened with
 * request codes 5 and 21 report back through onActivityResult.
 */
package org.sydetix.dao.dialogs.view;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.dialogs.actions.ChatModel;
import org.sydetix.dao.goldbean.robot.data.RobotCache;
import org.sydetix.dao.user.contact.UserContactActions;
import org.sydetix.foundation.net.http.bean.robotbean.RobotBean;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.sydetix.foundation.utils.ConsumerObserver;
import org.sydetix.foundation.utils.DensityUtils;
import org.sydetix.foundation.utils.SharedPrefs;
import org.telegram.messenger.AppConstants;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.sgnet.SGLocalModels.GroupChatDialogDetail;
import org.telegram.ui.Cells.TextCheckCell;
import org.telegram.ui.Cells.TextItemCell;
import org.telegram.xlnet.XLGroupChatRpc.AgreeJoinGroupChatResp;
import org.telegram.xlnet.XLGroupChatRpc.DeleteInvitationReq;
import org.telegram.xlnet.XLGroupChatRpc.DeleteInvitationResp;
import org.telegram.xlnet.XLGroupChatRpc.GetGroupInvitationListResp;
import org.telegram.xlnet.XLGroupChatRpc.GetGroupInvitationListResp.GroupInvite;
import org.telegram.xlnet.XLGroupChatRpc.UpdateGroupMemberMutualAddFriendFromGroupFlagReq;
import org.telegram.xlnet.XLGroupChatRpc.UpdateGroupMemberMutualAddFriendFromGroupFlagResp;

/**
 * View fields are injected by ButterKnife.bind in onCreate, so none of them may be touched before
 * that call.
 */
public class GroupManageActivity extends BaseActivity {
    @BindView(R.id.transferManager)
    TextItemCell transferManager;
    @BindView(R.id.ticGroupRobot)
    TextItemCell ticGroupRobot;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView((R.id.mLineSeperator))
    View mLineSeperator;//分割线
    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    @BindView(R.id.gu_default_txt)
    TextView mTvTips;
    @BindView(R.id.group_fj_verify)
    TextItemCell groupUp;
    @BindView(R.id.tic_group_id)
    TextItemCell cellGroupId;
    @BindView(R.id.group_complaint)
    TextItemCell mTicGroupComplaint;//群投诉
    @BindView(R.id.tic_group_member_lastest_active)
    TextItemCell mTicGroupMemberActive;//群成员最新活跃列表
    @BindView(R.id.tic_group_member_leave_record)
    TextItemCell mTicGroupMemberLeaveRecord;//群成员离开记录

    @BindView(R.id.tic_group_complaint_auth)
    TextCheckCell mGroupVerify;//群验证

    @BindView(R.id.layout_group_forbid_add_friend)
    View mLayoutGroupForbidAddFriend;
    @BindView(R.id.group_forbid_add_friend)
    TextCheckCell mGroupForbidAddFriend;//禁止群内为好友

    @BindView(R.id.settAdmin)
    TextItemCell mSetAdmin;
    @BindView(R.id.tic_group_exchange)
    TextItemCell mTicCopyGroup;

    /**
     * Stays 0 when the intent or its extra is missing; every DialogManager lookup, RPC and
     * child-screen extra in this class uses this value.
     */
    private long dialogId;
    /**
     * Backing list of the adapter; it is only changed in place (clear/addAll, replace at index,
     * remove), so the adapter keeps seeing the same list and only needs a notify call after each
     * change.
     */
    private List<GroupInvite> invitations = new ArrayList<>();
    private InviteListAdapter inviteAdapter;

    /**
     * Set when the robot row is clicked so that onResume reloads the robot once the user returns;
     * onResume clears it before reloading, so each click causes a single reload.
     */
    private boolean needRobotRefresh = false;

    /**
     * First robot returned by RobotCache, or null when none is set; clickGroupRobot uses it to
     * choose between the list screen and the detail screen.
     */
    private RobotBean groupRobot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupmanage);
        // Binding must happen before the init calls below, because all of them use bound views.
        ButterKnife.bind(this);
        initToolbar();
        // Must run before initRobotEntry and initViews, since both look up data by dialogId.
        readIntentData();
        // Runs before initViews because updateGroupIdText only fills the group-id cell when it is
        // visible, and only this method makes it visible.
        initRobotEntry();
        initViews();
    }

    private void initToolbar() {
        mToolbar.setNavigationIcon(R.drawable.main_chats_back);
        TextView tvTitle = (TextView) mToolbar.findViewById(R.id.tv_header_title);
        tvTitle.setText(LocaleController.getString("GroupManage", R.string.GroupManage));

        setSupportActionBar(mToolbar);
        // Hides the default action-bar title so that only the custom tv_header_title text shows;
        // the navigation icon arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void readIntentData() {
        Intent data = getIntent();
        if (data != null) {
            dialogId = data.getLongExtra("dialogId", 0);
        }
    }

    private void initRobotEntry() {
        // The robot row and the group-id cell are shown only when isChannelDialog is true for this
        // id; otherwise both keep their layout visibility.
        if (UserContactActions.isChannelDialog(dialogId)) {

            // The robot row also needs this stored preference, which reads as false when it was
            // never written.
            if (SharedPrefs.getBoolean(this, "GoldBeanConfig.KEY_ROBOT_NEW_ENTRY", false)) {
                ticGroupRobot.setVisibility(View.VISIBLE);

                GroupChatDialogDetail chatFull = (GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
                // Only the owner, matched by the current uin, gets the arrow on the robot row;
                // other users see the row without it.
                if (chatFull != null && chatFull.ownerId == UserManager.getInstance().getCurrentUin()) {
                    ticGroupRobot.setArrowEnable(true);
                }

                // bindUntilEvent drops the subscription when the activity is destroyed, and
                // observeOn moves the callback to the main thread because it writes to a view.
                RobotCache.getInstance().loadRobots(dialogId)
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ConsumerObserver(new Consumer<List<RobotBean>>() {
                            @Override
                            public void accept(List<RobotBean> groupRobotBeans) throws Exception {
                                // A null or empty result shows the unset text and leaves
                                // groupRobot as it was.
                                if (groupRobotBeans == null || groupRobotBeans.isEmpty()) {
                                    ticGroupRobot.setTextValueText(LocaleController.getString("robot_unset", R.string.robot_unset));
                                } else {
                                    groupRobot = groupRobotBeans.get(0);
                                    // upFlag 1 shows the bare name; any other value appends the
                                    // not_on_grounding string in parentheses, so a robot named "A"
                                    // shows as "A(" + that string + ")".
                                    if (groupRobot.upFlag == 1) {
                                        ticGroupRobot.setTextValueText(groupRobot.robotName);
                                    } else {
                                        ticGroupRobot.setTextValueText(groupRobot.robotName + "(" + LocaleController.getString(R.string.not_on_grounding) + ")");
                                    }
                                }
                            }
                        }));
            }

            // Shown for every channel dialog, whether or not the robot preference is set.
            cellGroupId.setVisibility(View.VISIBLE);
        }

    }

    private void initViews() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvList.setLayoutManager(manager);
        // Turns off nested scrolling so the list does not take part in nested scrolling with its
        // parent.
        mRvList.setNestedScrollingEnabled(false);
        inviteAdapter = new InviteListAdapter();
        mRvList.setAdapter(inviteAdapter);

        // If no detail is cached, every role-dependent row keeps its layout visibility and the
        // verify switch keeps its default state.
        GroupChatDialogDetail chatFull = (GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);

        if (chatFull != null) {
            boolean isAdminOrOwner = false;
            //群主才能设置管理员,转移管理,迁移群,群成员是管理员就可以查看群投诉和群成员离开退群记录
            if (UserManager.getInstance().getCurrentUin() == chatFull.ownerId) {//群主
                mSetAdmin.setVisibility(View.VISIBLE);
                transferManager.setVisibility(View.VISIBLE);
                mTicCopyGroup.setVisibility(View.VISIBLE);

                isAdminOrOwner = true;

                //禁止群内互加好友
                mLayoutGroupForbidAddFriend.setVisibility(View.VISIBLE);
                // The switch means "forbid", so it is the inverse of the stored flag: a true
                // groupMemberMutualAddFriendFromGroupFlag (members may add each other) leaves the
                // switch unchecked.
                if (chatFull.groupMemberMutualAddFriendFromGroupFlag) {
                    mGroupForbidAddFriend.setChecked(false);
                } else {
                    mGroupForbidAddFriend.setChecked(true);
                }

                // The owner sees this row only when the stored preference is true.
                if (SharedPrefs.getBoolean(SGApplication.getInstance(), "KEY_VERIFY_UPDATE", false)) {
                    groupUp.setVisibility(View.VISIBLE);
                }
            } else if (chatFull.adminIdList != null && chatFull.adminIdList.contains(UserManager.getInstance().getCurrentUin())) {
                isAdminOrOwner = true;
            }

            // Owners and admins both get the activity and leave-record rows; the complaint row
            // also needs its stored preference.
            if (isAdminOrOwner) {
                mTicGroupMemberActive.setVisibility(View.VISIBLE);
                mTicGroupMemberLeaveRecord.setVisibility(View.VISIBLE);

                if (SharedPrefs.getBoolean(SGApplication.getInstance(), "KEY_GROUP_COMPLAINT_DISPLAY_FLAG", false)) {
                    mTicGroupComplaint.setVisibility(View.VISIBLE);
                    // The new-complaint indicator stays only while newComplaintFlag is set;
                    // clickGroupComplaintMgr hides it again after use.
                    if (!chatFull.newComplaintFlag) {
                        mTicGroupComplaint.getValueIcon().setVisibility(View.GONE);
                    }
                }
            }

            // The adapter reads this switch to decide each row's state, so it has to be set before
            // loadInvitations binds rows.
            mGroupVerify.setChecked(chatFull.groupAuthFlag);
        }

        updateGroupIdText();

        loadInvitations();
    }

    /**
     * Fetches the invitation list for this group and shows it; called from initViews and again
     * when group verification is switched on.
     */
    private void loadInvitations() {
        showLoading();
        ChatModel.getGroupInvitationList(dialogId)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<RpcResponse>() {
                    @Override
                    public void accept(RpcResponse rpcResponse) throws Exception {
                        hideLoading();
                        // Only a zero error code with a non-empty list replaces the contents; any
                        // other outcome leaves the current list as it is.
                        if (rpcResponse.errorCode == 0) {
                            GetGroupInvitationListResp resp =
                                    (GetGroupInvitationListResp) rpcResponse.response;
                            if (resp.getGroupInviteList() != null && !resp.getGroupInviteList().isEmpty()) {
                                if (invitations != null) {
                                    invitations.clear();
                                    invitations.addAll(resp.getGroupInviteList());
                                    // Switches between the list and the tips text to match the new
                                    // contents.
                                    updateEmptyView();
                                }
                                if (inviteAdapter != null) {
                                    inviteAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Fills the group-id cell only when initRobotEntry has made it visible. An empty id shows
     * Unset and keeps the arrow; a set id is shown with the arrow turned off, because clickGroupId
     * does nothing once an id exists.
     */
    private void updateGroupIdText() {
        //设置群id
        if (cellGroupId.getVisibility() == View.VISIBLE) {
            GroupChatDialogDetail chatFull = (GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
            if (chatFull != null) {
                if (TextUtils.isEmpty(chatFull.xlGroupId)) {
                    cellGroupId.setTextValueText(getString(R.string.Unset));
                } else {
                    cellGroupId.setTextValueText(chatFull.xlGroupId);
                    cellGroupId.setArrowEnable(false);
                }
            }
        }
    }

    //设置群号
    @SuppressWarnings("unused")
    @OnClick(R.id.tic_group_id)
    public void clickGroupId() {
        GroupChatDialogDetail chatFull = (GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
        // Acts only while no group id is set; once one exists the click has no effect.
        if (chatFull != null && TextUtils.isEmpty(chatFull.xlGroupId)) {
            // For a non-channel dialog only a notice naming the owner is shown; for a channel
            // dialog the editor opens with request code 5, handled in onActivityResult.
            if (!UserContactActions.isChannelDialog(dialogId)) {
                String ownerName = DialogManager.getInstance().getDisplayName(dialogId, chatFull.ownerId, false);
                showConfirmDialog("", getString(R.string.only_admin_can_edit_grpupid, ownerName), getString(R.string.OK), null);
            } else {
                Intent intent = new AppIntent("org.sydetix.dao.dialogs.view.GroupIdActivity");
                intent.putExtra("dialogId", dialogId);
                startActivityForResult(intent, 5);
            }
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.tic_group_complaint_mgr)
    public void clickGroupComplaintMgr() {
        // Clears the new-complaint indicator both on screen and in DialogManager, so it stays
        // hidden the next time initViews runs.
        ImageView ivNotify = mTicGroupComplaint.getValueIcon();
        if (ivNotify.getVisibility() == View.VISIBLE) {
            ivNotify.setVisibility(View.GONE);
            DialogManager.getInstance().setNewComplaintFlag(dialogId, false);
        }

        Intent intent = new AppIntent("org.sydetix.dao.common.WebViewActivity");
        intent.putExtra("key.page", (byte) 12);//群投诉管理
        intent.putExtra("key.url", AppConstants.GROUP_COMPLAINT_URL);
        // The dialog id is passed as a string under "extra", together with the page code, URL and
        // title.
        intent.putExtra("extra", String.valueOf(dialogId));
        intent.putExtra("title", getString(R.string.group_complaint_mgr));
        startActivity(intent);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.ticGroupRobot)
    public void clickGroupRobot() {
        // Robot screens open only for channel dialogs; every other dialog gets a message.
        if (UserContactActions.isChannelDialog(dialogId)) {
            // Marks the robot for a reload in onResume, since the opened screen may change it.
            needRobotRefresh = true;
            // With no robot known the list screen opens; otherwise the detail screen gets the
            // current robot under "extra".
            if (groupRobot == null) {
                Intent intent = new AppIntent(".dao.goldbean.robot.MyRobotListActivity");
                intent.putExtra("dialogId", dialogId);
                startActivity(intent);
            } else {
                Intent intent = new AppIntent(".dao.goldbean.robot.RobotDetailActivity");
                intent.putExtra("dialogId", dialogId);
                intent.putExtra("result", true);
                intent.putExtra("extra", groupRobot);
                startActivity(intent);
            }
        } else {
            showMessage(LocaleController.getString(R.string.only_group_owner_operate_group_robot));
        }
    }

    //开启关闭群组验证
    @SuppressWarnings("unused")
    @OnClick(R.id.tic_group_complaint_auth)
    public void clickGroupVerify() {
        // Toggles group verification, preferring the cached flag over the switch state when a
        // detail is cached. For example, a cached true requests false. The switch itself changes
        // only after the server confirms, in onGroupVerifyResult.
        GroupChatDialogDetail chatFull = (GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
        boolean groupAuthFlag = mGroupVerify.isChecked();
        if (chatFull != null) {
            groupAuthFlag = chatFull.groupAuthFlag;
        }
        setGroupVerify(!groupAuthFlag);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.group_forbid_add_friend)
    public void clickGroupForbidAddFriend() {
        // The two negations cancel out, so the current checked state is passed as isEnable. Trace:
        // checked (forbidding) gives forbidAddFriendFlag false, then setForbidAddFriend(true) asks
        // to allow mutual adding, and on success onForbidAddFriendResult unchecks the switch.
        boolean forbidAddFriendFlag = !mGroupForbidAddFriend.isChecked();
        setForbidAddFriend(!forbidAddFriendFlag);
    }

    //设置管理员
    @SuppressWarnings("unused")
    @OnClick({R.id.settAdmin})
    public void clickSetAdmin() {
        // Opens the admin screen; onResume refreshes the admin count shown on this row when the
        // user returns.
        Intent groupIntent = new AppIntent("org.sydetix.dao.dialogs.view.GroupAdminActivity");
        groupIntent.putExtra("dialogId", dialogId);
        startActivity(groupIntent);
    }

    //转移管理
    @SuppressWarnings("unused")
    @OnClick(R.id.transferManager)
    public void transferManager() {
        // Transfer is blocked while groupPrivilegeFlag is set, and then while xmallShopFlag is
        // set; only when neither is set, or no detail is cached, does the contact picker open.
        GroupChatDialogDetail chatFull = (GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
        if (chatFull != null && chatFull.groupPrivilegeFlag) {
            showConfirmDialog("", LocaleController.getString("close_group_privilege_before_transfer_admin", R.string.close_group_privilege_before_transfer_admin),
                    LocaleController.getString("goto_close", R.string.goto_close),
                    LocaleController.getString("Cancel", R.string.Cancel),
                    null,
                    new ConfirmDialog.LegacyConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // The confirm button closes the dialog first, then opens the switch
                            // screen as owner with groupPrivilegeFlag true so the privilege can be
                            // turned off there.
                            dismissConfirmDialog();
                            Intent intent = new AppIntent("org.sydetix.dao.dialogs.goldBean.GroupVipSwitchActivity");
                            intent.putExtra("dialogId", dialogId);
                            intent.putExtra("isOwner", true);
                            intent.putExtra("groupPrivilegeFlag", true);
                            startActivity(intent);
                        }
                    });
        } else if (chatFull != null && chatFull.xmallShopFlag) {
            showConfirmDialog("提示", "你需要先关闭群商店功能，才能转移群主!", "知道了", new ConfirmDialog.LegacyConfirmListener() {
                @Override
                public void onConfirm() {
                    // This dialog only informs; confirming just closes it.
                    dismissConfirmDialog();
                }
            });
        } else {
            Intent groupIntent = new AppIntent(".dao.common.selectcontact.SelectContactActivity");
            groupIntent.putExtra("CONTACT_SELECT.KEY_ACTION", (byte) 21);
            groupIntent.putExtra("dialogId", dialogId);
            // The picker gets action code 21 and is started with request code 21, which
            // onActivityResult matches to close this screen after a successful transfer.
            startActivityForResult(groupIntent, 21);
        }
    }

    //群一键拷贝
    @SuppressWarnings("unused")
    @OnClick({R.id.tic_group_exchange})
    public void clickCopyGroup() {
        // Opens the one-key group copy screen for this dialog; the row is visible only to the
        // owner.
        Intent groupIntent = new AppIntent(".dao.dialogs.view.GroupOneKeyCopyActivity");
        groupIntent.putExtra("dialogId", dialogId);
        startActivity(groupIntent);
    }

    @SuppressWarnings("unused")
    @OnClick({R.id.group_fj_verify})
    public void clickUPGroup() {
        // Opens the GroupUpNumActivity screen for this dialog; the row is visible only to an owner
        // whose stored preference is set.
        Intent groupUpIntent = new AppIntent("org.sydetix.dao.dialogs.view.GroupUpNumActivity");
        groupUpIntent.putExtra("dialogId", dialogId);
        startActivity(groupUpIntent);
    }

    //群成员最新活跃列表
    @SuppressWarnings("unused")
    @OnClick({R.id.tic_group_member_lastest_active})
    public void clickGroupMemberActive() {
        // Opens the latest-active member list; the row is visible to owners and admins.
        Intent groupUpIntent = new AppIntent("org.sydetix.dao.dialogs.view.GroupMemberActiveActivity");
        groupUpIntent.putExtra("dialogId", dialogId);
        startActivity(groupUpIntent);
    }

    //群成员离开记录
    @SuppressWarnings("unused")
    @OnClick(R.id.tic_group_member_leave_record)
    public void clickGroupMemberLeaveRecord() {
        // Opens the member leave records; the row is visible to owners and admins.
        Intent groupLeaveIntent = new AppIntent("org.sydetix.dao.dialogs.view.GroupMemberLeaveRecordActivity");
        groupLeaveIntent.putExtra("dialogId", dialogId);
        startActivity(groupLeaveIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //转移群主成功，直接销毁此页面
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 21) {
                // Once the owner has been transferred, this screen passes RESULT_OK on to its own
                // caller and closes.
                setResult(Activity.RESULT_OK);
                finish();
            } else if (requestCode == 5) {
                // Shows the new id returned by the group-id editor and turns off the arrow,
                // matching what updateGroupIdText does for an id that is already set.
                String newGroupId = data.getStringExtra("result");
                cellGroupId.setTextValueText(newGroupId);
                cellGroupId.setArrowEnable(false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to this screen, so the admin row count is
        // refreshed after a visit to the admin screen.
        GroupChatDialogDetail chatFull = (GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
        if (chatFull != null) {
            int memberCount = 0;
            if (chatFull.adminIdList != null) {
                // The count shown is the adminIdList size minus one, so three entries display 2; a
                // null list displays 0.
                memberCount = chatFull.adminIdList.size() - 1;
            }

            mSetAdmin.setTextValueText(String.format(LocaleController.getString("JoinGroupMemberCount", R.string.JoinGroupMemberCount), String.valueOf(memberCount)));
        }

        // Reloads only after a robot-row click set the flag.
        if (needRobotRefresh) {
            needRobotRefresh = false;
            RobotCache.getInstance().loadRobots(dialogId)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ConsumerObserver(new Consumer<List<RobotBean>>() {
                        @Override
                        public void accept(List<RobotBean> robotBeans) throws Exception {
                            String text;
                            if (robotBeans == null || robotBeans.isEmpty()) {
                                // Unlike initRobotEntry, an empty result also clears groupRobot,
                                // so a removed robot sends the next click to the list screen
                                // again.
                                groupRobot = null;
                                text = LocaleController.getString("robot_unset", R.string.robot_unset);
                            } else {
                                groupRobot = robotBeans.get(0);
                                if (groupRobot.upFlag == 1) {
                                    text = groupRobot.robotName;
                                } else {
                                    text = groupRobot.robotName + "(" + LocaleController.getString(R.string.not_on_grounding) + ")";
                                }
                            }
                            ticGroupRobot.setTextValueText(text);
                        }
                    }));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The toolbar back icon closes the screen; every other item goes to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Wraps the callback-based SocketManager request in an Observable: the request is sent on an
     * io thread, the response is passed through emitter.onNext, then handled on the main thread
     * unless the activity has already been destroyed.
     */
    private void setForbidAddFriend(final boolean isEnable) {
        showLoading();

        Observable.create(new ObservableOnSubscribe<RpcResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse> emitter) throws Exception {
                UpdateGroupMemberMutualAddFriendFromGroupFlagReq.Builder builder = UpdateGroupMemberMutualAddFriendFromGroupFlagReq.newBuilder();
                builder.setGroupId(dialogId);
                // true asks the server to let group members add each other as friends; false
                // forbids it.
                builder.setGroupMemberMutualAddFriendFromGroupFlag(isEnable);
                SocketManager.getInstance().sendRequestMessage(builder.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse rpcResponse) {
                        emitter.onNext(rpcResponse);
                    }
                });
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ConsumerObserver() {
                    @Override
                    public void onNext(Object value) {
                        RpcResponse rpcResponse = (RpcResponse) value;
                        onForbidAddFriendResult(rpcResponse, isEnable);
                    }
                });
    }

    /**
     * Hides the loading indicator first, whatever the result.
     */
    private void onForbidAddFriendResult(RpcResponse rpcResponse, boolean isEnable) {
        hideLoading();

        if (rpcResponse.errorCode == 0) {
            // The switch shows "forbid", so success sets it to the inverse of the requested flag,
            // and the cached detail is saved so the next initViews reads the new value.
            mGroupForbidAddFriend.setChecked(!isEnable);
            GroupChatDialogDetail chatFull = (GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
            if (chatFull != null) {
                chatFull.groupMemberMutualAddFriendFromGroupFlag = isEnable;
                DialogManager.getInstance().saveDialogDetail(chatFull);
            }
        } else if (!AvatarLoader.handleErrorCode(this, rpcResponse.errorCode)) {
            UpdateGroupMemberMutualAddFriendFromGroupFlagResp resp = (UpdateGroupMemberMutualAddFriendFromGroupFlagResp) rpcResponse.response;
            if (resp != null && !TextUtils.isEmpty(resp.getErrorMessage())) {
                showMessage(resp.getErrorMessage());
            } else {
                showMessage(LocaleController.getString(R.string.NetworkBusy));
            }
        }
    }

    //开启关闭群组验证
    private void setGroupVerify(final boolean groupAuthFlag) {
        // The loading indicator is hidden in onGroupVerifyResult, or by loadInvitations when
        // verification is turned on.
        showLoading();

        ChatModel.updateGroupAuthFlag(dialogId, groupAuthFlag)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RpcResponse>() {
                    @Override
                    public void accept(RpcResponse rpcResponse) throws Exception {
                        onGroupVerifyResult(rpcResponse, groupAuthFlag);
                    }
                });
    }

    private void onGroupVerifyResult(RpcResponse rpcResponse, boolean groupAuthFlag) {
        // On success the switch and the saved detail both take the requested value.
        if (rpcResponse.errorCode == 0) {
            mGroupVerify.setChecked(groupAuthFlag);

            GroupChatDialogDetail chatFull = (GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
            if (chatFull != null) {
                chatFull.groupAuthFlag = groupAuthFlag;
                DialogManager.getInstance().saveDialogDetail(chatFull);
            }

            // Turning verification off only redraws the rows: onBindViewHolder then shows every
            // not-yet-agreed invitation as expired, because it reads the switch.
            if (!groupAuthFlag) {//关闭群组验证
                hideLoading();
                //刷新列表显示
                if (inviteAdapter != null) {
                    inviteAdapter.notifyDataSetChanged();
                }
                return;
            } else {
                // Turning verification on fetches the list again, and that call hides the loading
                // indicator.
                loadInvitations();
            }
        } else {
            hideLoading();
            if (!AvatarLoader.handleErrorCode(this, rpcResponse.errorCode)) {
                // The failure message depends on the requested direction: the open or the close
                // failure string.
                if (groupAuthFlag) {
                    showMessage(LocaleController.getString("OpenGroupAuthFlagFail", R.string.OpenGroupAuthFlagFail));
                } else {
                    showMessage(LocaleController.getString("CloseGroupAuthFlagFail", R.string.CloseGroupAuthFlagFail));
                }
            }
        }
    }

    /**
     * Accepts one invitation and, on success, marks its row as agreed without fetching the list
     * again.
     */
    private void agreeInvitation(final GroupInvite groupInvite) {
        showLoading();
        ChatModel.agreeGroupInvitation(dialogId, groupInvite)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<RpcResponse>() {
                    @Override
                    public void accept(RpcResponse rpcResponse) throws Exception {
                        hideLoading();
                        if (rpcResponse.errorCode == 0) {
                            // Looks the invitation up by equality; if the list was replaced in the
                            // meantime and it is gone, nothing changes.
                            int index = invitations.indexOf(groupInvite);
                            if (index != -1) {
                                // The invitation is rebuilt through its builder with the agreed
                                // flag set, and the copy replaces it at the same index so only
                                // that row is redrawn.
                                GroupInvite groupInviteNew = groupInvite.toBuilder().setAgreedFlag(true).build();
                                invitations.remove(index);
                                invitations.add(index, groupInviteNew);
                                if (inviteAdapter != null) {
                                    inviteAdapter.notifyItemChanged(index);
                                }
                            }
                        } else if (!AvatarLoader.handleErrorCode(GroupManageActivity.this, rpcResponse.errorCode)) {
                            AgreeJoinGroupChatResp resp = (AgreeJoinGroupChatResp) rpcResponse.response;
                            // Shows the server's error text when there is one, otherwise the
                            // generic OperationFail string.
                            if (resp == null || TextUtils.isEmpty(resp.getErrorMessage())) {
                                showMessage(LocaleController.getString("OperationFail", R.string.OperationFail));
                            } else {
                                showMessage(resp.getErrorMessage());
                            }
                        }
                    }
                });
    }

    /**
     * An empty list hides the separator and the list and shows the tips text; a non-empty list
     * does the reverse.
     */
    private void updateEmptyView() {
        if (invitations.isEmpty()) {
            mLineSeperator.setVisibility(View.GONE);
            mRvList.setVisibility(View.GONE);
            mTvTips.setVisibility(View.VISIBLE);
        } else {
            mTvTips.setVisibility(View.GONE);
            mRvList.setVisibility(View.VISIBLE);
            mLineSeperator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the outer invitations list and the verify switch directly, so both must be current
     * before notifying it.
     */
    private class InviteListAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with no parent drops the root's layout parameters, so full-width,
            // wrap-content parameters are set on it explicitly.
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_groupmanage_invitelist, null);
            rootView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            InviteViewHolder holder = new InviteViewHolder(rootView);
            holder.avatarView = (ImageView) rootView.findViewById(R.id.iv_groupmanage_invitelist_avatar);
            holder.nameView = (TextView) rootView.findViewById(R.id.tv_groupmanage_invitelist_name);
            holder.descView = (TextView) rootView.findViewById(R.id.tv_groupmanage_invitelist_desc);
            holder.statusView = (TextView) rootView.findViewById(R.id.tv_groupmanage_invitelist_agreed);
            holder.agreeButton = (Button) rootView.findViewById(R.id.btn_groupmanage_invitelist_agree);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            InviteViewHolder rHolder = (InviteViewHolder) holder;
            final GroupInvite item = invitations.get(position);

            AvatarLoader.loadAvatar(rHolder.avatarView, item.getMemberSmallAvatarUrl(), R.drawable.default_user_icon);
            //如果群聊里已有该好友,昵称和好友同步
            String name = DialogManager.getInstance().getDisplayName(dialogId, item.getMemberUid(), false);
            if (TextUtils.isEmpty(name)) {
                name = item.getMemberNickName();
            }
            rHolder.nameView.setText(name);

            rHolder.descView.setText(String.format(LocaleController.getString("GroupManageInviteText", R.string.GroupManageInviteText), item.getReferenceNickName()));
            // Agreed rows always show Agreed. A not-agreed row shows the agree button only when
            // verification is on and the invitation is not expired; every other not-agreed row
            // shows Expired.
            if (item.getAgreedFlag()) {
                rHolder.setState(InviteViewHolder.STATE_AGREED);
            } else {
                boolean groupVerifyFlag = mGroupVerify.isChecked();
                if (groupVerifyFlag) {
                    if (item.getExpiredFlag()) {
                        rHolder.setState(InviteViewHolder.STATE_EXPIRED);
                    } else {
                        rHolder.setState(InviteViewHolder.STATE_OPERATION);
                        // The listener is set again on every bind because holders are reused for
                        // other items; isFastClick drops rapid repeat taps so one tap sends a
                        // single agree request.
                        rHolder.agreeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (DensityUtils.isFastClick())
                                    return;

                                agreeInvitation(item);
                            }
                        });
                    }
                } else {
                    rHolder.setState(InviteViewHolder.STATE_EXPIRED);
                }
            }
            // 长按删除
            rHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(LocaleController.getString(R.string.Delete));
                    ListDialog sgAlertDialog = new ListDialog(GroupManageActivity.this, list);
                    sgAlertDialog.setItemClickListener(new ListDialog.OnItemClickListener() {
                        @Override
                        public void onItemSelected(int position, String optionItem) {
                            if (optionItem.equals(LocaleController.getString(R.string.Delete))) {
                                deleteInvitation(item);
                            }
                        }
                    });
                    sgAlertDialog.show();
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            // Treats a null list as empty.
            return invitations == null ? 0 : invitations.size();
        }

        /**
         * Its view fields are filled in onCreateViewHolder right after construction, so setState
         * can rely on them.
         */
        private class InviteViewHolder extends RecyclerView.ViewHolder {

            private static final byte STATE_OPERATION = 1;
            private static final byte STATE_AGREED = 2;
            private static final byte STATE_EXPIRED = 3;

            ImageView avatarView;
            TextView nameView;
            TextView descView;
            TextView statusView;
            Button agreeButton;

            public InviteViewHolder(View itemView) {
                super(itemView);
            }

            /**
             * INVISIBLE rather than GONE keeps the hidden status text or button taking its space,
             * so row layout stays the same in every state; an unknown state changes nothing.
             */
            public void setState(byte state) {
                if (STATE_OPERATION == state) {
                    statusView.setVisibility(View.INVISIBLE);
                    agreeButton.setVisibility(View.VISIBLE);
                } else if (STATE_AGREED == state) {
                    statusView.setVisibility(View.VISIBLE);
                    agreeButton.setVisibility(View.INVISIBLE);
                    statusView.setText(R.string.Agreed);
                } else if (STATE_EXPIRED == state) {
                    statusView.setVisibility(View.VISIBLE);
                    agreeButton.setVisibility(View.INVISIBLE);
                    statusView.setText(R.string.Expired);
                }
            }
        }
    }

    /**
     * Sends a delete request holding a single invitation id, using the same callback-to-Observable
     * wrapping as setForbidAddFriend.
     */
    private void deleteInvitation(final GroupInvite item) {
        showLoading();

        Observable.create(new ObservableOnSubscribe<RpcResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse> emitter) throws Exception {
                DeleteInvitationReq.Builder req = DeleteInvitationReq.newBuilder();
                req.setGroupId(dialogId);
                req.addInvitationId(item.getInvitationId());
                SocketManager.getInstance().sendRequestMessage(req.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse rpcResponse) {
                        emitter.onNext(rpcResponse);
                    }
                });
            }
        })
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ConsumerObserver(new Consumer<RpcResponse>() {
                    @Override
                    public void accept(RpcResponse rpcResponse) throws Exception {
                        hideLoading();
                        if (rpcResponse.errorCode == 0) {
                            // The position is looked up before removal so the matching row can be
                            // animated out; after removal, updateEmptyView shows the tips text if
                            // that was the last invitation.
                            int index = invitations.indexOf(item);
                            if (index != -1) {
                                inviteAdapter.notifyItemRemoved(index);
                                invitations.remove(item);
                                updateEmptyView();
                            }
                        } else if (!AvatarLoader.handleErrorCode(GroupManageActivity.this, rpcResponse.errorCode)) {
                            if (rpcResponse != null && rpcResponse.response != null &&
                                    !TextUtils.isEmpty(((DeleteInvitationResp) rpcResponse.response).getErrorMessage())) {
                                showMessage(((DeleteInvitationResp) rpcResponse.response).getErrorMessage());
                            } else {
                                showMessage(LocaleController.getString(R.string.NetworkError));
                            }
                        }
                    }
                }));
    }
}
