/*
 * Lets the user choose one group member to transfer ownership to. The chosen GroupMember is
 * confirmed in a dialog, then GroupChatRequests.transferOwnership sends the request.
 * handleTransferResult, on the main thread, turns the response into a toast or message. On success
 * the current user is dropped from the cached adminIdList and the picker finishes with RESULT_OK.
 */
package org.sydetix.dao.common.selectcontact.picker;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import com.trello.rxlifecycle2.android.ActivityEvent;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.Set;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.common.model.GroupChatRequests;
import org.sydetix.dao.common.selectcontact.SelectContactBase;
import org.sydetix.dao.common.selectcontact.SelectContactHelper;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.telegram.messenger.AppConstants;
import org.telegram.net.RpcResponse;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.SGLocalModels;
import org.telegram.xlnet.XLGroupChatRpc;

public class OwnershipTransferSelector extends SelectContactBase {
    public OwnershipTransferSelector(long dialogId) {
        super(dialogId);
    }

    @Override
    public void initHeader(BaseActivity activity, Toolbar toolbar, TextView tvTitle) {
        tvTitle.setText(R.string.select_new_group_master);
    }

    @Override
    public String getMenuTitle() {
        return "";
    }

    @Override
    public boolean isMultiSelect() {
        return false;
    }

    @Override
    public Set<Long> getIgnoredIds() {
        return null;
    }

    @Override
    public Observable<List> getContacts() {
        return SelectContactHelper.getSortedGroupMembers(dialogId, true, null, (byte) 1);
    }

    @Override
    public void returnSelected(BaseActivity activity, Object selectResult) {
        // In this single-select mode the chosen item itself is expected, so it is cast to
        // GroupMember instead of read as a collection of ids.
        GroupMember member = (GroupMember) selectResult;
        confirmTransfer(activity, member);
    }

    @Override
    public boolean isUserMode() {
        return false;
    }

    @Override
    public int getMaxCount() {
        return 1;
    }

    @Override
    public String getMaxCountTip() {
        return "";
    }

    @Override
    public Observable<List> searchContacts(List allContacts, String key) {
        return SelectContactHelper.searchGroupMembers(allContacts, key);
    }

    private void confirmTransfer(final BaseActivity activity, final GroupMember member) {
        // The name shown in the confirmation is resolved by DialogManager within this group.
        String name = DialogManager.getInstance().getDisplayName(dialogId, member.memberUid);
        activity.showConfirmDialog(null, activity.getString(R.string.confirm_give_up_manager, name),
                activity.getString(R.string.OK), activity.getString(R.string.Cancel),
                new ConfirmDialog.LegacyCancelListener() {
                    @Override
                    public void onCancel() {
                        activity.dismissConfirmDialog();
                    }
                }, new ConfirmDialog.LegacyConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // The dialog is dismissed before loading starts. hideLoading runs in the
                        // subscriber, before the result is handled, for any response delivered.
                        activity.dismissConfirmDialog();
                        activity.showLoading();
                        // The DESTROY binding drops a response that arrives after the activity is
                        // gone.
                        GroupChatRequests.transferOwnership(dialogId, member.memberUid)
                                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<RpcResponse>() {
                                    @Override
                                    public void accept(RpcResponse response) throws Exception {
                                        activity.hideLoading();
                                        handleTransferResult(activity, response);
                                    }
                                });
                    }
                });
    }

    private void handleTransferResult(BaseActivity activity, RpcResponse response) {
        // A null response is checked first so the later branches can read errorCode. It is shown
        // as a network error, and the picker stays open.
        if (response == null) {
            Toast.makeText(activity, R.string.NetworkError, Toast.LENGTH_SHORT).show();
        } else if (ErrorCode.SUCCESS.getErrorCode() == response.errorCode) {
            Toast.makeText(activity, R.string.transfer_success, Toast.LENGTH_SHORT).show();
            // RESULT_OK carries no data, so the caller learns only that ownership moved.
            activity.setResult(Activity.RESULT_OK);
            SGLocalModels.GroupChatDialogDetail detail = (SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
            // On success the current user is taken out of the cached adminIdList. Code that reads
            // that set, such as DeleteMemberSelector.getDisabledIds, then no longer finds the user
            // there.
            if (detail != null) {
                detail.adminIdList.remove(UserManager.getInstance().getCurrentUin());
            }
            activity.finish();
        } else if (AppConstants.NETWORK_BUSY == response.errorCode) {
            Toast.makeText(activity, R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
        } else {
            // Any other code is treated as a server refusal. The response's own errorMessage is
            // shown when it is present, otherwise the generic transfer_fail text; the picker stays
            // open in both cases.
            XLGroupChatRpc.OwnershipTransferResp transferResp = (XLGroupChatRpc.OwnershipTransferResp) response.response;
            if (transferResp != null && !TextUtils.isEmpty(transferResp.getErrorMessage())) {
                activity.showMessage(transferResp.getErrorMessage());
            } else {
                activity.showMessage(activity.getString(R.string.transfer_fail));
            }
        }
    }
}
