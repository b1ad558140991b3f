/*
 * Shows a group the user can join and sends the join request, in one of two modes chosen by the
 * launching intent. Mode 1 reads the group id, title, member count, avatar keys and inviter from
 * separate extras and joins with a QR-code request. Mode 2 parses a group invitation from JSON and
 * joins with an invitation-link request. onCreate fills the fields through readIntentExtras before
 * showJoinInfo renders them and picks between the join button and a status line. Each network call
 * runs through an RxJava chain that is dropped at destroy, and its result is handled on the main
 * thread: success saves a local dialog record and opens the chat, failure shows an error screen or
 * message.
 */
package org.sydetix.dao.common;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;
import org.telegram.xlnet.XLGroupChatRpc;

import com.trello.rxlifecycle2.android.ActivityEvent;

public class JoinGroupActivity extends BaseActivity {

    @BindView(R.id.header_bar)
    protected Toolbar mToolbar;

    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.tv_count)
    TextView tvMemberCount;

    @BindView(R.id.tips)
    TextView tvTips;

    @BindView(R.id.btn_join)
    Button btnJoin;

    @BindView(R.id.tv_status)
    TextView tvInvitationStatus;

    @BindView(R.id.tv_join_group_auth_flag)
    TextView tvGroupAuthFlagTips;

    /**
     * 1 selects the path built from separate extras and joinByQrcode, and 2 selects the invitation
     * path and joinByInvitationLink. Any other value fills in no group details and shows only an
     * empty status line.
     */
    private byte joinMode;
    private long groupUin;
    private String groupTitle;
    private int memberCount;
    /**
     * Avatar keys of the current members. After a successful QR-code join, the user's own key is
     * added to this list.
     */
    private ArrayList<String> avatarKeys;
    private long inviteFromUin;
    private String inviteFromNickName;

    /**
     * Read only in mode 2. The value 1 shows the join button, 2 and 3 show a joined or sent text,
     * and any other value shows the status line with no text.
     */
    private byte invitationStatus;
    private SGMediaObject.GroupInvitation invitation;
    /**
     * The chat message that carries the invitation, if the caller passed one. After a successful
     * link join, its media attribute is rewritten.
     */
    private LMessage message;

    private boolean groupAuthFlag = false;

    /**
     * Avatar key of the group, set by the avatar lookup in showJoinInfo and rebuilt after a
     * QR-code join. handleQrcodeResponse stores it on the new dialog record.
     */
    private String groupAvatarPath;
    /**
     * Order matters here: views are bound before initToolbar uses them, and readIntentExtras must
     * fill the fields before showJoinInfo reads them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_group);
        ButterKnife.bind(this);
        initToolbar();
        readIntentExtras();
        showJoinInfo();
    }

    private void initToolbar() {
        mToolbar.setNavigationIcon(R.drawable.main_chats_back);
        TextView tvTitle = (TextView) mToolbar.findViewById(R.id.tv_header_title);
        tvTitle.setText(R.string.JoinGroupTitle);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (null != intent) {
            // With no mode extra the screen behaves as mode 1. Ids and counts default to 0 when
            // their extras are absent.
            joinMode = intent.getByteExtra("JoinGroupParams.Mode", (byte)1);
            if (1 == joinMode) {
                groupUin = intent.getLongExtra("JoinGroupParams.Uin", 0);
                groupTitle = intent.getStringExtra("JoinGroupParams.Title");
                memberCount = intent.getIntExtra("JoinGroupParams.Member.Count", 0);
                avatarKeys = intent.getStringArrayListExtra("JoinGroupParams.Avatar.List");
                inviteFromUin = intent.getLongExtra("JoinGroupParams.Invite.From.Uin", 0);
                inviteFromNickName = intent.getStringExtra("JoinGroupParams.Invite.From.Nick.Name");
            } else if (2 == joinMode) {
                // Defaults to 1, the state in which the join button is offered.
                invitationStatus = intent.getByteExtra("JoinGroupParams.GroupInvitation.Status", (byte)1);
                groupAuthFlag = intent.getBooleanExtra("JoinGroupParams.GroupInvitation.AuthFlag", false);
                String mediaAttr = intent.getStringExtra("JoinGroupParams.Json.Data");
                // The mode 2 display and the link join read all their group details from this
                // parsed object.
                invitation = (SGMediaObject.GroupInvitation)SGMediaRegistry.getInstance().parseMedia(SGMediaObject.GroupInvitation.constructor, mediaAttr, false);
                message = intent.getParcelableExtra("extra");
            }
        }
    }

    private void showJoinInfo() {
        if (1 == joinMode) {
            tvTitle.setText(groupTitle);
            tvMemberCount.setText(String.format(LocaleController.getString("", R.string.JoinGroupMemberCount),memberCount));
            tvTips.setText(LocaleController.getString("JoinGroupTips", R.string.JoinGroupTips));

            // Picks the avatar key on an io thread. It uses the stored dialog's small avatar URL
            // when that is non-empty, and otherwise builds a key from groupUin and avatarKeys. For
            // example, with no stored dialog groupKey stays null, isEmpty is true, and
            // buildGroupAvatarKey supplies the key.
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    String groupKey = null;
                    LDialog dialog = DialogManager.getInstance().getDialog(groupUin);
                    if (dialog != null) {
                        if (TextUtils.isEmpty(dialog.smallAvatarUrl)) {
                            // An empty stored URL falls through to the built key below, just as a
                            // missing dialog does.
                            groupKey = "";
                        } else {
                            groupKey = dialog.smallAvatarUrl;
                        }
                    }

                    if (TextUtils.isEmpty(groupKey)) {
                        groupKey = DialogManager.getInstance().buildGroupAvatarKey(groupUin, avatarKeys);
                    }
                    emitter.onNext(groupKey);
                }
            }).subscribeOn(Schedulers.io()).compose(bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                @Override
                public void accept(String groupKey) throws Exception {
                    // Only a non-empty key is kept in groupAvatarPath. An empty one passes null to
                    // loadAvatar, leaving the default icon to AvatarLoader.
                    if (!TextUtils.isEmpty(groupKey)) {
                        groupAvatarPath = groupKey;
                        loadAvatar(groupKey);
                    } else {
                        loadAvatar(null);
                    }
                }
            });



        }else if (2 == joinMode) {
            tvTitle.setText(invitation.groupTitle);
            tvMemberCount.setText(String.format(LocaleController.getString("", R.string.JoinGroupMemberCount), invitation.totalMemberCount));
            tvTips.setText(String.format(LocaleController.getString("JoinGroupInvitationTips", R.string.JoinGroupInvitationTips), invitation.inviteFromNickName));
            // Shows the auth-flag tip only when the intent's AuthFlag extra was true.
            if (groupAuthFlag) {
                tvGroupAuthFlagTips.setVisibility(View.VISIBLE);
            }
            loadAvatar(invitation.groupAvatarKey);
        }

        // Mode 1 always offers the join button. In mode 2 it is offered only while the invitation
        // status is 1, and the click handler re-reads joinMode to choose which request to send.
        if (1 == joinMode || 1 == invitationStatus) {
            btnJoin.setVisibility(View.VISIBLE);
            btnJoin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (1 == joinMode) {
                        joinByQrcode();
                    } else if (2 == joinMode) {
                        joinByInvitationLink();
                    }
                }
            });
        } else {
            tvInvitationStatus.setVisibility(View.VISIBLE);
            if (2 == invitationStatus) {
                tvInvitationStatus.setText(LocaleController.getString("JoinGroupInvitationJoined", R.string.JoinGroupInvitationJoined));
            } else if (3 == invitationStatus) {
                tvInvitationStatus.setText(LocaleController.getString("JoinGroupInvitationSent", R.string.JoinGroupInvitationSent));
            }
        }
    }

    /**
     * Does nothing if the image view is not bound. If the loader throws, the default group icon is
     * set instead of letting the exception propagate.
     */
    private void loadAvatar(String avatarPath) {
        if (ivAvatar != null) {
            try {
                AvatarLoader.loadAvatar(ivAvatar, avatarPath, R.drawable.default_group_icon);
            } catch (Exception e) {
                ivAvatar.setImageResource(R.drawable.default_group_icon);
            }
        }
    }

    /**
     * Sends the join request for groupUin and inviteFromUin. Each response the socket callback
     * delivers becomes one item in the chain, and the loading indicator is hidden only when an
     * item reaches the consumer.
     */
    private void joinByQrcode() {
        showLoading();
        Observable<RpcResponse<XLGroupChatRpc.JoinGroupChatByQrcodeEntryNewResp>> groupEntryResponseObservable = Observable.create(new ObservableOnSubscribe<RpcResponse<XLGroupChatRpc.JoinGroupChatByQrcodeEntryNewResp>>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse<XLGroupChatRpc.JoinGroupChatByQrcodeEntryNewResp>> emitter) throws Exception {
                XLGroupChatRpc.JoinGroupChatByQrcodeEntryNewReq.Builder builder = XLGroupChatRpc.JoinGroupChatByQrcodeEntryNewReq.newBuilder();
                builder.setGroupId(groupUin);
                builder.setInvitedFromUid(inviteFromUin);
                SocketManager.getInstance().sendRequestMessage(builder.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        emitter.onNext(response);
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
        // Runs before the switch to the main thread. After a successful join it adds the user's
        // own small avatar to avatarKeys and rebuilds the composite group avatar, but only while
        // there are fewer than nine keys. With 4 keys the list grows to 5 and groupAvatarPath is
        // rebuilt; with 9 it keeps the value showJoinInfo set.
        groupEntryResponseObservable.map(new Function<RpcResponse<XLGroupChatRpc.JoinGroupChatByQrcodeEntryNewResp>, RpcResponse<XLGroupChatRpc.JoinGroupChatByQrcodeEntryNewResp>>() {
            @Override
            public RpcResponse<XLGroupChatRpc.JoinGroupChatByQrcodeEntryNewResp> apply(RpcResponse<XLGroupChatRpc.JoinGroupChatByQrcodeEntryNewResp> response) throws Exception {
                if (response != null && response.errorCode == 0 && avatarKeys.size() < 9) {
                    avatarKeys.add(UserManager.getInstance().getUserConfig().smallAvatarUrl);
                    groupAvatarPath = DialogManager.getInstance().buildGroupAvatar(groupUin, avatarKeys);
                }
                return response;
            }
        }).compose(bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<RpcResponse<XLGroupChatRpc.JoinGroupChatByQrcodeEntryNewResp>>() {
            @Override
            public void accept(RpcResponse<XLGroupChatRpc.JoinGroupChatByQrcodeEntryNewResp> response) throws Exception {
                // A null response only hides the loading indicator, because handleQrcodeResponse
                // ignores null.
                hideLoading();
                handleQrcodeResponse(response);
            }
        });
    }

    private void handleQrcodeResponse(RpcResponse<XLGroupChatRpc.JoinGroupChatByQrcodeEntryNewResp> response) {
        if (response != null) {
            // On success, records the group locally with groupAvatarPath as its avatar and the
            // current time as its top message time.
            if (response.errorCode == 0) {
                XLGroupChatRpc.JoinGroupChatByQrcodeEntryNewResp rsp = response.response;
                LDialog dialog = new LDialog();
                dialog.dialogId = rsp.getGroupId();
                dialog.groupFlag = true;
                dialog.dialogTitle = rsp.getGroupTitle();
                dialog.totalMemberNumber = rsp.getTotalMemberNumber();
                dialog.topMessageSendTime = System.currentTimeMillis();
                dialog.smallAvatarUrl = groupAvatarPath;
                DialogManager.getInstance().saveDialog(dialog);

                // The chat screen is addressed by its action string, with the group id passed as
                // dialogId. CLEAR_TOP closes the activities above an existing chat instance, and
                // finish removes this join screen.
                AppIntent intent = new AppIntent("org.sydetix.dao.dialogs.SGChatActivity");
                intent.putExtra("dialogId", rsp.getGroupId());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
            else if (!AvatarLoader.handleErrorCode(this, response.errorCode)) {
                // Reached only when AvatarLoader.handleErrorCode returned false for this code. A
                // true result means that call dealt with the error, and nothing else is shown.
                if (response.errorCode == ErrorCode.ERR_GROUPCHAT_MEMBER_FULL.getErrorCode()) {
                    // For a full group, the error screen is opened without a result extra.
                    startActivity(new AppIntent("org.sydetix.dao.common.ErrorActivity"));
                } else if (response.errorCode == ErrorCode.ERR_INVITER_HAS_QUIT_GROUP.getErrorCode()) {
                    AppIntent errorIntent = new AppIntent("org.sydetix.dao.common.ErrorActivity");
                    errorIntent.putExtra("result", LocaleController.getString("InviterHasQuit", R.string.InviterHasQuit));
                    startActivity(errorIntent);
                } else if (response.errorCode == ErrorCode.ERR_GROUPCHAT_AUTH_OPEN.getErrorCode()) {
                    // Approval-required is treated as a pending request: the waiting text replaces
                    // the join button, and an error screen with the admin-approval tip is opened
                    // as well.
                    showWaitingForConfirm();
                    AppIntent errorIntent = new AppIntent("org.sydetix.dao.common.ErrorActivity");
                    errorIntent.putExtra("result", LocaleController.getString("AdminOpenGroupAuthFlagTips", R.string.AdminOpenGroupAuthFlagTips));
                    startActivity(errorIntent);
                } else if (response.errorCode == ErrorCode.ERR_GROUPCHAT_MEMBER_EXIST.getErrorCode()) {
                    showMessage(LocaleController.getString("UserAlreadyJoinGroupTips", R.string.UserAlreadyJoinGroupTips));
                } else if (response.errorCode == ErrorCode.ERR_GROUPCHAT_NOT_EXIST.getErrorCode() //群聊不存在
                        || response.errorCode == ErrorCode.ERR_GROUPCHAT_GROUP_FROZEN.getErrorCode()) {    //群聊已加冻
                    showMessage(LocaleController.getString("GroupNotAlive", R.string.GroupNotAlive));
                } else {
                    showMessage(LocaleController.getString("JoinGroupFail", R.string.JoinGroupFail));
                }
            }
        }
    }

    /**
     * Sends the join request built from the parsed invitation's group id, inviter and creation
     * time. Unlike the QR-code path, this one has no avatar step between the response and its
     * handling.
     */
    private void joinByInvitationLink() {
        showLoading();
        Observable<RpcResponse<XLGroupChatRpc.JoinGroupChatByInvitationLinkNewResp>> groupEntryResponseObservable = Observable.create(new ObservableOnSubscribe<RpcResponse<XLGroupChatRpc.JoinGroupChatByInvitationLinkNewResp>>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse<XLGroupChatRpc.JoinGroupChatByInvitationLinkNewResp>> emitter) throws Exception {
                XLGroupChatRpc.JoinGroupChatByInvitationLinkNewReq.Builder builder = XLGroupChatRpc.JoinGroupChatByInvitationLinkNewReq.newBuilder();
                builder.setGroupId(invitation.groupUin);
                builder.setInvitedFromUid(invitation.inviteFromUin);
                builder.setCreateTime(invitation.createTime);
                SocketManager.getInstance().sendRequestMessage(builder.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        emitter.onNext(response);
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
        groupEntryResponseObservable.compose(bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<RpcResponse<XLGroupChatRpc.JoinGroupChatByInvitationLinkNewResp>>() {
            @Override
            public void accept(RpcResponse<XLGroupChatRpc.JoinGroupChatByInvitationLinkNewResp> response) throws Exception {
                hideLoading();
                handleInvitationLinkResponse(response);
            }
        });
    }

    private void handleInvitationLinkResponse(RpcResponse<XLGroupChatRpc.JoinGroupChatByInvitationLinkNewResp> response) {
        if (response != null) {
            // Success needs both the outer code and the inner response code to be 0. When only the
            // inner code is non-zero, the else branch below runs with the outer code of 0, so the
            // inner value itself is never examined.
            if (response.errorCode == 0 && response.response.getErrorCode() == 0) {
                XLGroupChatRpc.JoinGroupChatByInvitationLinkNewResp rsp = response.getResponse();
                // Even a successful reply can ask for admin approval. In that case only the
                // waiting state is shown and nothing is saved.
                if (rsp.getGroupAuthFlag()) {  //等待管理员验证
                    showWaitingForConfirm();
                } else {
                    LDialog dialog = new LDialog();
                    dialog.dialogId = rsp.getGroupId();
                    dialog.groupFlag = true;
                    dialog.dialogTitle = rsp.getGroupTitle();
                    dialog.totalMemberNumber = rsp.getTotalMemberNumber();
                    dialog.topMessageSendTime = System.currentTimeMillis();
                    // On this path the saved dialog gets no small avatar URL.
                    DialogManager.getInstance().saveDialog(dialog);

                    // Marks the invitation accepted and writes its JSON back onto the originating
                    // message through DbOperationCenter. The write is skipped when no message was
                    // passed in.
                    invitation.isAlreadyAccepted = true;
                    if (message != null) {
                        message.mediaAttribute = invitation.toJSONString();
                        DbOperationCenter.getInstance().updateMediaAttribute(message);
                    }

                    AppIntent intent = new AppIntent("org.sydetix.dao.dialogs.SGChatActivity");
                    intent.putExtra("dialogId", rsp.getGroupId());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            } else if (!AvatarLoader.handleErrorCode(this, response.errorCode)) {
                // Here approval-required only shows the waiting state, without the error screen
                // that the QR-code path also opens.
                if (response.errorCode == ErrorCode.ERR_GROUPCHAT_AUTH_OPEN.getErrorCode()) { //等待管理员验证
                    showWaitingForConfirm();
                } else if (response.errorCode == ErrorCode.ERR_INVITER_HAS_QUIT_GROUP.getErrorCode()) {
                    AppIntent intent = new AppIntent("org.sydetix.dao.common.ErrorActivity");
                    intent.putExtra("result", LocaleController.getString("InviterHasQuit", R.string.InviterHasQuit));
                    startActivity(intent);
                } else if (response.errorCode == ErrorCode.ERR_GROUPCHAT_MEMBER_FULL.getErrorCode()) {
                    startActivity(new AppIntent("org.sydetix.dao.common.ErrorActivity"));
                } else if (response.errorCode == ErrorCode.ERR_GROUPCHAT_NOT_EXIST.getErrorCode() //群聊不存在
                        || response.errorCode == ErrorCode.ERR_GROUPCHAT_GROUP_FROZEN.getErrorCode()) {    //群聊已加冻
                    showMessage(LocaleController.getString("GroupNotAlive", R.string.GroupNotAlive));
                } else {
                    showMessage(LocaleController.getString("JoinGroupFail", R.string.JoinGroupFail));
                }
            }
        }
    }

    /**
     * Puts the screen into the pending state: the join button is gone and the status line shows
     * the wait-for-verification text.
     */
    private void showWaitingForConfirm() {
        btnJoin.setVisibility(View.GONE);
        tvInvitationStatus.setVisibility(View.VISIBLE);
        tvInvitationStatus.setText(R.string.JoinGroupWaitForConfirmVerify);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar back arrow closes the screen, and other items go to the base class.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
