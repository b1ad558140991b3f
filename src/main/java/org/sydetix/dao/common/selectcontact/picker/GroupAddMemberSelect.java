/*
 * Drives the contact picker for adding people to the existing group dialogId. returnSelected adds
 * the selection to the cached member count and compares the sum with 40. At or under 40,
 * addMembersToGroup sends an add request and, when the reply clears groupAuthFlag, updates the
 * cached GroupChatDialogDetail and LDialog. Above 40, after a confirm dialog, sendGroupInvitations
 * fetches the server time, builds one group invitation and sends it to each id. Both paths show
 * loading, do their work off the main thread, and end in a main-thread handler that hides loading
 * and either finishes the activity or shows an error.
 */
package org.sydetix.dao.common.selectcontact.picker;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.TextView;

import com.trello.rxlifecycle2.android.ActivityEvent;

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
import org.sydetix.business.message.MessageSender;
import org.sydetix.dao.common.selectcontact.SelectContactBase;
import org.sydetix.dao.common.selectcontact.SelectContactHelper;
import org.sydetix.dao.dialogs.actions.DialogActions;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.utils.ConsumerObserver;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.sgnet.SGLocalModels.GroupChatDialogDetail;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGRPC;
import org.telegram.xlnet.XLBaseRpc;
import org.telegram.xlnet.XLGroupChatRpc;

public class GroupAddMemberSelect extends SelectContactBase {

    public GroupAddMemberSelect(long dialogId) {
        super(dialogId);
    }

    @Override
    public void initHeader(final BaseActivity activity, Toolbar toolbar, TextView tvTitle) {
        tvTitle.setText(R.string.AddMember);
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
        // Filled on the first call from SelectContactHelper.getSelectedIds(dialogId) and reused
        // afterwards, so later membership changes are not picked up by this instance.
        if (selectedIds == null) {
            selectedIds = SelectContactHelper.getSelectedIds(dialogId);
        }
        return selectedIds;
    }

    @Override
    public Observable<List> getContacts() {
        return SelectContactHelper.getSortedContacts();
    }

    @Override
    public void returnSelected(final BaseActivity activity, Object obj) {
        // Null or non-collection input does nothing.
        if (obj != null && obj instanceof Collection) {
            final ArrayList<Long> selectUserIdList = new ArrayList<>((Collection<? extends Long>) obj);
            // Example: 36 cached members and 5 picks give 41, which is over 40, so the user is
            // asked to invite instead. 35 and 5 give 40, which is added directly. On confirm, the
            // dialog is dismissed before the invitations start.
            if (exceedsMemberLimit(selectUserIdList.size())) {
                activity.showConfirmDialog("", activity.getString(R.string.group_invite_member_join_group),
                        activity.getString(R.string.invite), activity.getString(R.string.Cancel), null, new ConfirmDialog.LegacyConfirmListener() {
                            @Override
                            public void onConfirm() {
                                activity.dismissConfirmDialog();
                                sendGroupInvitations(activity, selectUserIdList);
                            }
                        });
            } else {
                addMembersToGroup(activity, selectUserIdList);
            }
        }
    }

    @Override
    public boolean isUserMode() {
        return true;
    }

    @Override
    public int getMaxCount() {
        // The cap is 200 when no detail is cached or its groupMemberLimit is 0. Otherwise the
        // cached limit caps the selection.
        int level = 200;
        // The cached detail is read on every call, so the cap follows whatever detail is cached
        // when the picker asks.
        GroupChatDialogDetail dialog = (GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
        if (dialog != null && dialog.groupMemberLimit != 0) level = dialog.groupMemberLimit;
        return level;
    }

    @Override
    public String getMaxCountTip() {
        return LocaleController.getString(R.string.GroupMemberReachCapacity);
    }

    @Override
    public Observable<List> searchContacts(List dataSource, String searchTxt) {
        return SelectContactHelper.searchContacts(dataSource, searchTxt, false);
    }

    /**
     * The loading shown here is hidden by handleAddMemberResponse. The cache update runs inside
     * the ProtoCallback, before the response is emitted to the UI handler.
     */
    private void addMembersToGroup(final BaseActivity activity, final ArrayList<Long> selectUserIdList) {
        activity.showLoading();
        Observable.create(new ObservableOnSubscribe<RpcResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse> emitter) throws Exception {
                final XLGroupChatRpc.AddGroupChatUserNewReq.Builder request = XLGroupChatRpc.AddGroupChatUserNewReq.newBuilder();
                request.setGroupId(dialogId);
                request.addAllMemberUid(selectUserIdList);
                // The callback updates the cache first and then emits in every case, so failures
                // also reach the main-thread handler.
                SocketManager.getInstance().sendRequestMessage(request.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        if (response.errorCode == 0 && response.response != null) {
                            if (((XLGroupChatRpc.AddGroupChatUserNewResp) response.response).getErrorCode() == 0) {
                                final XLGroupChatRpc.AddGroupChatUserNewResp resp = (XLGroupChatRpc.AddGroupChatUserNewResp) response.response;
                                // Members were added directly, so update the cached group and dialog
                                // The cache is updated only when the group detail is already cached.
                                GroupChatDialogDetail dialog = (GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
                                // When the reply sets groupAuthFlag, or no detail is cached,
                                // nothing cached is changed and only the UI handler reacts.
                                if (!resp.getGroupAuthFlag() && dialog != null) {
                                    dialog.name = resp.getGroupTitle();
                                    // Example: totalMemberNumber 30 with 5 returned members becomes
                                    // 35, and that value is copied into the dialog's below.
                                    dialog.totalMemberNumber = dialog.totalMemberNumber + resp.getGroupMemberList().size();
                                    // Each returned member is converted with SGRPC.toGroupMember,
                                    // given the group's ownerId and stored in memberMap keyed by
                                    // its memberUid.
                                    for (XLGroupChatRpc.GroupMember groupMember : resp.getGroupMemberList()) {
                                        GroupMember member = SGRPC.toGroupMember(groupMember);
                                        member.ownerId = dialog.ownerId;
                                        dialog.memberMap.put(member.memberUid, member);
                                    }
                                    DialogManager.getInstance().saveDialogDetail(dialog);
                                    // The stored LDialog gets the detail's new title and count.
                                    // Both objects are saved, and a DialogActionNotice with code
                                    // 10 carrying the detail is posted.
                                    LDialog ldialog = DialogManager.getInstance().getDialog(dialogId);
                                    ldialog.dialogTitle = dialog.name;
                                    ldialog.totalMemberNumber = dialog.totalMemberNumber;
                                    DialogManager.getInstance().saveDialog(ldialog);
                                    EventBus.getDefault().post(new DialogActionNotice(dialogId, 10, dialog));
                                }
                            }
                        }
                        emitter.onNext(response);
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ConsumerObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((RpcResponse) o);
                    }

                    public void handleResponse(RpcResponse response) {
                        handleAddMemberResponse(activity, response);
                    }
                });
    }

    private void handleAddMemberResponse(BaseActivity activity, RpcResponse response) {
        activity.hideLoading();
        // Success needs the transport code and, when a body is present, the body's own error code
        // to be 0.
        if (response.errorCode == 0 && (response.response == null
                || ((XLGroupChatRpc.AddGroupChatUserNewResp) response.response).getErrorCode() == 0)) {
            activity.finish();
        } else {
            // The message falls back from AvatarLoader, to the server's errorMessage, to
            // AddGroupMemberFail when there is no body or the message is empty. This branch is
            // also reached with errorCode 0 when the body's own code is nonzero, and
            // handleErrorCode then receives 0.
            if (!AvatarLoader.handleErrorCode(activity, response.errorCode)) {
                String message = null;
                if (response.response != null) {
                    final XLGroupChatRpc.AddGroupChatUserNewResp resp = (XLGroupChatRpc.AddGroupChatUserNewResp) response.response;
                    message = resp.getErrorMessage();
                }
                if (TextUtils.isEmpty(message)) {
                    activity.showMessage(LocaleController.getString(R.string.AddGroupMemberFail));
                } else {
                    activity.showMessage(message);
                }
            }
        }
    }

    // Above 40 members, people are invited instead of being added directly
    private boolean exceedsMemberLimit(int inviteSize) {
        // The current count comes from the cached detail's totalMemberNumber. If that is absent, it
        // comes from the stored LDialog's totalMemberNumber, or 0 when neither exists.
        int memberCount = 0;
        GroupChatDialogDetail dialog = (GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
        if (dialog != null) {
            memberCount = dialog.totalMemberNumber;
        } else {
            LDialog lDialog = DialogManager.getInstance().getCachedDialog(dialogId);
            if (lDialog != null) {
                memberCount = lDialog.totalMemberNumber;
            }
        }
        // Example: no detail cached, a stored LDialog with 38 members and 3 invitees give 41, so
        // the result is true. With neither cached, the count is 0 and only selections over 40
        // trigger invitations.
        return memberCount + inviteSize > 40;
    }

    /**
     * Gets the server clock and uses it to build one GroupInvitation for dialogId, which is sent
     * to every selected id. The sends run in a map on an io scheduler because of the pauses
     * between them. The time response then goes to handleInvitationResponse on the main thread.
     */
    private void sendGroupInvitations(final BaseActivity activity, final ArrayList<Long> inviteIdList) {
        activity.showLoading(false, false, "");
        Observable.create(new ObservableOnSubscribe<RpcResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse> emitter) throws Exception {
                // The request has no fields set; its reply supplies the server time passed to
                // DialogActions.buildGroupInvitation.
                XLBaseRpc.SystemCurrentTimeMillisReq.Builder req = XLBaseRpc.SystemCurrentTimeMillisReq.newBuilder();
                SocketManager.getInstance().sendRequestMessage(req.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        emitter.onNext(response);
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(Schedulers.io())
                .map(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        return processServerTime((RpcResponse) o);
                    }

                    public RpcResponse processServerTime(RpcResponse response) throws Exception {
                        if (response.errorCode == 0 && response.response != null) {
                            if (((XLBaseRpc.SystemCurrentTimeMillisResp) response.response).getErrorCode() == 0) {
                                final XLBaseRpc.SystemCurrentTimeMillisResp resp = (XLBaseRpc.SystemCurrentTimeMillisResp) response.response;
                                long currentServerTime = resp.getCurrentTimeMillis();
                                SGMediaObject.GroupInvitation groupInfo = (SGMediaObject.GroupInvitation) DialogActions.buildGroupInvitation(dialogId, currentServerTime);
                                int inviteCount = inviteIdList.size();
                                // The same invitation object goes to each uid in list order.
                                // Example: 3 invitees give sends at roughly 0, 350 and 700 ms.
                                // That makes two pauses, because none follows the last send.
                                for (int i = 0; i < inviteCount; ++i) {
                                    long uid = inviteIdList.get(i);
                                    MessageSender.getInstance().sendGroupInvitation(uid, groupInfo);
                                    // Pause between invitations
                                    if (i + 1 < inviteCount) {
                                        try {
                                            Thread.sleep(350);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                        // Invitations are sent only when the time request succeeded, but the
                        // response is passed on either way.
                        return response;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new ConsumerObserver() {
            @Override
            public void onNext(Object o) {
                handleResponse((RpcResponse) o);
            }

            public void handleResponse(RpcResponse response) {
                handleInvitationResponse(response, inviteIdList, activity);
            }
        });
    }

    private void handleInvitationResponse(RpcResponse response, ArrayList<Long> inviteIdList, final BaseActivity activity) {
        // The handler checks only the time response. Results of the individual sendGroupInvitation
        // calls do not reach it.
        if (response.errorCode == 0 && response.response != null
                && ((XLBaseRpc.SystemCurrentTimeMillisResp) response.response).getErrorCode() == 0) {
            activity.hideLoading();
            GroupChatDialogDetail dialog = (GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
            String hint;
            // When groupAuthFlag is set, the text depends on whether the current user is in
            // adminIdList or is the owner.
            if (dialog != null && dialog.groupAuthFlag) {
                long uin = UserManager.getInstance().getCurrentUin();
                if ((dialog.adminIdList != null && dialog.adminIdList.contains(uin)) || dialog.ownerId == uin) {
                    hint = activity.getString(R.string.group_invite_member_open);
                } else {
                    hint = activity.getString(R.string.group_invite_member_open_groupauth);
                }
            } else {
                // With no cached detail, or groupAuthFlag unset, the same hint is shown as for an
                // admin or owner.
                hint = activity.getString(R.string.group_invite_member_open);
            }
            // OK dismisses the dialog and finishes the picker.
            activity.showConfirmDialog("", hint, activity.getString(R.string.OK), new ConfirmDialog.LegacyConfirmListener() {
                @Override
                public void onConfirm() {
                    activity.dismissConfirmDialog();
                    activity.finish();
                }
            }, false, false);
        } else {
            activity.hideLoading();
            // The cast yields null when no body came back, which the message check below allows
            // for.
            final XLBaseRpc.SystemCurrentTimeMillisResp resp = (XLBaseRpc.SystemCurrentTimeMillisResp) response.response;
            if (!AvatarLoader.handleErrorCode(activity, response.errorCode)) {
                // The message falls back from AvatarLoader, to the body's errorMessage, to
                // NetworkBusy.
                if (resp != null && !TextUtils.isEmpty(resp.getErrorMessage())) {
                    activity.showMessage(resp.getErrorMessage());
                } else {
                    activity.showMessage(activity.getString(R.string.NetworkBusy));
                }
            }
        }
    }
}
