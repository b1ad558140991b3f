/*
 * Screen for setting the account's XianLiao ID, built on SimpleEditTextActivity's input cell,
 * error text and tip views. While the user types, input is limited to ASCII letters and digits and
 * to at most 15 characters. Pressing done checks the trimmed text against a pattern, asks for
 * confirmation, then sends an UpdateXianliaoIdReq through SocketManager on an io thread. The reply
 * is handled on the main thread. On success the activity updates UserManager and DialogManager,
 * posts to EventBus, shows a toast and closes after one second. On failure it shows an inline
 * error or a toast.
 */
package org.sydetix.dao.setting.fragment.personalinfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.concurrent.TimeUnit;

import org.sydetix.R;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.calc.AllowedCharsFilter;
import org.sydetix.dao.common.SimpleEditTextActivity;
import org.sydetix.dao.common.model.BubbleStyler;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.utils.ConsumerObserver;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.xlnet.XLUserRpc;
import com.trello.rxlifecycle2.android.ActivityEvent;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class SetXianLiaoIdActivity extends SimpleEditTextActivity {

    @Override
    protected void onDoneClicked() {
        // Validation runs before any dialog. When it fails, only the error text is set and nothing
        // is sent.
        if (isXianLiaoIdValid()) {
            // The confirmation message embeds the trimmed ID. The request starts only from
            // onConfirm, after the dialog has been dismissed.
            showConfirmDialog("", getString(R.string.XianLiaoIdSetConfirmTip, mInputCell.getText().trim()),
                    getString(R.string.OK), getString(R.string.Cancel), null, new ConfirmDialog.LegacyConfirmListener() {
                        @Override
                        public void onConfirm() {
                            dismissConfirmDialog();
                            updateXianLiaoId();
                        }
                    });

        } else {
            BubbleStyler.setTextOrHide(mTvError, getString(R.string.XianLiaoIDNotMatch));
        }
    }

    /**
     * Shows loading, then wraps the callback-style socket request in an Observable so the reply
     * can be bound to the activity lifecycle and delivered on the main thread.
     */
    private void updateXianLiaoId() {
        showLoading();

        // Read once here, so the request and the later UserManager update use the same value even
        // if the input is edited while the request is in flight.
        final String xianliaoId = mInputCell.getText().trim();
        Observable.create(new ObservableOnSubscribe<RpcResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse> e) throws Exception {
                XLUserRpc.UpdateXianliaoIdReq.Builder req = XLUserRpc.UpdateXianliaoIdReq.newBuilder();
                req.setXianliaoId(xianliaoId);
                SocketManager.getInstance().sendRequestMessage(req.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        // Only onNext is emitted here, never onComplete or onError, so the stream
                        // ends only through the DESTROY binding. A reply that arrives after
                        // destroy is dropped.
                        e.onNext(response);
                    }
                });
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .compose(this.<RpcResponse>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ConsumerObserver() {
                    @Override
                    public void onNext(Object value) {
                        // ConsumerObserver delivers values as Object, hence the cast back to
                        // RpcResponse.
                        handleResponse((RpcResponse) value);
                    }

                    public void handleResponse(RpcResponse response) {
                        handleUpdateResult(xianliaoId, response);
                    }
                });
    }

    /**
     * The branches are checked in order. Code 0 means success; next comes the already-exists code,
     * shown inline; then any server-supplied message, shown as a toast; and finally a generic busy
     * toast.
     */
    private void handleUpdateResult(String xianliaoId, RpcResponse response) {
        hideLoading();
        // The cast happens before errorCode is checked. resp may be null and is dereferenced only
        // in the third branch, after a null check.
        XLUserRpc.UpdateXianliaoIdResp resp = (XLUserRpc.UpdateXianliaoIdResp) response.response;
        if (response.errorCode == 0) {
            UserManager.getInstance().setXianliaoId(xianliaoId);
            UserManager.getInstance().setXianliaoIdAlreadySet(true);
            DialogManager.getInstance().updateUser(UserManager.getInstance().toUser());
            // The same user snapshot built by toUser() goes to DialogManager and is posted on the
            // default EventBus for any subscriber of that type.
            org.greenrobot.eventbus.EventBus.getDefault().post(UserManager.getInstance().toUser());
            Toast.makeText(this, R.string.setSuccess, Toast.LENGTH_SHORT).show();
            // finish runs one second after success, on the main thread. The timer is bound to
            // DESTROY, so it does not fire on a destroyed activity.
            Observable.timer(1, TimeUnit.SECONDS)
                    .compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    finish();
                }
            });
        } else if (org.telegram.sgnet.ErrorCode.ERR_XIANLIAO_ID_ALREADY_EXIST.getErrorCode() == response.errorCode) {
            BubbleStyler.setTextOrHide(mTvError, getString(R.string.XianLiaoIDError));
        } else if (resp != null && !TextUtils.isEmpty(resp.getErrorMessage())) {
            Toast.makeText(this, resp.getErrorMessage(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The pattern requires a letter followed by 7 to 14 letters or digits, so the total length is
     * 8 to 15. For example, "a1234567" passes, "abc123" is too short and "1abcdefgh" fails because
     * it starts with a digit. matches() tests the whole string, so no trailing $ is needed.
     */
    private boolean isXianLiaoIdValid() {
        String xianliaoId = mInputCell.getText().trim();
        // a letter followed by 7 to 14 letters or digits
        String regex = "^[a-zA-Z][0-9a-zA-Z]{7,14}";
        return xianliaoId.matches(regex);
    }

    @Override
    protected void initTitle(TextView tvTitle) {
        tvTitle.setText(R.string.XianLiaoID);
    }

    @Override
    protected void initSubViews() {
        mTvTips.setText(R.string.XianLiaoID);
        mTvTips.setTextColor(0xffaaaaaa);
        mTvBottomTips.setVisibility(View.VISIBLE);
        mTvBottomTips.setText(R.string.XianLiaoIDTip);

        EditText editText = mInputCell.getWrapEditText();
        editText.setHint(R.string.XianLiaoIDDes);
        // The string given to AllowedCharsFilter lists the same ASCII letters and digits the
        // pattern accepts, and LengthFilter(15) matches the pattern's maximum. The minimum length
        // and the leading-letter rule are checked only when done is pressed.
        editText.setFilters(new InputFilter[]{new AllowedCharsFilter("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"), new InputFilter.LengthFilter(15)});
        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Any edit hides the previous error, so a message about old text does not stay
                // under changed text.
                mTvError.setVisibility(View.GONE);
            }
        });
    }
}
