/*
 * Picks members to remove from a group chat and sends one delete request for all of them.
 * getIgnoredIds works out which members cannot be picked, based on the cached group detail and the
 * current user's role, and getContacts passes that set to the member list. After a confirmation
 * dialog naming the chosen members, deleteMembers sends the request. On success it updates the
 * cached detail and dialog and posts an EventBus notice, then onDeleteResult closes the picker or
 * reports the error. formatTitle and bindItemView mark admins in the list.
 */
package org.sydetix.dao.common.selectcontact.picker;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.trello.rxlifecycle2.android.ActivityEvent;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.business.event.DialogActionNotice;
import org.sydetix.dao.common.selectcontact.SelectContactBase;
import org.sydetix.dao.common.selectcontact.SelectContactHelper;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.utils.ConsumerObserver;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.sgnet.SGLocalModels;
import org.telegram.xlnet.XLGroupChatRpc;

public class DeleteMemberSelector extends SelectContactBase {
    public DeleteMemberSelector(long dialogId) {
        super(dialogId);
    }

    @Override
    public void initHeader(BaseActivity activity, Toolbar toolbar, TextView tvTitle) {
        tvTitle.setText(R.string.DeleteMember);
    }

    @Override
    public String getMenuTitle() {
        return LocaleController.getString(R.string.Delete);
    }

    @Override
    public boolean isMultiSelect() {
        return true;
    }

    @Override
    public Set<Long> getIgnoredIds() {
        // Members the current user may not remove, computed once
        if (null == selectedIds) {
            // The set is cached in the inherited selectedIds field. When no detail is cached, null
            // is returned and nothing is stored, so the next call tries again.
            SGLocalModels.GroupChatDialogDetail detail = (SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
            if (null == detail) {
                return null;
            }
            long selfId = UserManager.getInstance().getCurrentUin();
            // memberMap is cloned so that removing the current user below leaves the cached detail
            // untouched. HashMap.clone copies the map but not the GroupMember values.
            HashMap<Long, GroupMember> memberIds = (HashMap<Long, GroupMember>) detail.memberMap.clone();
            memberIds.remove(selfId);
            selectedIds = new HashSet<>();
            // If the current user is in adminIdList, the owner gets an empty set, so nothing is
            // disabled. Anyone else gets every uid in adminIdList disabled.
            if (null != detail.adminIdList && detail.adminIdList.contains(selfId)) {
                if (selfId != detail.ownerId) {
                    selectedIds.addAll(detail.adminIdList);
                }
                return selectedIds;
            }

            if (detail.adminIdList != null && detail.adminIdList.contains(selfId)) {
                return selectedIds;
            }

            // Otherwise a member is disabled if it is in adminIdList or its referenceUid is not the
            // current user. The current user is not visited, since it was removed from the copy.
            Set<Long> iter = new HashSet<>();
            // Example: the current user is 7 and not an admin. Members are 8 with referenceUid 7,
            // 9 with referenceUid 5, and admin 10. The disabled set becomes {9, 10}, so only 8 can
            // be picked.
            iter.addAll(memberIds.keySet());
            for (long memberId : iter) {
                if (null != detail.adminIdList && detail.adminIdList.contains(memberId)) {
                    selectedIds.add(memberId);
                    continue;
                }

                if (memberIds.get(memberId).referenceUid != selfId) {
                    selectedIds.add(memberId);
                }
            }
        }

        return selectedIds;
    }

    @Override
    public Observable<List> getContacts() {
        // Calling getIgnoredIds here computes the disabled set before the list loads; later calls
        // return the same cached set.
        return SelectContactHelper.getSortedGroupMembers(dialogId, true, getIgnoredIds(), (byte) 3);
    }

    @Override
    public void returnSelected(BaseActivity activity, Object selectResult) {
        if (null != selectResult && selectResult instanceof Collection) {
            ArrayList<Long> userIds = new ArrayList<>((Collection<Long>) selectResult);
            confirmDelete(activity, userIds);
        }
    }

    @Override
    public boolean isUserMode() {
        return false;
    }

    @Override
    public int getMaxCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public String getMaxCountTip() {
        return "";
    }

    @Override
    public Observable<List> searchContacts(List allContacts, String key) {
        return SelectContactHelper.searchGroupMembers(allContacts, key);
    }

    @Override
    public boolean isSelectEnabled() {
        return true;
    }

    @Override
    public String formatTitle(String label, Object data) {
        // Admin members get the localized Admin text instead of their label; other items keep the
        // label they came with.
        if (data instanceof GroupMember) {
            GroupMember admin = (GroupMember) data;
            if (admin.admin) {
                label = LocaleController.getString(R.string.Admin);
            }
        }
        return label;
    }

    @Override
    public View bindItemView(TextView roleView, Object data) {
        // data is cast without a type check, so GroupMember items are expected. A null item or a
        // non-admin leaves roleView as it was. Admins whose ownerId equals the current user show
        // Admin; other admins show admin_and_master.
        GroupMember admin = (GroupMember) data;
        if (admin != null && admin.admin) {
            if (admin.ownerId == UserManager.getInstance().getCurrentUin()) {
                roleView.setText(R.string.Admin);
            } else {
                roleView.setText(R.string.admin_and_master);
            }
        }
        return roleView;
    }

    private void confirmDelete(final BaseActivity activity, final ArrayList<Long> ids) {
        // Nothing happens for an empty selection, or when the detail or memberMap is missing,
        // because the names come from there.
        int checkSize = ids.size();
        if (checkSize == 0) {
            return;
        }

        SGLocalModels.GroupChatDialogDetail detail = (SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
        if (null == detail || null == detail.memberMap) {
            return;
        }
        StringBuffer msg = new StringBuffer();
        msg.append(LocaleController.getString("Delete", R.string.Delete) + "  ");
        // firstUser records whether a comma is owed before the next name. An id missing from
        // memberMap resets it, so the comma written for that id is reused. For [a, missing, c] the
        // text reads a,c.
        boolean firstUser = false;
        for (long selectedId : ids) {
            if (firstUser) {
                msg.append("," + "");
            } else {
                firstUser = true;
            }
            GroupMember user = detail.memberMap.get(selectedId);
            if (null != user) {
                String name = DialogManager.getInstance().getDisplayName(dialogId, user.memberUid, true);
                msg.append(name);
            } else {
                firstUser = false;
            }
        }
        msg.append("?");
        String cancelText = LocaleController.getString("Cancel", R.string.Cancel);
        String commitText = LocaleController.getString("OK", R.string.OK);
        activity.showConfirmDialog("", msg.toString(), commitText, cancelText, null, new ConfirmDialog.LegacyConfirmListener() {
            @Override
            public void onConfirm() {
                activity.dismissConfirmDialog();
                if (null != ids && !ids.isEmpty()) {
                    activity.showLoading();
                    // The loading indicator stays until onDeleteResult. The DESTROY binding drops
                    // a result that arrives after the activity is gone.
                    deleteMembers(dialogId, ids).compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ConsumerObserver<Integer>() {
                                @Override
                                public void onNext(Integer errorcode) {
                                    onDeleteResult(activity, errorcode);
                                }
                            });
                }
            }
        });
    }

    /**
     * Sends one request for all ids in member and emits the transport error code, or the server's
     * own code when the transport code is 0, where 0 means
     * success. The emitter only receives onNext, so the stream ends through the caller's lifecycle
     * binding.
     */
    public static Observable<Integer> deleteMembers(long dialogId, ArrayList<Long> member) {
        return Observable.create(new ObservableOnSubscribe<RpcResponse<XLGroupChatRpc.DeleteGroupChatUserResp>>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse<XLGroupChatRpc.DeleteGroupChatUserResp>> emitter) throws Exception {
                XLGroupChatRpc.DeleteGroupChatUserReq.Builder request = XLGroupChatRpc.DeleteGroupChatUserReq.newBuilder();
                request.setGroupId(dialogId);
                request.addAllMemberUid(member);

                SocketManager.getInstance().sendRequestMessage(request.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        emitter.onNext(response);
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .map(new Function<RpcResponse<XLGroupChatRpc.DeleteGroupChatUserResp>, Integer>() {
                    @Override
                    public Integer apply(RpcResponse<XLGroupChatRpc.DeleteGroupChatUserResp> response) throws Exception {
                        // Local state changes only when both the transport code and the server's
                        // own code are 0. The value returned is the server's code when the
                        // transport code is 0, and the transport code otherwise.
                        if (0 == response.errorCode && null != response.response && 0 == response.response.getErrorCode()) {
                            XLGroupChatRpc.DeleteGroupChatUserResp rsp = response.response;

                            SGLocalModels.GroupChatDialogDetail detail = (SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
                            if (null != detail) {
                                // The group title from the response overwrites both the cached
                                // detail's name and, below, the dialog's title.
                                detail.name = rsp.getGroupTitle();
                                // The detail's totalMemberNumber is reduced by the number removed
                                // and then copied into the dialog's. Without a cached detail,
                                // totalMemberNumber itself is reduced instead.
                                detail.totalMemberNumber = detail.totalMemberNumber - member.size();
                                for (long uid : member) {
                                    // The count drops by the number of ids sent, whether or not
                                    // each uid was in memberMap. For example, removing [8, 9] from
                                    // a count of 10 gives 8.
                                    detail.memberMap.remove(uid);
                                }
                                DialogManager.getInstance().saveDialogDetail(detail);
                            }

                            LDialog ldialog = DialogManager.getInstance().getDialog(dialogId);
                            ldialog.dialogTitle = rsp.getGroupTitle();
                            if (null != detail) {
                                ldialog.totalMemberNumber = detail.totalMemberNumber;
                            } else {
                                ldialog.totalMemberNumber -= member.size();
                            }
                            DialogManager.getInstance().saveDialog(ldialog);

                            // Notify listeners that the group detail changed
                            EventBus.getDefault().post(new DialogActionNotice(dialogId, 10, detail));
                        }

                        // Example: transport code 0 with a server code of 5 yields 5. Transport
                        // code 3 yields 3, whatever the server said.
                        if (0 == response.errorCode && null != response.response) {
                            return response.response.getErrorCode();
                        }
                        return response.errorCode;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    private void onDeleteResult(BaseActivity activity, Integer errorCode) {
        activity.hideLoading();
        // Success closes the picker without setting a result code. Any other code goes first to
        // AvatarLoader.handleErrorCode, and if that declines, to the generic failure message,
        // leaving the picker open.
        if (errorCode == 0) {
            activity.finish();
        } else {
            if (!AvatarLoader.handleErrorCode(activity, errorCode)) {
                activity.showMessage(LocaleController.getString("DeleteGroupMemberFail", R.string.DeleteGroupMemberFail));
            }
        }
    }
}
