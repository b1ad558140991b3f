/*
 * Shows and edits the settings of one chat, either a group or a private chat, chosen by the
 * intent's groupFlag and dialogId. The cached dialog and its detail are read from DialogManager
 * when the activity starts, and a detail fetch is requested. The screen is then redrawn each time
 * a matching DialogActionNotice arrives on EventBus. Toggles such as mute and stick-on-top change
 * the local dialog at once and pass the change on. Server-backed toggles (message lifetime,
 * burn-after-read, screenshot notice, leaving) show a loading view and update the screen only from
 * the Rx result, delivered on the main thread. Other rows open further screens, and some of their
 * results return through onActivityResult.
 */
package org.sydetix.dao.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.business.event.DialogActionNotice;
import org.sydetix.business.event.DialogActionSignal;
import org.sydetix.business.event.UserActionEvent;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.contacts.ContactManager;
import org.sydetix.dao.dialogs.actions.DialogActions;
import org.sydetix.dao.dialogs.actions.MallActions;
import org.sydetix.dao.dialogs.actions.MemberAdapter;
import org.sydetix.dao.dialogs.mall.ApplyOpenStoreActivity;
import org.sydetix.dao.dialogs.mall.GroupStoreActivity;
import org.sydetix.dao.dialogs.mall.OrderListBuyersActivity;
import org.sydetix.dao.dialogs.mall.net.XLXmallNetworkCallback;
import org.sydetix.dao.dialogs.mall.net.XLXmallNetworkResponse;
import org.sydetix.dao.user.contact.UserContactActions;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.ui.widget.FullyGridLayoutManager;
import org.sydetix.foundation.ui.widget.SpaceItemDecoration;
import org.sydetix.foundation.utils.ConsumerObserver;
import org.sydetix.foundation.utils.DensityUtils;
import org.sydetix.foundation.utils.LogUtils;
import org.telegram.messenger.AppConstants;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.SGLocalModels;
import org.telegram.ui.Cells.TextCheckCell;
import org.telegram.ui.Cells.TextItemCell;

public class ChatDetailActivity extends BaseActivity {
    /**
     * Request codes for startActivityForResult. REQUEST_OP is shared by the group-name editor and
     * the QR code screen, so any OK result under it is read as a "result" name string.
     */
    private static final int REQUEST_OP = 1;
    private static final int REQUEST_ALIAS = 2;
    private static final int REQUEST_NOTICE = 3;
    private static final int REQUEST_GROUP_MANAGER = 4;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * Not bound by ButterKnife; it is looked up inside the toolbar in initToolbar, so it is null
     * until then.
     */
    TextView titleView;
    @BindView(R.id.avatarList)
    RecyclerView mAvatarList;
    @BindView(R.id.tv_all_member)
    TextView mTvAllMember;
    @BindView(R.id.cb_msg_lifetime)
    TextCheckCell mGroupMsgLifetime;
    @BindView(R.id.group_op)
    TextItemCell mGroupInfo;
    @BindView(R.id.group_name)
    TextItemCell mGroupName;
    @BindView(R.id.group_notice)
    TextItemCell mGroupNotice;
    @BindView(R.id.group_manage)
    TextItemCell mGroupManage;
    @BindView(R.id.cb_burn_after_read)
    TextCheckCell mBurnAfterRead;
    @BindView(R.id.cb_screenshot)
    TextCheckCell mScreenshotNotification;

    @BindView(R.id.layout_group_operation)
    LinearLayout mLayoutGroupOperation;

    @BindView(R.id.cb_stick_on_top)
    TextCheckCell mStickOnTop;
    @BindView(R.id.cb_save_to_contact)
    TextCheckCell mSaveToContact;
    @BindView(R.id.cb_mute)
    TextCheckCell mMute;
    @BindView(R.id.clear_history)
    TextItemCell mClearHistory;
    @BindView(R.id.layout_all_member)
    LinearLayout mLayoutAllMember;
    @BindView(R.id.group_qrcode)
    TextItemCell mGroupQrCode;
    @BindView(R.id.tv_delete_exit)
    TextView mTvDeleteExit;

    @BindView(R.id.cell_reward)
    TextItemCell cell_reward;

    @BindView(R.id.cell_store)
    TextItemCell cell_store;

    @BindView(R.id.activeReport)
    TextItemCell mReport;

    @BindView(R.id.chatRecordTextCellSearch)
    TextItemCell mFindChatRecord;

    /**
     * The cached dialog row for dialogId. refreshMsgLifetime and the detail notice replace it, so
     * other code must not keep an older reference.
     */
    private LDialog dialog;

    private boolean isGroup;
    private long dialogId;
    private MemberAdapter avatarAdapter;
    /**
     * This same list instance is handed to MemberAdapter, so it is always changed in place and
     * followed by a notify call, never reassigned.
     */
    private ArrayList<Object> members = new ArrayList<>();
    /**
     * The cached detail. It is null until DialogManager has one, and group-only paths cast it to
     * GroupChatDialogDetail.
     */
    private SGLocalModels.DialogBase chatInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatdetail);
        ButterKnife.bind(this);

        // Must run first: updateTitle, applyGroupVisibility and setupAvatarList all read isGroup,
        // dialogId, dialog and chatInfo set here.
        readIntent();
        initToolbar();

        applyGroupVisibility();
        setupAvatarList();
        // Registering before the fetch below means a DialogActionNotice posted once the detail
        // arrives can reach handleEvent, as long as it is posted after this point.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        DialogManager.getInstance().fetchDialogDetail(dialog);
    }

    private void initToolbar() {
        mToolbar.setNavigationIcon(R.drawable.main_chats_back);
        titleView = mToolbar.findViewById(R.id.tv_header_title);
        setSupportActionBar(mToolbar);

        // The toolbar's own title is hidden because the text goes into the custom tv_header_title
        // view.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        updateTitle();
    }

    /**
     * For a group, the member count comes from the detail's totalMemberNumber when a detail exists,
     * otherwise from dialog.totalMemberNumber. A count of 0 leaves the bare title; 12 gives
     * "Details(12)" in English.
     */
    private void updateTitle() {
        String title = LocaleController.getString("Details", R.string.Details);
        if (isGroup) {
            int count = 0;
            if (chatInfo != null)
                count = ((SGLocalModels.GroupChatDialogDetail) chatInfo).totalMemberNumber;
            else if (dialog != null)
                count = dialog.totalMemberNumber;

            if (count != 0) {
                title = title + "(" + count + ")";
            }
        }
        titleView.setText(title);
    }

    /**
     * When extras are missing, isGroup falls back to false and dialogId to 0. Both cache lookups
     * may return null, so later code must handle a missing dialog or detail.
     */
    private void readIntent() {
        Intent data = getIntent();
        if (data != null) {
            isGroup = data.getBooleanExtra("groupFlag", false);
            dialogId = data.getLongExtra("dialogId", 0);
            chatInfo = DialogManager.getInstance().getDialogDetail(dialogId);
            dialog = DialogManager.getInstance().getDialog(dialogId);
        }
    }

    /**
     * For groups this reads dialog.totalMemberNumber without a null check, so a group dialog must
     * already be cached. For private chats the lifetime row is removed and the burn-after-read row
     * is pushed down by 20dp.
     */
    private void applyGroupVisibility() {
        if (isGroup) {
            // The all-members row appears only above 23 members: 24 shows it, 23 keeps it hidden.
            if (dialog.totalMemberNumber > 23) {
                mLayoutAllMember.setVisibility(View.VISIBLE);
                refreshAllMemberCount();
            }

            mLayoutGroupOperation.setVisibility(View.VISIBLE);

            mTvDeleteExit.setVisibility(View.VISIBLE);
            mSaveToContact.setVisibility(View.VISIBLE);

            mMute.hideSubTitle();

            // Burn-after-read can be toggled only when the detail is loaded and its adminIdList
            // contains the current user. Without a detail, the box starts disabled until a later
            // refresh.
            if (chatInfo == null || (chatInfo != null && (((SGLocalModels.GroupChatDialogDetail) chatInfo).adminIdList == null || !((SGLocalModels.GroupChatDialogDetail) chatInfo).adminIdList.contains(UserManager.getInstance().getCurrentUin())))) {
                mBurnAfterRead.setCheckBoxEnable(false);
            } else {
                mBurnAfterRead.setCheckBoxEnable(true);
            }
        } else {
            mGroupMsgLifetime.setVisibility(View.GONE);

            mBurnAfterRead.setMarginTop(DensityUtils.dp2px(this, 20));
        }
    }

    /**
     * Sets a 5-column grid with 19dp under each row, used both as an item decoration and by the
     * layout manager. Without a cached detail the list stays empty until a notice triggers
     * refreshMembers.
     */
    private void setupAvatarList() {
        avatarAdapter = new MemberAdapter(this, isGroup, dialogId, members);
        mAvatarList.setAdapter(avatarAdapter);
        int bottomSpace = DensityUtils.dp2px(this, 19);
        mAvatarList.addItemDecoration(new SpaceItemDecoration(0, 0, 0, bottomSpace));
        mAvatarList.setLayoutManager(new FullyGridLayoutManager(this, 5, 0, 0, 0, bottomSpace));

        if (chatInfo != null) {
            refreshMembers();
            refreshAllViews();
        }
    }

    /**
     * Groups get the whole member set, ordered by DialogActions.sortMembers. Private chats get a
     * single entry: the saved contact when one exists, otherwise the MediaInfo cached in
     * DialogManager, or nothing if neither is found.
     */
    private void refreshMembers() {
        if (chatInfo instanceof SGLocalModels.GroupChatDialogDetail) {
            SGLocalModels.GroupChatDialogDetail groupDetail = (SGLocalModels.GroupChatDialogDetail) chatInfo;

            members.clear();
            members.addAll(DialogActions.sortMembers(groupDetail));
        } else {
            members.clear();
            User user = ContactManager.getInstance().findContact(dialogId);
            if (user != null) {
                members.add(user);
            } else {
                SGLocalModels.MediaInfo lUser = DialogManager.getInstance().getUser(dialogId);
                if (lUser != null) {
                    members.add(lUser);
                }
            }
        }
        avatarAdapter.notifyDataSetChanged();
    }

    @OnClick
    public void clickFindChatRecord() {
        Intent findRecord = new AppIntent("org.sydetix.business.search.ChatRecordSearchActivity");
        findRecord.putExtra("dialogId", dialogId);
        startActivity(findRecord);
    }

    @OnClick
    public void clickAllMember() {
        Intent intent = new AppIntent("org.sydetix.dao.dialogs.view.AllMemberListActivity");
        intent.putExtra("dialogId", dialogId);
        startActivity(intent);
    }

    @OnClick
    public void clickGroupName() {
        // Casting a null chatInfo gives null, so a missing detail falls into the admin check below
        // rather than throwing.
        SGLocalModels.GroupChatDialogDetail detail = (SGLocalModels.GroupChatDialogDetail) chatInfo;

        // Renaming is allowed only when adminIdList exists, is not empty and contains the current
        // user. Every other case, including a missing detail, shows the only-admin dialog.
        if (detail == null || detail.adminIdList == null || detail.adminIdList.isEmpty() || (detail.adminIdList != null && !detail.adminIdList.contains(UserManager.getInstance().getCurrentUin()))) {
            showConfirmDialog("", getString(R.string.only_admin_can_edit_notice), getString(R.string.OK), null);
            return;
        }

        Intent intent = new AppIntent("org.sydetix.dao.dialogs.view.GroupNameActivity");

        String tempName = "";

        // The detail's name is passed only when isUntitled is false. Otherwise the editor gets an
        // empty string. The dialog title is used only when no detail is cached.
        if (chatInfo != null) {
            if (!((SGLocalModels.GroupChatDialogDetail) chatInfo).isUntitled)
                tempName = chatInfo.name;
        } else {
            if (dialog != null) {
                tempName = dialog.dialogTitle;
            }
        }
        intent.putExtra("result", tempName);
        intent.putExtra("dialogId", dialogId);

        // On RESULT_OK the editor's "result" string is handed to refreshGroupName from
        // onActivityResult.
        startActivityForResult(intent, REQUEST_OP);
    }

    @OnClick
    public void clickGroupAlias() {
        Intent intent = new AppIntent("org.sydetix.dao.dialogs.view.MyGroupInfoActivity");

        GroupMember member = ((SGLocalModels.GroupChatDialogDetail) chatInfo).memberMap.get(UserManager.getInstance().getCurrentUin());
        if (member != null) {
            intent.putExtra("groupMember", member);
            intent.putExtra("dialogId", dialogId);

            startActivityForResult(intent, REQUEST_ALIAS);
        }
    }

    @OnClick
    public void clickGroupQrCode() {
        // The QR screen needs the detail's name and QR string, and only current members may open
        // it.
        if (chatInfo == null)
            return;

        SGLocalModels.GroupChatDialogDetail detail = (SGLocalModels.GroupChatDialogDetail) chatInfo;
        if (detail.memberMap == null || !detail.memberMap.containsKey(UserManager.getInstance().getCurrentUin()))
            return;

        Intent intent = new AppIntent("org.sydetix.dao.setting.QrCodeShowActivity");
        intent.putExtra("dialogId", dialogId);
        // The page byte 2 and the expire time are sent only for this group case. A private chat
        // never reaches here with a detail of this type.
        intent.putExtra("QRCodeInfoParams.Page", (byte) 2);
        intent.putExtra("QRCodeInfoParams.Avatar.Url", dialog.smallAvatarUrl);
        intent.putExtra("QRCodeInfoParams.Name",chatInfo.name);
        intent.putExtra("QRCodeInfoParams.Qrcode.Str",chatInfo.qrCodeUrl);
        if (isGroup) {
            intent.putExtra("QRCodeInfoParams.EXPIRE_TIME",((SGLocalModels.GroupChatDialogDetail) chatInfo).qrCodeExpireTime);
        }

        startActivityForResult(intent, REQUEST_OP);
    }

    @OnClick
    public void clickGroupNotice() {
        SGLocalModels.GroupChatDialogDetail detail = (SGLocalModels.GroupChatDialogDetail) chatInfo;
        if (detail != null) {
            Intent intent = new AppIntent("org.sydetix.dao.dialogs.view.GroupNoticeActivity");
            // isAdmin is true only when adminIdList contains the current user.
            intent.putExtra("isAdmin", detail.adminIdList!=null && detail.adminIdList.contains(UserManager.getInstance().getCurrentUin()));
            intent.putExtra("dialogId", dialogId);
            intent.putExtra("notice", detail.notice);
            intent.putExtra("notice.postTime", detail.noticePostTime);
            intent.putExtra("notice.postUin", detail.noticePostUin);
            intent.putExtra("notice.postAvatar", detail.noticePostUserAvatar);

            startActivityForResult(intent, REQUEST_NOTICE);
        }
    }

    @OnClick
    public void clickGroupManage() {
        // Clears the complaint marker that refreshManageVisibility turns on, before the manage
        // screen opens.
        mGroupManage.getValueIcon().setVisibility(View.GONE);

        Intent intent = new AppIntent("org.sydetix.dao.dialogs.view.GroupManageActivity");
        intent.putExtra("dialogId", dialogId);
        // An OK result from the manage screen makes onActivityResult close this activity as well.
        startActivityForResult(intent, REQUEST_GROUP_MANAGER);
    }

    @OnClick
    public void clickStickOnTop() {
        dialog.stickyFlag = !dialog.stickyFlag;
        mStickOnTop.setChecked(dialog.stickyFlag);
        DialogManager.getInstance().setDialogSticky(dialog, dialog.stickyFlag);
    }

    @OnClick
    public void clickMute() {
        dialog.muteFlag = !dialog.muteFlag;
        mMute.setChecked(dialog.muteFlag);

        DialogActions.setMute(dialogId, dialog.muteFlag);
    }

    @OnClick
    public void clickSaveToContact() {
        boolean isChecked = mSaveToContact.isChecked();
        if (isChecked) {
            DialogActions.removeGroupContact(dialogId);
        } else {
            DialogActions.saveGroupToContact(dialogId);
        }
        mSaveToContact.setChecked(!isChecked);
    }

    @OnClick
    public void clickMsgLifetime() {
        if (chatInfo == null)
            return;

        // Groups use a stricter rule here than burn-after-read: only the owner (ownerId), not
        // every admin in adminIdList, may switch it.
        if (isGroup && ((SGLocalModels.GroupChatDialogDetail) chatInfo).ownerId != UserManager.getInstance().getCurrentUin()) {
            showMessage(LocaleController.getString("OnlyGroupAdminCanSwitchMsgLifetime", R.string.OnlyGroupAdminCanSwitchMsgLifetime));
            return;
        }

        final boolean originalState = mGroupMsgLifetime.isChecked();
        // Turning it off runs at once with no confirmation, while turning it on asks first.
        if (originalState) {
            String text = isGroup ? LocaleController.getString(R.string.ClosingBurnAfterMsgLifetime) : LocaleController.getString(R.string.ClosingPrivateBurnAfterMsgLifetime);
            applyMsgLifetime(text, false);
        } else {
            String text;
            if (isGroup)
                text = LocaleController.getString("OpeningMsgLifetimeTextTips", R.string.OpeningMsgLifetimeTextTips);
            else
                text = LocaleController.getString("OpeningMsgLifetimeTextTips", R.string.OpeningMsgLifetimeTextTips2);

            // msgLifetime is in milliseconds and shown in whole hours, with 0 shown as 36. For
            // example 172800000 / 3600000 gives 48, and 5400000 truncates to 1.
            text = String.format(text, dialog.msgLifetime == 0?36:(int) (dialog.msgLifetime / 3600000L));
            showConfirmDialog(
                    "",
                    text,
                    getString(R.string.text_sure),
                    getString(R.string.text_cancel),
                    null,
                    new ConfirmDialog.LegacyConfirmListener() {
                        @Override
                        public void onConfirm() {
                            dismissConfirmDialog();

                            String text;
                            if (isGroup)
                                text = LocaleController.getString("OpeningMsgLifetimeTips", R.string.OpeningMsgLifetimeTips);
                            else
                                text = LocaleController.getString("OpeningMsgLifetimeTips", R.string.OpeningMsgLifetimeTips2);

                            showLoading(text);
                            applyMsgLifetime(text, true);
                        }
                    });
        }
    }

    /**
     * bindUntilEvent(DESTROY) stops the result once the activity is destroyed, so the callback
     * never touches views after that.
     */
    private void applyMsgLifetime(String text, boolean open) {
        showLoading(text);
        DialogActions.updateMsgLifetime(dialogId, isGroup, open)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ConsumerObserver<Boolean>(isSuccess -> onMsgLifetimeResult(isSuccess, open)));
    }

    private void onMsgLifetimeResult(Boolean isSuccess, boolean open) {
        // Read before hideLoading: the failure dialog appears only if the loading view was still
        // up when the result came, so a dismissed loading view makes failure silent.
        boolean needShowFailDialog = isLoadingShowing();
        hideLoading();
        if (isSuccess) {
            // On success the dialog is reloaded from DialogManager inside refreshMsgLifetime
            // instead of flipping a local flag.
            refreshMsgLifetime();
        } else if (needShowFailDialog) {
            AvatarLoader.handleErrorCode(ChatDetailActivity.this, ErrorCode.SEND_TIMEOUT_ERR.getErrorCode());
        }
    }

    @OnClick
    public void clickBurnAfterRead() {
        if (isGroup) {
            if (chatInfo == null) {
                return;
            }

            // In groups this requires the current user to be in adminIdList, the same rule that
            // enables the checkbox.
            if (chatInfo != null && (((SGLocalModels.GroupChatDialogDetail) chatInfo).adminIdList == null
                    || !((SGLocalModels.GroupChatDialogDetail) chatInfo).adminIdList.contains(UserManager.getInstance().getCurrentUin()))) {
                showMessage(LocaleController.getString("OnlyGroupAdminCanSwitchBAR", R.string.OnlyGroupAdminCanSwitchBAR));
                return;
            }
        }

        // The request sends the opposite of the current checkbox state, and originalState is kept
        // so the result handler can set the local flag to match.
        final boolean originalState = mBurnAfterRead.isChecked();
        String text;
        if (originalState) {
            text = LocaleController.getString("ClosingBurnAfterReadingTips", R.string.ClosingBurnAfterReadingTips);
        } else {
            text = LocaleController.getString("OpeningBurnAfterReadingTips", R.string.OpeningBurnAfterReadingTips);
        }
        showLoading(text);
        // Results are delivered on the main thread and dropped once the activity is destroyed.
        DialogActions.updateBurnAfterReading(dialogId, isGroup, !originalState)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ConsumerObserver<Boolean>(isSuccess -> onBurnAfterReadResult(isSuccess, originalState)));
    }

    private void onBurnAfterReadResult(Boolean isSuccess, boolean originalState) {
        boolean needShowFailDialog = isLoadingShowing();
        hideLoading();
        if (isSuccess) {
            // Turning burn-after-read on also sets takeScreenshotFlag locally. With burn on,
            // refreshScreenshotNotification then shows the screenshot box checked and disabled.
            dialog.burnAfterReadingFlag = !originalState;
            refreshBurnAfterRead();

            if (dialog.burnAfterReadingFlag) {
                dialog.takeScreenshotFlag = true;
            }
            refreshScreenshotNotification();
        } else if (needShowFailDialog) {
            AvatarLoader.handleErrorCode(ChatDetailActivity.this, ErrorCode.SEND_TIMEOUT_ERR.getErrorCode());
        }
    }

    @OnClick
    public void clickScreenshotNotification() {
        if (isGroup) {
            if (chatInfo == null) {
                return;
            }

            if (chatInfo != null && (((SGLocalModels.GroupChatDialogDetail) chatInfo).adminIdList == null
                    || !((SGLocalModels.GroupChatDialogDetail) chatInfo).adminIdList.contains(UserManager.getInstance().getCurrentUin()))) {
                showMessage(LocaleController.getString("OnlyGroupAdminCanSwitchScreenshot", R.string.OnlyGroupAdminCanSwitchScreenshot));
                return;
            }
        }

        // While burn-after-read is on, a click here does nothing, matching the disabled checkbox
        // set in refreshScreenshotNotification.
        if (!dialog.burnAfterReadingFlag) {
            final boolean originalState = mScreenshotNotification.isChecked();
            String text;
            if (originalState) {
                text = LocaleController.getString("ClosingScreenshotNotificationTips", R.string.ClosingScreenshotNotificationTips);
            } else {
                text = LocaleController.getString("OpeningScreenshotNotificationTips", R.string.OpeningScreenshotNotificationTips);
            }
            showLoading(text);
            DialogActions.updateTakeScreenshot(dialogId, isGroup, !originalState)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ConsumerObserver<Boolean>(isSuccess -> {
                        // Same pattern as the other toggles: the failure dialog only shows if
                        // loading was still visible, and on success the local flag is set to the
                        // opposite of the starting state.
                        boolean needShowFailDialog = isLoadingShowing();
                        hideLoading();
                        if (isSuccess) {
                            dialog.takeScreenshotFlag = !originalState;
                            refreshScreenshotNotification();
                        } else if (needShowFailDialog) {
                            AvatarLoader.handleErrorCode(ChatDetailActivity.this, ErrorCode.SEND_TIMEOUT_ERR.getErrorCode());
                        }
                    }));
        }
    }

    @OnClick
    public void clickReport() {
        // The query is built by plain appends, for example type=group&language=en&fromUin=<current
        // uin>&toUin=<dialogId> after REPORT_URL and "?".
        StringBuilder sb = new StringBuilder();
        sb.append(AppConstants.REPORT_URL);
        sb.append("?");
        sb.append("type=").append(isGroup ? "group" : "user")
                .append("&language=").append(LocaleController.getInstance().getLanguageCode())
                .append("&fromUin=").append(String.valueOf(UserManager.getInstance().getCurrentUin()))
                .append("&toUin=").append(dialogId);

        Intent intent = new AppIntent("org.sydetix.dao.common.WebViewActivity");
        intent.putExtra("key.page", (byte) 1);
        intent.putExtra("key.url", sb.toString());
        intent.putExtra("title", LocaleController.getString("Report", R.string.Report));
        startActivity(intent);
    }

    @OnClick
    public void clickClearHistory() {
        showConfirmDialog(
                null,
                LocaleController.getString("AreYouSureClearHistory", R.string.AreYouSureClearHistory),
                LocaleController.getString("OK", R.string.OK),
                LocaleController.getString("Cancel", R.string.Cancel),
                null,
                new ConfirmDialog.LegacyConfirmListener() {
                    @Override
                    public void onConfirm() {
                        dismissConfirmDialog();
                        // The option code 2 and signal type 5 are passed as they stand. The signal
                        // lets other EventBus subscribers react to this dialog's history being
                        // cleared.
                        DialogManager.getInstance().handleDialogOption(dialogId, 2);
                        EventBus.getDefault().post(new DialogActionSignal(dialogId, 5));
                    }
                });
    }

    @OnClick
    public void clickDeleteAndExit() {

        // A dialog with vipLevel above 0 that passes the channel check must first turn off the
        // privilege, so confirming here opens the privilege switch screen instead of leaving.
        if (dialog.vipLevel > 0 && UserContactActions.isChannelDialog(this.dialogId)) {
            showConfirmDialog("", LocaleController.getString("close_group_privilege_before_exit_group", R.string.close_group_privilege_before_exit_group),
                    LocaleController.getString("goto_close", R.string.goto_close), LocaleController.getString("Cancel", R.string.Cancel), null,
                    new ConfirmDialog.LegacyConfirmListener() {
                        @Override
                        public void onConfirm() {
                            dismissConfirmDialog();
                            Intent intent = new AppIntent("org.sydetix.dao.dialogs.goldBean.GroupVipSwitchActivity");

                            intent.putExtra("dialogId", dialogId);

                            intent.putExtra("isOwner", true);
                            intent.putExtra("groupPrivilegeFlag", true);
                            startActivity(intent);
                        }
                    });
        } else {
            // Reads the detail fresh from DialogManager rather than using chatInfo, so a detail
            // that arrived after the last notice still counts.
            SGLocalModels.GroupChatDialogDetail detail = (SGLocalModels.GroupChatDialogDetail)DialogManager.getInstance().getDialogDetail(this.dialogId);
            // An enabled store (xmallShopFlag) on a dialog that passes the channel check blocks
            // leaving the group, with no option to continue.
            if(detail != null && detail.xmallShopFlag && UserContactActions.isChannelDialog(this.dialogId)){
                showConfirmDialog("提示",
                        "你需要先关闭群商店功能，才能退出群聊",
                        "知道了", new ConfirmDialog.LegacyConfirmListener() {
                            @Override
                            public void onConfirm() {
                                dismissConfirmDialog();
                            }
                        });
            }else{
                showConfirmDialog(
                        null,
                        LocaleController.getString("AreYouSureDeleteAndExit", R.string.AreYouSureDeleteAndExit),
                        LocaleController.getString("OK", R.string.OK),
                        LocaleController.getString("Cancel", R.string.Cancel),
                        null,
                        new ConfirmDialog.LegacyConfirmListener() {
                            @Override
                            public void onConfirm() {
                                dismissConfirmDialog();
                                showLoading();
                                // The Integer result is the error code handed to onLeaveResult on
                                // the main thread.
                                DialogActions.deleteAndLeaveGroup(dialogId)
                                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new ConsumerObserver<Integer>(ChatDetailActivity.this::onLeaveResult));
                            }
                        });
            }

        }
    }

    private void onLeaveResult(Integer errorCode) {
        // Skips all UI work if the activity is already closing.
        if (isFinishing())
            return;

        hideLoading();
        // Codes 0 and 6 both count as having left. SINGLE_TOP with CLEAR_TOP brings an existing
        // MainActivity to the front and finishes the activities above it, this one included.
        if (errorCode == 0 || errorCode == 6) {
            Intent intent = new AppIntent("org.sydetix.base.MainActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (!AvatarLoader.handleErrorCode(this, errorCode)) {
            Toast.makeText(this, R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * When the store is on (xmallShopFlag), users who pass the channel check manage it through
     * ApplyOpenStoreActivity with status 3, and everyone else gets the buyer order list. When it
     * is off, only those users may query its apply status.
     */
    @OnClick
    public void clickGroupStore() {
        if (chatInfo != null) {
            SGLocalModels.GroupChatDialogDetail detail = (SGLocalModels.GroupChatDialogDetail) chatInfo;
            if (detail.xmallShopFlag) {
                if (UserContactActions.isChannelDialog(dialogId)) {
                    Intent intent = new Intent(this, ApplyOpenStoreActivity.class);
                    intent.putExtra("dialogId", dialogId);
                    intent.putExtra("handleStatus", (byte) 3);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, OrderListBuyersActivity.class);
                    intent.putExtra("groupId", dialogId);
                    startActivity(intent);
                }
            } else {
                //检查群商店是否开启过
                if (UserContactActions.isChannelDialog(dialogId)) {
                    requestGroupShopStatus();
                } else {
                    //　提示普通成员不可开启
                    showMessage(getString(R.string.manager_not_open_store));
                }

            }

        }
    }

    /**
     * Timeout gives the busy message. On success, handleStatus 0 opens GroupStoreActivity and any
     * other value opens ApplyOpenStoreActivity, with the status passed along. Otherwise the
     * server's errorMessage is shown when it is not empty, and the busy message when it is.
     */
    private void requestGroupShopStatus() {
        showLoading();
        MallActions.queryGroupShopApplyStatus(dialogId, new XLXmallNetworkCallback() {
            @Override
            public void onResponse(XLXmallNetworkResponse response) {
                hideLoading();
                if (response.errorCode == ErrorCode.SEND_TIMEOUT_ERR.getErrorCode()) {
                    showMessage(getString(R.string.NetworkBusy));
                } else {
                    // The cast happens before errorCode is checked, so every non-timeout response
                    // must be of this type.
                    XLXmallNetworkResponse.GetGroupShopApplyStatusResp resp = (XLXmallNetworkResponse.GetGroupShopApplyStatusResp) response;
                    if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                        Intent intent = new Intent();
                        intent.putExtra("dialogId", dialogId);
                        intent.putExtra("handleStatus", resp.handleStatus);
                        if (resp.handleStatus == 0) {
                            intent.setClass(ChatDetailActivity.this, GroupStoreActivity.class);
                        } else {
                            intent.setClass(ChatDetailActivity.this, ApplyOpenStoreActivity.class);
                        }
                        startActivity(intent);
                    } else if (!TextUtils.isEmpty(resp.errorMessage)) {
                        showMessage(resp.errorMessage);
                    } else {
                        showMessage(getString(R.string.NetworkBusy));
                    }
                }
            }
        });
    }

    @OnClick
    public void clickReward() {
        if (chatInfo != null) {
            SGLocalModels.GroupChatDialogDetail detail = (SGLocalModels.GroupChatDialogDetail) chatInfo;
            // When goldenbeanRewardFlag is set, the beans screen opens for everyone, with the
            // channel check passed as is_group_manager. Otherwise only users who pass that check
            // may go on to apply.
            if (detail.goldenbeanRewardFlag) {
                Intent intent = new AppIntent("org.sydetix.dao.dialogs.goldBean.GroupBeansActivity");
                intent.putExtra("is_group_manager", UserContactActions.isChannelDialog(dialogId));
                intent.putExtra("dialogId", dialogId);
                startActivity(intent);
            } else {
                if (UserContactActions.isChannelDialog(dialogId)) {
                    Intent intent = new AppIntent(".dao.dialogs.mall.ApplyOpenRewardActivity");
                    intent.putExtra("dialogId", dialogId);
                    // The owner id is passed so the apply screen can tell who owns the group.
                    intent.putExtra("ownerId", detail.ownerId);
                    startActivity(intent);
                } else {
                    //　提示普通成员不可开启悬赏
                    showMessage(getString(R.string.manager_not_open_reward));
                }

            }
        }
    }

    /**
     * The order matters: refreshMsgLifetime reloads dialog from DialogManager, so the sticky,
     * mute, burn and screenshot refreshes after it all read the fresh dialog.
     */
    private void refreshAllViews() {
        if (isGroup) {
            refreshAllMemberCount();
            refreshGroupName();
            refreshSaveToContact();
            refreshGroupNotice();
            refreshManageVisibility();
        }
        refreshMsgLifetime();
        refreshStickOnTop();
        refreshMute();

        refreshBurnAfterRead();
        refreshScreenshotNotification();
    }

    /**
     * A null dialog shows unchecked. When burn is off, the screenshot row is refreshed here too,
     * because its enabled state depends on burn.
     */
    private void refreshBurnAfterRead() {
        if (mBurnAfterRead != null) {
            boolean checked = dialog != null && dialog.burnAfterReadingFlag;
            mBurnAfterRead.setChecked(checked);
            if (!checked) {
                refreshScreenshotNotification();
            }
        }
    }

    /**
     * The screenshot box is disabled while burn-after-read is on, and its checked state always
     * follows takeScreenshotFlag. A null dialog leaves it enabled and unchecked.
     */
    private void refreshScreenshotNotification() {
        if (mScreenshotNotification != null) {
            mScreenshotNotification.getSubTitleView().setSingleLine(false);
            if (isGroup) {
                mScreenshotNotification.setSubTitle(LocaleController.getString("ScreenshotNotificationGroupChatTips", R.string.ScreenshotNotificationGroupChatTips));
            } else {
                mScreenshotNotification.setSubTitle(LocaleController.getString("ScreenshotNotificationPrivateChatTips", R.string.ScreenshotNotificationPrivateChatTips));
            }


            boolean bChecked = dialog != null && dialog.burnAfterReadingFlag;
            mScreenshotNotification.setCheckBoxEnable(!bChecked);
            bChecked = dialog != null && dialog.takeScreenshotFlag;
            mScreenshotNotification.setChecked(bChecked);
        }
    }

    private void refreshSaveToContact() {
        if (mSaveToContact != null) {
            // Needs a group detail. Without one the box shows unchecked.
            boolean checked = chatInfo != null && ((SGLocalModels.GroupChatDialogDetail) chatInfo).groupContactFlag;
            mSaveToContact.setChecked(checked);
        }
    }

    private void refreshMute() {
        if (mMute != null) {
            boolean checked = dialog != null && dialog.muteFlag;
            mMute.setChecked(checked);
        }
    }

    private void refreshStickOnTop() {
        if (mStickOnTop != null) {
            boolean checked = dialog != null && dialog.stickyFlag;
            mStickOnTop.setChecked(checked);
        }
    }

    /**
     * Uses the same threshold of more than 23 members as applyGroupVisibility, and can hide the
     * row again. The shown count is 0 until a detail exists: with 30 members and a detail the text
     * gets 30, and without a detail it gets 0.
     */
    private void refreshAllMemberCount() {
        if (dialog != null && dialog.totalMemberNumber > 23) {
            mLayoutAllMember.setVisibility(View.VISIBLE);
            if (mTvAllMember != null) {
                int count = 0;
                if (chatInfo != null) {
                    count = dialog.totalMemberNumber;
                }
                String allMemberText = String.format(LocaleController.getString("AllMembers", R.string.AllMembers), count);
                mTvAllMember.setText(allMemberText);
            }
        } else {
            mLayoutAllMember.setVisibility(View.GONE);
        }
    }

    private void refreshMsgLifetime() {
        // Replaces the dialog field with the cached copy. If the cache returns null, the field
        // becomes null and the row keeps its previous state.
        dialog = DialogManager.getInstance().getDialog(dialogId);
        if (dialog != null) {
            mGroupMsgLifetime.setChecked(dialog.msgLifetimeFlag);
            String formatter;
            if (isGroup) {
                formatter = LocaleController.getString("MsgLiftTimeSwitchTips", R.string.MsgLiftTimeSwitchTips);
            } else {
                formatter = LocaleController.getString("MsgLiftTimeSwitchTips", R.string.MsgLiftTimeSwitchTips2);
            }
            // Same conversion as in clickMsgLifetime: 0 shows 36 hours, and other values are
            // milliseconds divided down to whole hours.
            int lifetimeHours = dialog.msgLifetime == 0?36:(int) (dialog.msgLifetime / 3600000L);
            mGroupMsgLifetime.setSubTitle(String.format(formatter, lifetimeHours));
        }
    }

    /**
     * With no argument, or an empty first one, the default name is shown: "Untitled" when
     * isUntitled is true, otherwise dialog.dialogTitle, which needs a non-null dialog.
     */
    private void refreshGroupName(String... value) {
        if (mGroupName != null) {
            // onActivityResult passes the editor's string, which may be null or empty. Both fall
            // back to the default name.
            if (value == null || value.length == 0 || TextUtils.isEmpty(value[0])) {
                String title;
                if (chatInfo != null && ((SGLocalModels.GroupChatDialogDetail) chatInfo).isUntitled)
                    title = LocaleController.getString("Untitled", R.string.Untitled);
                else
                    title = dialog.dialogTitle;
                mGroupName.setTextValueText(title);
            } else {
                mGroupName.setTextValueText(value[0]);
            }
        }
    }

    private void refreshGroupNotice() {
        // Reads the detail from DialogManager rather than chatInfo, so an edit saved by the notice
        // screen shows up before chatInfo is reloaded.
        SGLocalModels.GroupChatDialogDetail detail = (SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
        if (detail != null) {
            // An empty notice shows "Unset" as the value. A non-empty one hides the value and
            // shows the trimmed text as a 14-size subtitle.
            if (TextUtils.isEmpty(detail.notice)) {
                mGroupNotice.hideSubTitle();
                mGroupNotice.setTextValueText(LocaleController.getString("Unset", R.string.Unset));
            } else {
                mGroupNotice.hideValue();
                mGroupNotice.setSubTitleText(detail.notice.trim());
                mGroupNotice.setSubTitleTextSize(14);
            }
        }
    }

    /**
     * Only ever makes the manage row visible, never hides it. Its value icon follows
     * newComplaintFlag.
     */
    private void refreshManageVisibility() {
        if (chatInfo != null) {
            boolean visible = false;
            SGLocalModels.GroupChatDialogDetail detail = (SGLocalModels.GroupChatDialogDetail) chatInfo;

            long selfid = UserManager.getInstance().getCurrentUin();

            // 群主、管理员显示
            if (null != detail.adminIdList && detail.adminIdList.contains(selfid)) {
                visible = true;
            }

            if (visible) {
                mGroupNotice.setSeperatorEnable(true);
                mGroupManage.setVisibility(View.VISIBLE);
                if (detail.newComplaintFlag) {
                    mGroupManage.getValueIcon().setVisibility(View.VISIBLE);
                } else {
                    mGroupManage.getValueIcon().setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. Each request code has its own RESULT_OK handling.
        if (RESULT_OK == resultCode) {
            // 群名称编辑
            if (REQUEST_OP == requestCode) {
                // Also reached from the QR code screen, which uses the same request code. A
                // missing extra there gives null, and refreshGroupName then shows the default
                // name.
                String result = data.getStringExtra("result");
                refreshGroupName(result);

            } else if (REQUEST_ALIAS == requestCode) {
                GroupMember member = data.getParcelableExtra("groupMember");
                replaceMember(member);
            } else if (REQUEST_NOTICE == requestCode) {
                refreshGroupNotice();
            } else if (requestCode == REQUEST_GROUP_MANAGER) {
                finish();
            }
        }
    }

    /**
     * Casts every entry to GroupMember, so it relies on group content, since the alias screen
     * opens only for groups. The first entry whose memberUid is the current user is replaced, and
     * only that row is redrawn.
     */
    private void replaceMember(GroupMember member) {
        final int size = members.size();
        for (int i = 0; i < size; i++) {
            GroupMember item = (GroupMember) members.get(i);
            if (item.memberUid == UserManager.getInstance().getCurrentUin()) {
                int index = members.indexOf(item);
                members.set(index, member);
                avatarAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so EventBus keeps no reference to a destroyed
        // activity.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(DialogActionNotice event) {
        // Only notices for this dialogId are handled. Types 4 and 10 reload both the dialog and
        // the detail and redraw everything, including the title. Type 5 only reloads the detail,
        // without redrawing.
        if (event.getDialogId() == dialogId) {
            if (event.getActionType() == 4 || event.getActionType() == 10) {
                chatInfo = DialogManager.getInstance().getDialogDetail(dialogId);
                dialog = DialogManager.getInstance().getDialog(dialogId);
                refreshMembers();
                refreshAllViews();
                updateTitle();
                LogUtils.debug("rd96", "eventBus  detail");
            } else if (event.getActionType() == 5) {
                chatInfo = DialogManager.getInstance().getDialogDetail(dialogId);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(UserActionEvent event) {
        // Type 1 redraws the avatars when the changed user is a member of this group, or when it
        // is the peer of this private chat. Group notices are ignored until a detail is loaded.
        if (event.getActionType() == 1) {
            long userId = event.getUserId();
            if (isGroup) {
                if (chatInfo == null)
                    return;
                SGLocalModels.GroupChatDialogDetail detail = (SGLocalModels.GroupChatDialogDetail) chatInfo;
                if (detail.memberMap != null && detail.memberMap.containsKey(userId)) {
                    avatarAdapter.notifyDataSetChanged();
                }
            } else if (userId == dialogId) {
                avatarAdapter.notifyDataSetChanged();
            }
        }
    }
}
