/*
 * Drives the contact picker used to start a chat or a new group. returnSelected merges the picked
 * ids with getIgnoredIds, which holds dialogId when nonzero plus the current user. Based on the
 * merged size, it either opens a one-to-one chat or calls createGroup. createGroup sends a create
 * request through SocketManager, then stores an LDialog for the new group and posts a
 * DialogActionNotice in its map step. handleCreateGroupResponse then runs on the main thread to
 * open the group chat or show an error.
 */
package org.sydetix.dao.common.selectcontact.picker;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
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
import org.telegram.sgnet.SGLocalModels.MediaInfo;
import org.telegram.xlnet.XLGroupChatRpc;

public class CreateGroupSelect extends SelectContactBase {

    public CreateGroupSelect(long dialogId) {
        super(dialogId);
    }

    @Override
    public void initHeader(BaseActivity activity, Toolbar toolbar, TextView tvTitle) {
        if (dialogId != 0) {
            tvTitle.setText(R.string.AddMember);
        } else {
            tvTitle.setText(R.string.NewGroup);
        }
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
        // Built lazily on the first call and kept in the inherited selectedIds field, so later
        // calls return the same set. It holds the current user's id, plus dialogId when that is
        // nonzero, and returnSelected appends these ids to every selection.
        if (selectedIds == null) {
            selectedIds = new HashSet<>();
            if (0 != dialogId) {
                selectedIds.add(dialogId);
            }
            selectedIds.add(UserManager.getInstance().getCurrentUin());
        }
        return selectedIds;
    }

    @Override
    public Observable<List> getContacts() {
        return SelectContactHelper.getSortedContacts();
    }

    @Override
    public void returnSelected(final BaseActivity activity, Object obj) {
        // Null or non-collection input is ignored and nothing happens.
        if (obj != null && obj instanceof Collection) {
            final ArrayList<Long> selectUserIdList = new ArrayList<>((Collection<? extends Long>) obj);
            selectUserIdList.addAll(getIgnoredIds()); //包含自己和已选择的成员
            // The list holds the picked ids first, then the ignored ids. With dialogId 0, picking
            // A gives [A, self], which is size 2 and contains self, so A's chat opens. Picking A
            // and B gives size 3, so a group is created. With dialogId nonzero, picking A gives
            // size 3 and a group of A, dialogId and self. An empty selection gives [self] when
            // dialogId is 0; otherwise it gives dialogId and self, which opens dialogId's chat.
            if (selectUserIdList.size() == 1) {
                openChat(activity, selectUserIdList.get(0));
            } else if (selectUserIdList.size() == 2) {
                long clientUserUin = UserManager.getInstance().getCurrentUin();
                if (selectUserIdList.contains(clientUserUin)) {
                    selectUserIdList.remove(clientUserUin); //排除自己
                    openChat(activity, selectUserIdList.get(0));
                } else {
                    createGroup(activity, selectUserIdList);
                }
            } else {
                createGroup(activity, selectUserIdList);
            }
        }
    }

    @Override
    public boolean isUserMode() {
        return true;
    }

    @Override
    public int getMaxCount() {
        // Selection limit reported to the picker; getMaxCountTip supplies its text.
        return 40;
    }

    @Override
    public String getMaxCountTip() {
        return LocaleController.getString(R.string.create_group_member_out_of_limit);
    }

    @Override
    public Observable<List> searchContacts(List dataSource, String searchTxt) {
        return SelectContactHelper.searchContacts(dataSource, searchTxt, false);
    }

    /**
     * Opens the chat screen, named by its class string, for uin with CLEAR_TOP, then finishes the
     * picker.
     */
    private void openChat(BaseActivity activity, long uin) {
        Intent intent = new AppIntent("org.sydetix.dao.dialogs.SGChatActivity");
        intent.putExtra("dialogId", uin);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * The loading indicator shown here is hidden by handleCreateGroupResponse. userIds already
     * includes the current user and any nonzero dialogId, because returnSelected merged them in.
     */
    private void createGroup(final BaseActivity activity, final ArrayList<Long> userIds) {
        activity.showLoading();
        // The request goes out when the stream is subscribed on an io thread. The ProtoCallback
        // pushes each response into the stream whatever its error code, so failures reach the UI
        // handler too.
        Observable.create(new ObservableOnSubscribe<RpcResponse<XLGroupChatRpc.CreateGroupChatDialogResp>>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse<XLGroupChatRpc.CreateGroupChatDialogResp>> emitter) throws Exception {
                final XLGroupChatRpc.CreateGroupChatDialogReq.Builder req = XLGroupChatRpc.CreateGroupChatDialogReq.newBuilder();
                req.addAllMemberUid(userIds);
                SocketManager.getInstance().sendRequestMessage(req.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        emitter.onNext(response);
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .map(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        return processCreateResponse((RpcResponse<XLGroupChatRpc.CreateGroupChatDialogResp>) o);
                    }

                    public RpcResponse<XLGroupChatRpc.CreateGroupChatDialogResp> processCreateResponse(RpcResponse<XLGroupChatRpc.CreateGroupChatDialogResp> response) throws Exception {
                        if (response.errorCode == 0 && response.response != null) {
                            if (response.response.getErrorCode() == 0) {
                                final XLGroupChatRpc.CreateGroupChatDialogResp resp = response.response;
                                // Example: userIds [A, B, self] gives 3. If the current user were
                                // absent, one would be added to count them.
                                int totalMemberNumber = userIds.size();
                                if (!userIds.contains(UserManager.getInstance().getCurrentUin())) totalMemberNumber++;
                                final LDialog dialog = new LDialog();
                                dialog.dialogId = resp.getGroupId();
                                dialog.groupFlag = true;
                                dialog.dialogTitle = resp.getGroupTitle();
                                dialog.totalMemberNumber = totalMemberNumber;
                                dialog.topMessageSendTime = System.currentTimeMillis();
                                // The group avatar is built from at most nine member avatars
                                ArrayList<String> avatarKeyList = new ArrayList<>();
                                int size = userIds.size();
                                if (size > 9) size = 9;
                                // Only the first nine ids in list order are used, so picked
                                // contacts come before the merged ignored ids. A user unknown to
                                // DialogManager contributes an empty string, which keeps positions
                                // aligned with the ids.
                                for (int i = 0; i < size; ++i) {
                                    MediaInfo mediaInfo = DialogManager.getInstance().getUser(userIds.get(i));
                                    if (mediaInfo != null) {
                                        avatarKeyList.add(mediaInfo.smallAvatarUrl);
                                    } else {
                                        avatarKeyList.add("");
                                    }
                                }
                                // The key built from the group id and the avatar list becomes the
                                // stored avatar URL. The dialog is then saved, and a
                                // DialogActionNotice with code 3 carrying it is posted on
                                // EventBus.
                                String groupAvatarKey = DialogManager.getInstance().buildGroupAvatarKey(dialog.dialogId, avatarKeyList);
                                dialog.smallAvatarUrl = groupAvatarKey;
                                DialogManager.getInstance().saveDialog(dialog);
                                EventBus.getDefault().post(new DialogActionNotice(dialog.dialogId, 3, dialog));
                            }
                        }
                        // The response is returned unchanged whether or not it succeeded, so the
                        // subscriber sees every result.
                        return response;
                    }
                })
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ConsumerObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((RpcResponse<XLGroupChatRpc.CreateGroupChatDialogResp>) o);
                    }

                    public void handleResponse(RpcResponse<XLGroupChatRpc.CreateGroupChatDialogResp> response) {
                        handleCreateGroupResponse(activity, response, userIds);
                    }
                });
    }

    private void handleCreateGroupResponse(BaseActivity activity, RpcResponse<XLGroupChatRpc.CreateGroupChatDialogResp> response, ArrayList<Long> userIds) {
        // Loading is hidden first on every path.
        activity.hideLoading();
        // Success requires errorCode 0 and a body. The body's own error code must also be 0 before
        // opening the new group's chat.
        if (response.errorCode == 0 && response.response != null) {
            if (response.response.getErrorCode() == 0) {
                Intent intent = new AppIntent("org.sydetix.dao.dialogs.SGChatActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("dialogId", response.response.getGroupId());
                activity.startActivity(intent);
                activity.finish();
            } else {
                activity.showMessage(LocaleController.getString("CreateGroupFail", R.string.CreateGroupFail));
            }
        } else {
            // On a transport error, AvatarLoader.handleErrorCode gets the code first. The generic
            // failure text is shown only when it returns false.
            if (!AvatarLoader.handleErrorCode(activity, response.errorCode)) {
                activity.showMessage(LocaleController.getString("CreateGroupFail", R.string.CreateGroupFail));
            }
        }
    }
}
