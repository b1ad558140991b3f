/*
 * Lets the user rename a group on the shared single-input edit screen. When Done is pressed, the
 * trimmed text is checked and then sent to the server as a title-change request for the dialog id
 * from the intent. On success, the local group title is updated, the new title is returned to the
 * caller as the extra result with RESULT_OK, and the screen closes; on failure an error may be
 * shown.
 */
package org.sydetix.dao.dialogs.view;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.content.Intent;
import android.widget.TextView;

import com.trello.rxlifecycle2.android.ActivityEvent;

import org.sydetix.R;
import org.sydetix.dao.common.SimpleEditTextActivity;
import org.sydetix.dao.dialogs.actions.DialogActions;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.xlnet.XLGroupChatRpc;

public class GroupNameActivity extends SimpleEditTextActivity {

    @Override
    protected void onDoneClicked() {
        // Trimmed so that a title of only spaces counts as empty and leading or trailing spaces
        // are not saved.
        final String title = mInputCell.getText().trim();

        if (title.isEmpty()) {
            showError(LocaleController.getString("GroupNameEmpty", R.string.GroupNameEmpty));
        } else {
            showLoading(LocaleController.getString("Saving", R.string.Saving));
            Intent data = getIntent();
            // Defaults to 0 when the intent or the extra is absent; the request is still sent with
            // that id.
            long dialogId = 0;
            if (data != null) {
                dialogId = data.getLongExtra("dialogId", 0);
            }
            // Final copy so the anonymous classes below can capture it.
            final long groupId = dialogId;
            // subscribeOn(io) sends the request off the main thread; the emitter passes on the
            // single callback response and never completes.
            Observable<RpcResponse<XLGroupChatRpc.EditGroupTitleResp>> observable = Observable.create(new ObservableOnSubscribe <RpcResponse<XLGroupChatRpc.EditGroupTitleResp>>() {
                @Override
                public void subscribe(ObservableEmitter <RpcResponse<XLGroupChatRpc.EditGroupTitleResp>> emitter) throws Exception {
                    XLGroupChatRpc.EditGroupTitleReq.Builder request = XLGroupChatRpc.EditGroupTitleReq.newBuilder();
                    request.setGroupId(groupId);
                    request.setTitle(title);
                    SocketManager.getInstance().sendRequestMessage(request.build(), new ProtoCallback() {
                        @Override
                        public void onResult(RpcResponse response) {
                            emitter.onNext(response);
                        }
                    });
                }
            }).subscribeOn(Schedulers.io());
            // The result is delivered on the main thread, and the subscription is disposed when
            // the activity is destroyed, so a late reply neither updates nor finishes the screen.
            observable.observeOn(AndroidSchedulers.mainThread())
                    .compose(GroupNameActivity.this.<RpcResponse<XLGroupChatRpc.EditGroupTitleResp>>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new Consumer <RpcResponse<XLGroupChatRpc.EditGroupTitleResp>>() {
                        @Override
                        public void accept(RpcResponse<XLGroupChatRpc.EditGroupTitleResp> reponse) throws Exception {
                            hideLoading();
                            handleEditResult(reponse, groupId, title);
                        }
                    });
        }
    }

    /**
     * A null response or a nonzero errorCode counts as failure. For a non-null failure,
     * AvatarLoader.handleErrorCode gets the first chance to handle the code, and the generic
     * UpdateFail error is shown only if it returns false. A null response shows nothing, and the
     * loading indicator has already been hidden by the caller.
     */
    private void handleEditResult(RpcResponse<XLGroupChatRpc.EditGroupTitleResp> response, long dialogId, String title) {
        boolean isSuccess = response != null && response.errorCode == 0;
        if (isSuccess) {
            // The local group title is updated before the result is set and the screen closes.
            DialogActions.updateGroupTitle(dialogId, title);
            Intent data = new Intent();
            data.putExtra("result", title);
            setResult(RESULT_OK, data);
            finish();
        } else {
            if (response != null) {
                if (!AvatarLoader.handleErrorCode(this, response.errorCode)) {
                    showError(LocaleController.getString("UpdateFail", R.string.UpdateFail));
                }
            }

        }
    }

    @Override
    protected void initTitle(TextView tvTitle) {
        tvTitle.setText(LocaleController.getString("GroupName", R.string.GroupName));
    }

    /**
     * The tip text and the input hint both use the GroupName string.
     */
    @Override
    protected void initSubViews() {
        mTvTips.setText(LocaleController.getString("GroupName", R.string.GroupName));
        mInputCell.setHint(LocaleController.getString("GroupName", R.string.GroupName));
    }
}
