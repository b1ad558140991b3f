/*
 * Lets the user enter a numeric code of up to six digits for a contact and submits it to the
 * server as a help-friend password recovery request. The contact's id arrives in the fragment
 * arguments under "userId". initData reads the id, fills the tip with the contact's display name,
 * and wires the input so that IME Done calls onSendClick and typing clears a visible error.
 * onSendClick validates the code, shows a progress dialog and sends the request on the io
 * scheduler. The reply reaches handleSendCodeResponse on the main thread, which either opens
 * FriendConfirmSendCodeResultFragment with the name and code or shows an inline error.
 */
package org.sydetix.dao.setting.fragment.privacy;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.contacts.ContactManager;
import org.sydetix.foundation.db.greendao.bean.User;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.ui.Cells.InputCell;
import org.telegram.xlnet.XLUserRpc;

public class FriendConfirmSendCodeFragment extends BaseFragment {
    @BindView(R.id.tv_friendconfirm_sendcode_tips)
    TextView mTvTips;
    @BindView(R.id.ic_friendconfirm_sendcode_input)
    InputCell mEtCode;
    @BindView(R.id.tv_friendconfirm_sendcode_error)
    TextView mTvError;
    @BindView(R.id.btn_friendconfirm_sendcode_send)
    Button mBtnSend;
    /**
     * Contact id taken from the arguments. It stays 0 when there are no arguments, and
     * Bundle.getLong also gives 0 for a missing key. Both the name lookup and the request use it.
     */
    private long friendUserId;
    /**
     * True only while mTvError is visible with a message. The text watcher checks it so that it
     * calls showError only when there is something to hide.
     */
    private boolean errorShowing = false;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.fragment_friendconfirm_sendcode, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initData() {
        setupHeaderView(LocaleController.getString("SendCode", R.string.SendCode));
        Bundle bundle = getArguments();
        if (bundle != null) {
            friendUserId = bundle.getLong("userId");
        }

        // friendUserId must already be read at this point, because getFriendName looks the contact
        // up by it.
        mTvTips.setText(String.format(LocaleController.getString("FriendConfirmSendCodeTips", R.string.FriendConfirmSendCodeTips),
                getFriendName()));

        // The number input type plus a LengthFilter of 6 caps the code at six characters; typed or
        // pasted text beyond that is cut off by the filter.
        mEtCode.getWrapEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        mEtCode.getWrapEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        mEtCode.getWrapEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onSendClick();
                }
                // Returning false leaves the action unconsumed, so the default IME handling still
                // runs after the send attempt.
                return false;
            }
        });
        mEtCode.getWrapEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only acts while an error is shown, so the first edit after a failed send hides
                // the stale message.
                if (errorShowing) {
                    showError("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Takes the first non-empty of the contact's alias, its nickname, and
     * AvatarLoader.getDisplayName(uin). For example, alias "" and nickName "Ann" give "Ann". It
     * returns an empty string when ContactManager has no contact for friendUserId.
     */
    private String getFriendName() {
        String name = "";
        User newUser = ContactManager.getInstance().findContact(friendUserId);
        if (newUser != null) {
            name = newUser.alias;
            if (TextUtils.isEmpty(name)) {
                name = newUser.nickName;
                if (TextUtils.isEmpty(name)) {
                    name = AvatarLoader.getDisplayName(newUser.uin);
                }
            }
        }
        return name;
    }

    /**
     * Rejects only an empty code and shows the PassCodeEmpty message as a side effect. Length is
     * not checked here, so a three-digit code passes and the server judges it.
     */
    private boolean isCodeValid(String code) {
        boolean valid = true;
        if (TextUtils.isEmpty(code)) {
            valid = false;
            showError(LocaleController.getString("PassCodeEmpty", R.string.PassCodeEmpty));
        }

        return valid;
    }

    @OnClick(R.id.btn_friendconfirm_sendcode_send)
    public void onSendClick() {
        ((BaseActivity)getActivity()).hideKeyboard(mEtCode.getWrapEditText());

        // The text is trimmed, so input made only of whitespace counts as empty and never reaches
        // the server.
        final String code = mEtCode.getText().toString().trim();
        final boolean codeValid = isCodeValid(code);

        if (codeValid) {
            // The dialog stays up until handleSendCodeResponse runs.
            showLoadingProgressDialog("");
            // The request is sent from the io scheduler, and the callback pushes its response into
            // the emitter. bindUntilEvent(DESTROY) ends the subscription if the fragment is
            // destroyed first. observeOn moves handling to the main thread, where the views are
            // touched.
            Observable.create(new ObservableOnSubscribe<RpcResponse<XLUserRpc.HelpFriendRecoverPasswordResp>>() {
                @Override
                public void subscribe(final ObservableEmitter<RpcResponse<XLUserRpc.HelpFriendRecoverPasswordResp>> emitter) throws Exception {
                    XLUserRpc.HelpFriendRecoverPasswordReq.Builder req = XLUserRpc.HelpFriendRecoverPasswordReq.newBuilder();
                    req.setFriendUserId(friendUserId);
                    // code is a final local, so the same trimmed string goes into the request and
                    // later into the result screen's "result" argument.
                    req.setVerificationCode(code);

                    SocketManager.getInstance().sendRequestMessage(req.build(), new ProtoCallback() {
                        @Override
                        public void onResult(RpcResponse response) {
                            emitter.onNext(response);
                        }
                    });
                }
            }).subscribeOn(Schedulers.io()).compose(this.<RpcResponse<XLUserRpc.HelpFriendRecoverPasswordResp>>bindUntilEvent(com.trello.rxlifecycle2.android.FragmentEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    new Consumer<RpcResponse<XLUserRpc.HelpFriendRecoverPasswordResp>>() {
                        @Override
                        public void accept(RpcResponse<XLUserRpc.HelpFriendRecoverPasswordResp> response) throws Exception {
                            handleSendCodeResponse(response, code);
                        }
                    });
        }
    }

    /**
     * Always hides the progress dialog first. Error code 0 is success: the result fragment is
     * opened with the keys "name" and "result", which FriendConfirmSendCodeResultFragment reads
     * back. On any other code, AvatarLoader.handleErrorCode gets the first chance. Only when it
     * returns false are the listed codes mapped to inline messages, and an unlisted code shows
     * nothing.
     */
    private void handleSendCodeResponse(RpcResponse<XLUserRpc.HelpFriendRecoverPasswordResp> response, String code) {
        hideLoadingProgressDialog();

        if (response.errorCode == 0) {
            Bundle bundle = new Bundle();
            bundle.putString("name", getFriendName());
            bundle.putString("result", code);
            FriendConfirmSendCodeResultFragment fragment = new FriendConfirmSendCodeResultFragment();
            fragment.setArguments(bundle);
            ((BaseActivity)getActivity()).addFragment(fragment, FriendConfirmSendCodeResultFragment.class.getSimpleName());
        } else if (!AvatarLoader.handleErrorCode(getActivity(), response.errorCode)) {
            if (response.errorCode == ErrorCode.ERR_USER_NOT_EXIST.getErrorCode()) {  //帐号不存在
                showError(LocaleController.getString("AccountInexist", R.string.AccountInexist));
            } else if (response.errorCode == ErrorCode.ERR_USER_CONTACT_TIME_NOT_ENOUGH.getErrorCode()) {
                showError(LocaleController.getString("FriendConfirmOver7Day", R.string.FriendConfirmOver7Day));
            } else if (response.errorCode == ErrorCode.ERR_USER_ALREADY_HELP.getErrorCode()) {
                showError(LocaleController.getString("FriendConfirmHelped", R.string.FriendConfirmHelped));
            } else if (response.errorCode == ErrorCode.ERR_USER_HELP_TIMES_USED_UP.getErrorCode()) {
                showError(LocaleController.getString("FriendConfirmHelpOutOfLimit", R.string.FriendConfirmHelpOutOfLimit));
            } else if (response.errorCode == ErrorCode.ERR_VERIFICATION_TOKEN_EXPIRED.getErrorCode()) {  //验证码过期
                showError(LocaleController.getString("CodeOverdue", R.string.CodeOverdue));
            } else if (response.errorCode == ErrorCode.ERR_VERIFICATION_TOKEN_NOT_MATCH.getErrorCode()) {  //验证码错误
                showError(LocaleController.getString("PassCodeError", R.string.PassCodeError));
            } else if (ErrorCode.ERR_USER_HAS_BEEN_FROZEN.getErrorCode() == response.errorCode) {  //帐号被封
                showError(LocaleController.getString("AccountBaned", R.string.AccountBaned));
            } else if (ErrorCode.ERR_USER_SELF_FREEZE.getErrorCode() == response.errorCode) {  //帐号被冻结
                showError(LocaleController.getString("AccountFrozen", R.string.AccountFrozen));
            } else if (ErrorCode.ERR_OPERATION_FREQUENT.getErrorCode() == response.errorCode) {  //操作过于频繁,请稍后再试
                showError(LocaleController.getString("FrequentOperation", R.string.FrequentOperation));
            }
        }
    }

    /**
     * Non-empty text shows the message and sets errorShowing. Empty text makes the view INVISIBLE,
     * which keeps its layout space, and clears the flag. Nothing happens when mTvError is not
     * bound.
     */
    private void showError(String msg) {
        if (mTvError != null) {
            if (!TextUtils.isEmpty(msg)) {
                mTvError.setText(msg);
                mTvError.setVisibility(View.VISIBLE);
                errorShowing = true;
            } else {
                mTvError.setVisibility(View.INVISIBLE);
                errorShowing = false;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item triggers onBackPressed, and the superclass still supplies the
        // return value.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
