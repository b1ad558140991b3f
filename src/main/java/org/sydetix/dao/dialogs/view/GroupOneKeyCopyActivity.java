/*
 * Shows a group chat's avatar, title and member count and, after the user confirms, asks the
 * server to create a new group with the same members. onCreate reads the source dialog id from the
 * launching intent, then bindGroupInfo fills the header from the locally cached dialog. The copy
 * button leads to clickCopyGroup, which gathers member ids from the cached dialog detail and hands
 * them to startGroupCopy. That method sends the request, stores a local dialog for the new group
 * when the reply reports success, and passes the reply to handleCopyResult on the main thread. On
 * success a toast shows briefly, then the new group's chat opens and this screen finishes.
 */
package org.sydetix.dao.dialogs.view;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.R;
import org.sydetix.base.core.SGBaseActivity;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.business.event.DialogActionNotice;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.setting.util.ToastDialog;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.utils.ConsumerObserver;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.SGLocalModels;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.xlnet.XLGroupChatRpc;

public class GroupOneKeyCopyActivity extends SGBaseActivity {
    @BindView(R.id.iv_copygroup_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.tv_copygroup_groupname)
    TextView mTvGroupName;
    @BindView(R.id.tv_copygroup_count)
    TextView mTvGroupCount;

    /**
     * Id of the group being copied; stays 0 when the launching intent is null or lacks the
     * "dialogId" extra, and every later lookup and the request use this value.
     */
    private long sourceDialogId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_copy_group);
        ButterKnife.bind(this);

        // Must run before bindGroupInfo, which reads sourceDialogId to find the cached dialog.
        readIntentExtras();
        bindGroupInfo();
    }

    private void readIntentExtras() {
        Intent data = getIntent();
        if (data != null) {
            sourceDialogId = data.getLongExtra("dialogId", 0);
        }
    }

    private void bindGroupInfo() {
        // The header is set before the lookup, so the title and back arrow appear even when the
        // dialog is not cached and the rest of the method is skipped.
        initHeader(getString(R.string.onekey_copy_newgroup), true);

        LDialog dialog = DialogManager.getInstance().getDialog(sourceDialogId);
        if (dialog == null) {
            return;
        }

        AvatarLoader.loadAvatar(mIvAvatar, dialog.smallAvatarUrl, R.drawable.default_group_icon);
        mTvGroupName.setText(dialog.dialogTitle);
        // The count comes from the cached dialog's totalMemberNumber, put into the localized
        // JoinGroupMemberCount pattern.
        mTvGroupCount.setText(String.format(LocaleController.getString(R.string.JoinGroupMemberCount), dialog.totalMemberNumber));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int itemId = item.getItemId();
        // The toolbar's up arrow closes the screen; any other menu item goes to the base class.
        if (itemId == android.R.id.home) {
            finish();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @OnClick
    public void clickCopyGroup() {
        // Nothing is sent until the user taps OK in the confirmation dialog.
        showConfirmDialog("", getString(R.string.confirm_copy_newgroup), getString(R.string.OK), getString(R.string.Cancel), null, new ConfirmDialog.LegacyConfirmListener() {
            @Override
            public void onConfirm() {
                dismissConfirmDialog();
                // The cached detail is cast to the group-chat type, so sourceDialogId must name a
                // group chat.
                SGLocalModels.GroupChatDialogDetail groupChatDialogDetail = (SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(sourceDialogId);
                // With no cached detail or no members, the dialog just closes; no loading
                // indicator is shown and no request goes out.
                if (groupChatDialogDetail == null || groupChatDialogDetail.memberMap == null || groupChatDialogDetail.memberMap.isEmpty()) {
                    return;
                }

                // Loading is shown only once a request will really be sent; handleCopyResult hides
                // it again.
                showLoading(new String[]{});
                // Member ids are the keys of memberMap in the map's iteration order, and that
                // order decides which members supply the avatar tiles later.
                ArrayList<Long> userIds = new ArrayList<>(groupChatDialogDetail.memberMap.keySet());
                startGroupCopy(userIds);
            }
        });
    }

    /**
     * Wraps the callback-based socket request in an Observable: subscribing on an io thread builds
     * and sends the request, and each reply is emitted through onNext. The map step stores the new
     * group before the reply reaches the UI, and binding to DESTROY keeps the UI handler from
     * running after the activity is destroyed.
     */
    private void startGroupCopy(final ArrayList<Long> userIds) {
        Observable.create(new ObservableOnSubscribe<RpcResponse<XLGroupChatRpc.DuplicateGroupChatDialogResp>>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse<XLGroupChatRpc.DuplicateGroupChatDialogResp>> e) throws Exception {
                XLGroupChatRpc.DuplicateGroupChatDialogReq.Builder req = XLGroupChatRpc.DuplicateGroupChatDialogReq.newBuilder();
                // The request carries every copied member id plus the source group id; the reply
                // supplies the new group's id and title.
                req.addAllMemberUid(userIds);
                req.setSrcGroupId(sourceDialogId);
                SocketManager.getInstance().sendRequestMessage(req.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        // Failures arrive as error codes inside the response, not as stream
                        // errors, so both map and handleCopyResult check the codes themselves.
                        e.onNext(response);
                    }
                });
            }
        })
                .subscribeOn(Schedulers.io())
                .map(new Function<RpcResponse<XLGroupChatRpc.DuplicateGroupChatDialogResp>, RpcResponse<XLGroupChatRpc.DuplicateGroupChatDialogResp>>() {
                    @Override
                    public RpcResponse<XLGroupChatRpc.DuplicateGroupChatDialogResp> apply(RpcResponse<XLGroupChatRpc.DuplicateGroupChatDialogResp> response) throws Exception {
                        // Success needs both the transport code and the server's code to be 0; in
                        // every other case the response passes through unchanged for
                        // handleCopyResult to report.
                        if (response.errorCode == 0 && response.response != null && response.response.getErrorCode() == 0) {
                            XLGroupChatRpc.DuplicateGroupChatDialogResp resp = response.response;
                            // Example: 5 copied ids that do not include the current user give a
                            // count of 6; if the current user's id is among them, the count stays
                            // 5.
                            int memberCount = userIds.size();
                            // the current user counts as a member even when not in the copied list
                            if (!userIds.contains(UserManager.getInstance().getCurrentUin())) {
                                memberCount += 1;
                            }
                            LDialog dialog = new LDialog();
                            dialog.dialogId = resp.getGroupId();
                            dialog.groupFlag = true;
                            dialog.dialogTitle = resp.getGroupTitle();
                            dialog.totalMemberNumber = memberCount;
                            dialog.topMessageSendTime = System.currentTimeMillis();
                            dialog.dialogTitle = resp.getGroupTitle();

                            // the group avatar is built from at most nine member avatars
                            ArrayList<String> avatarKeyList = new ArrayList<>();
                            // With 12 members only the first 9 ids in userIds are used; with 4
                            // members all 4 are used.
                            int avatarCount = userIds.size();
                            final int AVATAR_MAX_NUM = 9;
                            if (avatarCount > AVATAR_MAX_NUM) {
                                avatarCount = AVATAR_MAX_NUM;
                            }
                            SGLocalModels.MediaInfo info;
                            for (int i = 0; i < avatarCount; i++) {
                                info = DialogManager.getInstance().getUser(userIds.get(i));
                                if (info != null) {
                                    avatarKeyList.add(info.smallAvatarUrl);
                                } else {
                                    // An empty key holds the tile position of a member whose info
                                    // is not cached, so the list length still equals avatarCount.
                                    avatarKeyList.add("");
                                }
                            }
                            // The composite key is built from the new group's id and the tile
                            // keys, and it becomes the dialog's small avatar url.
                            String groupAvatarKey = DialogManager.getInstance().buildGroupAvatarKey(dialog.dialogId, avatarKeyList);
                            dialog.smallAvatarUrl = groupAvatarKey;
                            // The dialog is saved and then announced on the EventBus with action
                            // code 3 and the dialog itself, all before handleCopyResult runs.
                            DialogManager.getInstance().saveDialog(dialog);
                            EventBus.getDefault().post(new DialogActionNotice(dialog.dialogId, 3, dialog));
                        }
                        return response;
                    }
                })
                .compose(GroupOneKeyCopyActivity.this.<RpcResponse<XLGroupChatRpc.DuplicateGroupChatDialogResp>>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ConsumerObserver<RpcResponse<XLGroupChatRpc.DuplicateGroupChatDialogResp>>() {
                    @Override
                    public void onNext(RpcResponse<XLGroupChatRpc.DuplicateGroupChatDialogResp> response) {
                        handleCopyResult(response);
                    }
                });
    }

    /**
     * Hides the loading indicator, then chooses one of three outcomes: the same success test as
     * the map step, a send timeout, or any other failure, which gets a generic try-later message.
     */
    private void handleCopyResult(final RpcResponse<XLGroupChatRpc.DuplicateGroupChatDialogResp> response) {
        hideLoading();
        if (response.errorCode == 0 && response.response != null && response.response.getErrorCode() == 0) {
            final ToastDialog toastDialog = new ToastDialog(GroupOneKeyCopyActivity.this, R.string.AlreadyCopy, R.drawable.set_success);
            toastDialog.show();
            // The success toast stays up for 500 ms before the chat opens; this delay is also
            // bound to DESTROY, so leaving the screen in that window cancels the navigation.
            Observable.just("").delay(500, TimeUnit.MILLISECONDS)
                    .compose(GroupOneKeyCopyActivity.this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ConsumerObserver<String>() {
                        @Override
                        public void onNext(String o) {
                            toastDialog.dismiss();
                            Intent intent = new AppIntent("org.sydetix.dao.dialogs.SGChatActivity");
                            // CLEAR_TOP reuses a chat activity already in the task by closing the
                            // activities above it, instead of stacking another copy.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // The new group's id from the reply becomes the chat's dialogId.
                            intent.putExtra("dialogId", response.response.getGroupId());
                            GroupOneKeyCopyActivity.this.startActivity(intent);
                            GroupOneKeyCopyActivity.this.finish();
                        }
                    });
        } else if (response.errorCode == ErrorCode.SEND_TIMEOUT_ERR.getErrorCode()) {
            showToast(getString(R.string.NetworkError));
        } else {
            showToast(LocaleController.getString(R.string.copy_fail_try_later));
        }
    }

}
