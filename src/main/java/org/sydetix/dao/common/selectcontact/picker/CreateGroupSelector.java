/*
 * Lets the user pick up to 40 contacts, then either opens a one-to-one chat or creates a group
 * chat from them. returnSelected chooses the path: one contact, or two where one is the current
 * user, gives a direct chat, and any other choice sends a create-group request. The request runs
 * through an RxJava stream whose map step stores the new group dialog locally and posts it on the
 * EventBus. onCreateResult then hands the group id back on the main thread. Either way the picker
 * finishes with RESULT_OK and an intent holding dialogId and groupFlag.
 */
package org.sydetix.dao.common.selectcontact.picker;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.trello.rxlifecycle2.android.ActivityEvent;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.business.event.DialogActionNotice;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.common.selectcontact.SelectContactBase;
import org.sydetix.dao.common.selectcontact.SelectContactHelper;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.utils.ConsumerObserver;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.sgnet.SGLocalModels;
import org.telegram.xlnet.XLGroupChatRpc;

public class CreateGroupSelector extends SelectContactBase {
    public CreateGroupSelector(long dialogId) {
        super(dialogId);
    }

    @Override
    public void initHeader(BaseActivity activity, Toolbar toolbar, TextView tvTitle) {
        tvTitle.setText(R.string.Friends);
    }

    @Override
    public String getMenuTitle() {
        return LocaleController.getString(R.string.OK);
    }

    @Override
    public boolean isMultiSelect() {
        return true;
    }

    @Override
    public Set<Long> getIgnoredIds() {
        return null;
    }

    @Override
    public Observable<List> getContacts() {
        return SelectContactHelper.getSortedContacts();
    }

    @Override
    public void returnSelected(BaseActivity activity, Object selectResult) {
        if (null != selectResult && selectResult instanceof Collection) {
            ArrayList<Long> users = new ArrayList<>((Collection<Long>) selectResult);

            // Choosing yourself plus one other person counts as a direct chat. For [self, 42], the
            // self id is removed and the chat opens with 42. Any other size, including an empty
            // selection, falls through to createGroup.
            if (1 == users.size()) {
                openChat(activity, users.get(0));
            } else if (2 == users.size()) {
                long selfId = UserManager.getInstance().getCurrentUin();
                if (users.contains(selfId)) {
                    // selfId is a long, so this call resolves to remove(Object) after boxing and
                    // drops the id value, not an index.
                    users.remove(selfId);
                    openChat(activity, users.get(0));
                } else {
                    createGroup(activity, users);
                }
            } else {
                createGroup(activity, users);
            }
        }
    }

    @Override
    public boolean isUserMode() {
        return true;
    }

    @Override
    public int getMaxCount() {
        // Caps how many contacts can be chosen; getMaxCountTip supplies the matching limit text.
        return 40;
    }

    @Override
    public String getMaxCountTip() {
        return LocaleController.getString(R.string.create_group_member_out_of_limit);
    }

    @Override
    public Observable<List> searchContacts(List allContacts, String key) {
        return SelectContactHelper.searchContacts(allContacts, key, false);
    }

    /**
     * Returns the direct-chat target to the caller instead of starting the chat here. The dialogId
     * parameter is the other user's id and shadows the selector's own field.
     */
    private void openChat(BaseActivity activity, long dialogId) {
        Intent intent = new AppIntent("org.sydetix.dao.dialogs.SGChatActivity");
        intent.putExtra("dialogId", dialogId);
        intent.putExtra("groupFlag", false);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    private void createGroup(BaseActivity activity, final ArrayList<Long> member) {
        // The loading indicator is hidden only in onCreateResult, once the server has answered.
        activity.showLoading();

        // The emitter only ever gets onNext, so the stream carries one response. It is ended by
        // the DESTROY binding below.
        Observable.create(new ObservableOnSubscribe<RpcResponse<XLGroupChatRpc.CreateGroupChatDialogResp>>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse<XLGroupChatRpc.CreateGroupChatDialogResp>> emitter) throws Exception {
                XLGroupChatRpc.CreateGroupChatDialogReq.Builder request = XLGroupChatRpc.CreateGroupChatDialogReq.newBuilder();
                request.addAllMemberUid(member);
                SocketManager.getInstance().sendRequestMessage(request.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        emitter.onNext(response);
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .map(new Function<RpcResponse<XLGroupChatRpc.CreateGroupChatDialogResp>, RpcResponse<XLGroupChatRpc.CreateGroupChatDialogResp>>() {
                    @Override
                    public RpcResponse<XLGroupChatRpc.CreateGroupChatDialogResp> apply(RpcResponse<XLGroupChatRpc.CreateGroupChatDialogResp> response) throws Exception {
                        // Local bookkeeping happens only when the transport code and the server's
                        // own code are both 0. onCreateResult uses the same test, so a dialog is
                        // saved only for a result the caller is told succeeded.
                        if (0 == response.errorCode && null != response.response && 0 == response.response.getErrorCode()) {
                            XLGroupChatRpc.CreateGroupChatDialogResp rsp = response.response;
                            // The member count adds the current user when they were not selected.
                            // For example, three chosen friends without self give
                            // totalMemberNumber 4.
                            int userNum = member.size();
                            if (!member.contains(UserManager.getInstance().getCurrentUin())) {
                                userNum += 1;
                            }

                            LDialog dialog = new LDialog();
                            dialog.dialogId = rsp.getGroupId();
                            dialog.groupFlag = true;
                            dialog.dialogTitle = rsp.getGroupTitle();
                            dialog.totalMemberNumber = userNum;
                            dialog.topMessageSendTime = System.currentTimeMillis();
                            // The group avatar is built from at most nine member avatars
                            int usize = member.size();
                            if (usize > 9) {
                                usize = 9;
                            }
                            ArrayList<String> avatarUrls = new ArrayList<>();
                            for (int i = 0; i < usize; i++) {
                                SGLocalModels.MediaInfo mediaInfo = DialogManager.getInstance().getUser(member.get(i));
                                if (mediaInfo != null) {
                                    avatarUrls.add(mediaInfo.smallAvatarUrl);
                                } else {
                                    // A missing user still takes a slot, with an empty url, so the
                                    // remaining avatars keep their positions.
                                    avatarUrls.add("");
                                }
                            }
                            String smallAvatar = DialogManager.getInstance().buildGroupAvatar(dialog.dialogId, avatarUrls);
                            dialog.smallAvatarUrl = smallAvatar;
                            DialogManager.getInstance().saveDialog(dialog);
                            // Other screens learn of the new dialog through this EventBus event,
                            // which is posted before the caller receives the result.
                            EventBus.getDefault().post(new DialogActionNotice(dialog.dialogId, 3, dialog));
                        }

                        return response;
                    }
                })
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ConsumerObserver<RpcResponse<XLGroupChatRpc.CreateGroupChatDialogResp>>() {
                    @Override
                    public void onNext(RpcResponse<XLGroupChatRpc.CreateGroupChatDialogResp> response) {
                        onCreateResult(activity, response, member);
                    }
                });
    }

    private void onCreateResult(BaseActivity activity, RpcResponse<XLGroupChatRpc.CreateGroupChatDialogResp> response, ArrayList<Long> member) {
        activity.hideLoading();

        if (0 == response.errorCode && null != response.response && 0 == response.response.getErrorCode()) {
            Intent intent = new Intent();
            intent.putExtra("dialogId", response.response.getGroupId());
            intent.putExtra("groupFlag", true);

            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            // AvatarLoader.handleErrorCode gets the first chance to handle the transport code. The
            // generic failure message appears only when it returns false, and the picker stays
            // open for another try.
            if (!AvatarLoader.handleErrorCode(activity, response.errorCode)) {
                activity.showMessage(LocaleController.getString("CreateGroupFail", R.string.CreateGroupFail));
            }

        }
    }
}
