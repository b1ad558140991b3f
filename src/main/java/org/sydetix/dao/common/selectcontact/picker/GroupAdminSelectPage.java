/*
 * Drives the screen that promotes group members to admin. It lists every member who is neither the
 * current user nor already an admin, allows any number of picks, and sends all picks to the server
 * in one request. On a zero result code it asks DialogManager to fetch the dialog detail again and
 * returns the chosen uids to the calling activity under the "result" extra; on any other code it
 * shows an error. The dialogId inherited from SelectContactBase serves as the group id throughout.
 */
package org.sydetix.dao.common.selectcontact.picker;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.DialogManager;
import org.sydetix.dao.common.selectcontact.SelectContactBase;
import org.sydetix.dao.common.selectcontact.SelectContactHelper;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.sgnet.SGLocalModels;
import org.telegram.xlnet.XLGroupChatRpc;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class GroupAdminSelectPage extends SelectContactBase {

    public GroupAdminSelectPage(long dialogId) {
        super(dialogId);
    }

    @Override
    public void initHeader(BaseActivity activity, Toolbar toolbar, TextView tvTitle) {
        tvTitle.setText(R.string.SetGroupAdmin);
    }

    @Override
    public String getMenuTitle() {
        return LocaleController.getString(R.string.Finish);
    }

    @Override
    public boolean isMultiSelect() {
        return true;
    }

    @Override
    public Set<Long> getIgnoredIds() {
        // Returns null because current admins are removed from the list itself in getContacts.
        return null;
    }

    @Override
    public Observable<List> getContacts() {
        // Every uid in detail.adminIdList is excluded from the list, as is the current user. Sort
        // type 1 is neither 2 nor 3, so members are ordered by name only.
        Set<Long> adminIds = new HashSet<>();
        // The admin ids are read once, when getContacts is called, while the members are read at
        // subscription.
        SGLocalModels.GroupChatDialogDetail detail = (SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
        if (detail != null && detail.adminIdList != null) {
            adminIds.addAll(detail.adminIdList);
        }
        return SelectContactHelper.getSortedGroupMembers(dialogId, true, adminIds, (byte) 1);
    }

    @Override
    public void returnSelected(final BaseActivity activity, Object obj) {
        // Anything other than a Collection, including null, is ignored and the screen stays open.
        // The elements are copied into an ArrayList<Long> without checking their type.
        if (obj != null && obj instanceof Collection) {
            final ArrayList<Long> selectUserIdList = new ArrayList<>((Collection)obj);
            submitAdmins(activity, selectUserIdList);
        }
    }

    @Override
    public boolean isUserMode() {
        return false;
    }

    @Override
    public int getMaxCount() {
        // The selection has no limit short of Integer.MAX_VALUE, so no max-count tip is needed and
        // getMaxCountTip returns an empty string.
        return Integer.MAX_VALUE;
    }

    @Override
    public String getMaxCountTip() {
        return "";
    }

    @Override
    public Observable<List> searchContacts(List dataSource, String searchTxt) {
        return SelectContactHelper.searchGroupMembers(dataSource, searchTxt);
    }

    /**
     * A null or empty selection returns without showing the loading state or sending anything.
     * Subscription runs on an io thread and the callback emits one Integer.
     * bindUntilEvent(DESTROY) stops that result from being delivered once the activity is
     * destroyed, so onAddAdminResult runs on the main thread only while the activity lives.
     */
    private void submitAdmins(final BaseActivity activity, final ArrayList<Long> selectUserIdList) {
        if (selectUserIdList != null && !selectUserIdList.isEmpty()) {
            activity.showLoading();
            Observable.create(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                    XLGroupChatRpc.AddGroupChatAdminReq.Builder req = XLGroupChatRpc.AddGroupChatAdminReq.newBuilder();
                    req.setGroupId(dialogId);
                    req.addAllMemberUid(selectUserIdList);
                    SocketManager.getInstance().sendRequestMessage(req.build(), new ProtoCallback() {
                        @Override
                        public void onResult(RpcResponse response) {
                            // When both the transport code and the server's code are zero, the
                            // dialog detail is fetched again so the cached admin data can pick up
                            // the new admins.
                            if (response.errorCode == 0 && response.response != null && ((XLGroupChatRpc.AddGroupChatAdminResp) response.response).getErrorCode() == 0) {
                                LDialog dialog = DialogManager.getInstance().getDialog(dialogId);
                                DialogManager.getInstance().fetchDialogDetail(dialog);
                            }
                            // Whenever a response body exists, the server's own error code is
                            // emitted, even if the transport code is non-zero. Without a body the
                            // transport code is emitted, so a failed send still reaches
                            // onAddAdminResult.
                            if (response.response != null) {
                                emitter.onNext(((XLGroupChatRpc.AddGroupChatAdminResp) response.response).getErrorCode());
                            } else {
                                emitter.onNext(response.errorCode);
                            }
                        }
                    });
                }
            }).subscribeOn(Schedulers.io()).compose(activity.<Integer>bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer errorCode) throws Exception {
                    onAddAdminResult(activity, selectUserIdList, errorCode);
                }
            });
        }
    }

    /**
     * hideLoading runs first on every path. On failure, AvatarLoader.handleErrorCode gets the
     * first chance to react, and the generic AddGroupAdminFail message appears only when it
     * returns false.
     */
    private void onAddAdminResult(BaseActivity activity, ArrayList<Long> selectUserIdList, Integer errorCode) {
        activity.hideLoading();
        if (errorCode == 0) {
            Intent data = new Intent();
            data.putExtra("result", selectUserIdList);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        } else {
            if (!AvatarLoader.handleErrorCode(activity, errorCode)) {
                activity.showMessage(LocaleController.getString("AddGroupAdminFail", R.string.AddGroupAdminFail));
            }
        }
    }
}
