/*
 * Lets the user set a group's text ID on top of the shared text-entry screen. onDoneClicked checks
 * the input against the allowed pattern and asks for confirmation before updateGroupId sends an
 * UpdateXlGroupIdReq over the socket on an io thread. The reply, or any error, reaches
 * handleUpdateResult on the main thread. On success the new ID goes back to the caller as
 * "result", is stored through DialogActions.setGroupCode and the screen closes; otherwise an error
 * is shown in place and the user can try again.
 */
package org.sydetix.dao.dialogs.view;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.trello.rxlifecycle2.android.ActivityEvent;

import org.sydetix.R;
import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.common.SimpleEditTextActivity;
import org.sydetix.dao.dialogs.actions.DialogActions;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.telegram.messenger.LocaleController;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.xlnet.XLGroupChatRpc;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class GroupIdActivity extends SimpleEditTextActivity {

    @Override
    protected void onDoneClicked() {
        // Clears any earlier error before the new input is checked.
        showError("");
        // Trimming means surrounding spaces never fail the pattern.
        final String input = mInputCell.getText().trim();
        //以字母开头，共6-15位字母或数字
        if (!input.matches("^[a-zA-Z][\\da-zA-Z]{5,14}$")) {
            showError(LocaleController.getString(R.string.groupid_format_error_tip));
            return;
        }
        //确认设置群ID
        showConfirmDialog("", getString(R.string.confirm_set_groupid_tip, input),
                getString(R.string.OK), getString(R.string.Cancel),
                null, new ConfirmDialog.LegacyConfirmListener() {
            @Override
            public void onConfirm() {
                dismissConfirmDialog();
                updateGroupId(input);
            }
        });
    }

    private void updateGroupId(final String input) {
        // Falls back to 0 when the intent has no "dialogId" extra.
        final long dialogId = getIntent().getLongExtra("dialogId", 0);

        showLoading();
        Observable.create(new ObservableOnSubscribe<RpcResponse<XLGroupChatRpc.UpdateXlGroupIdResp>>() {

            @Override
            public void subscribe(final ObservableEmitter<RpcResponse<XLGroupChatRpc.UpdateXlGroupIdResp>> emitter) throws Exception {
                XLGroupChatRpc.UpdateXlGroupIdReq.Builder builder = XLGroupChatRpc.UpdateXlGroupIdReq.newBuilder();
                builder.setGroupId(dialogId);
                builder.setXlGroupId(input);
                // The socket callback arrives asynchronously, and the emitter passes its reply
                // into the Rx chain.
                SocketManager.getInstance().sendRequestMessage(builder.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse rpcResponse) {
                        if (rpcResponse == null) {
                            // Skips the error once the subscriber has been disposed, such as after
                            // the activity is destroyed.
                            if (!emitter.isDisposed()) {
                                emitter.onError(new NullPointerException("null reply"));
                            }
                            return;
                        }
                        // Only one reply is expected, so no onComplete follows.
                        emitter.onNext(rpcResponse);
                    }
                });


            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<RpcResponse<XLGroupChatRpc.UpdateXlGroupIdResp>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<RpcResponse<XLGroupChatRpc.UpdateXlGroupIdResp>>() {
                    @Override
                    public void accept(RpcResponse<XLGroupChatRpc.UpdateXlGroupIdResp> updateXlGroupIdRespResponse) throws Exception {
                        hideLoading();
                        // Both paths hide the loading indicator before handling the outcome.
                        handleUpdateResult(updateXlGroupIdRespResponse, dialogId, input);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoading();
                        // Passing null sends every failure, including a null reply, to the
                        // NetworkError branch.
                        handleUpdateResult(null, dialogId, input);
                    }
                });
    }

    private void handleUpdateResult(RpcResponse<XLGroupChatRpc.UpdateXlGroupIdResp> response, long dialogId, String groupId) {
        if (response == null) {
            showError(LocaleController.getString("NetworkError", R.string.NetworkError)); //网络异常
            return;
        }
        // The typed body may be null; it is read only for its error message.
        XLGroupChatRpc.UpdateXlGroupIdResp resp = response.response;
        if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
            Intent intent = new Intent();
            // The caller receives the new ID under "result".
            intent.putExtra("result", groupId);
            setResult(Activity.RESULT_OK, intent);

            DialogActions.setGroupCode(dialogId, groupId);
            // The toast uses the application context so it can still show after finish().
            Toast.makeText(SGApplication.getInstance(), getString(R.string.setSuccess), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // A non-empty message from the server is preferred; otherwise the generic busy message
            // is shown.
            if (resp != null && !TextUtils.isEmpty(resp.getErrorMessage())) {
                showError(resp.getErrorMessage());
            } else {
                showError(LocaleController.getString("NetworkBusy", R.string.NetworkBusy)); //网络繁忙
            }
        }
    }

    @Override
    protected void initTitle(TextView tvTitle) {
        tvTitle.setText(LocaleController.getString("groupId", R.string.groupId));
    }

    @Override
    protected void initSubViews() {
        mTvTips.setText(LocaleController.getString("groupId", R.string.groupId)); //群ID
        mInputCell.setHint(LocaleController.getString("groupId_hint", R.string.groupId_hint));
        // The 15 limit matches the longest ID the pattern in onDoneClicked accepts.
        mInputCell.setMaxLengthBytes(15);
        mInputCell.setDigits("[A-Za-z0-9]+");
        mTvBottomTips.setVisibility(View.VISIBLE);
        // Shows the explanatory tip below the input.
        mTvBottomTips.setText(R.string.set_groupid_tip);
    }
}
