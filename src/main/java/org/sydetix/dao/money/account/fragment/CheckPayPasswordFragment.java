/*
 * Lets the user re-enter the current pay password and checks it with the server before moving on
 * to changing it. When the PasswordInputView holds a full-length entry, afterTextChanged sends it
 * in a ValidatePayPasswdReq. The callback then takes one of three paths. It adds
 * ModifyPayPasswordFragment with the plain entry, or it clears the field and shows the remaining
 * tries, or it hands off to AccountLockActivity when the account is locked.
 * CheckPayPasswordFragment_ViewBinding attaches the two view fields and the text-change hooks, so
 * ButterKnife.bind in initView must run before any of them are used.
 */
package org.sydetix.dao.money.account.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.foundation.cryptography.CryptoUtils;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.RedPacketCallback;
import org.telegram.sgnet.RedPacketHttpClient;
import org.telegram.sgnet.RedPacketNetworkRequest;
import org.telegram.sgnet.RedPacketNetworkResponse;
import org.telegram.ui.Components.PasswordInputView;

public class CheckPayPasswordFragment extends BaseFragment {

    @BindView(R.id.et_psd)
    PasswordInputView etPsd;
    @BindView(R.id.tv_error)
    TextView tvError;


    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_modify_pay_password, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initData() {
        setupHeaderView(LocaleController.getString("ModifyPayPassword", R.string.ModifyPayPassword));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard request is posted to the UI thread with a 50 ms delay instead of being made
        // directly in onResume, so it runs after the current resume pass.
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                AndroidUtilities.showKeyboard(etPsd);
            }
        }, 50);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any edit to the field clears the previous error text, including the clear done in code after
     * a wrong password.
     */
    @OnTextChanged(value = R.id.et_psd, callback = OnTextChanged.Callback.BEFORE_TEXT_CHANGED)
    public void beforeTextChanged() {
        tvError.setText("");
    }

    @OnTextChanged(value = R.id.et_psd, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable editable) {
        // Validate as soon as the whole password has been entered
        if (editable.length() >= etPsd.getPasswordLength()) {
            // Example: if getPasswordLength() returns 6, typing the sixth digit triggers
            // validation; the text is trimmed before it is sent.
            String pwd = editable.toString().trim();
            validatePassword(pwd);
        }
    }

    private void validatePassword(String pwd) {
        // The loading dialog stays up until the callback runs, and every branch of the callback
        // hides it first.
        showLoadingProgressDialog("");

        RedPacketNetworkRequest.ValidatePayPasswdReq req = new RedPacketNetworkRequest.ValidatePayPasswdReq();
        // Only the CryptoUtils.encrypt form goes into the request; the plain pwd is kept for the
        // next screen.
        req.oldPasswd = CryptoUtils.encrypt(pwd);

        RedPacketHttpClient.sendRedPacketRequest(req, new RedPacketCallback() {
            @Override
            public void onResponse(RedPacketNetworkResponse response) {
                hideLoadingProgressDialog();
                if (response != null) {
                    RedPacketNetworkResponse.ValidatePayPasswdResp resp = (RedPacketNetworkResponse.ValidatePayPasswdResp) response;
                    // Error code 0 means the old password matched. The next screen gets the plain
                    // password under "data" and mode byte 2, and addFragment stacks it on top of
                    // this one.
                    if (response.errorCode == 0) {
                        ModifyPayPasswordFragment fragment = new ModifyPayPasswordFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("data", pwd);
                        bundle.putByte("PayPasswordParams.Mode", (byte) 2);
                        fragment.setArguments(bundle);
                        ((BaseActivity) getActivity()).addFragment(fragment, ModifyPayPasswordFragment.class.getSimpleName());
                    } else if (ErrorCode.ERR_PACKET_PAYPASSWD_WRONG.getErrorCode() == (response.errorCode)) {
                        // Clearing the field fires beforeTextChanged, which empties tvError. The
                        // error text is set only afterwards, so it stays visible, with the count
                        // taken from resp.leftPasswdTryTimes.
                        etPsd.setText("");
                        tvError.setText(String.format(LocaleController.getString("OriginalPayPwdErrorTips", R.string.OriginalPayPwdErrorTips), String.valueOf(resp.leftPasswdTryTimes)));
                        AndroidUtilities.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                AndroidUtilities.showKeyboard(etPsd);
                            }
                        }, 50);
                    } else if (ErrorCode.ERR_PACKET_PASSWD_WRONG_LOCK.getErrorCode() == (response.errorCode)) {
                        // When the account is locked after wrong tries, the lock screen gets the
                        // unlock time already formatted as text, and this activity finishes after
                        // starting it.
                        Intent intent = new AppIntent("org.sydetix.dao.money.account.AccountLockActivity");
                        intent.putExtra("PayPasswordParams.unlockTime", LocaleController.formatTime(resp.unlockTime));
                        startActivity(intent);
                        getActivity().finish();
                    } else if (ErrorCode.ERR_PACKET_PASSWD_RESET_LOCK.getErrorCode() == (response.errorCode)) {
                        // A reset lock goes through showAccountLock with type 1, which also passes
                        // the formatted unlock time.
                        showAccountLock(1, resp.unlockTime);
                    } else {
                        // Any other error code, and a null response below, show the same
                        // network-busy toast.
                        Toast.makeText(getActivity(), LocaleController.getString("NetworkBusy", R.string.NetworkBusy), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), LocaleController.getString("NetworkBusy", R.string.NetworkBusy), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void showAccountLock(int type, long unlockTime) {
        // Finishes the host activity first, then starts AccountLockActivity with the given type
        // and with unlockTime formatted by LocaleController.formatTime.
        getActivity().finish();
        Intent intent = new AppIntent("org.sydetix.dao.money.account.AccountLockActivity");
        intent.putExtra("type", type);
        intent.putExtra("PayPasswordParams.unlockTime", LocaleController.formatTime(unlockTime));
        startActivity(intent);
    }
}
