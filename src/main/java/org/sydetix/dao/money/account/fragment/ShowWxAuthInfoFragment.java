/*
 * Shows the avatar and nickname of the linked Wx authorization and lets the user cancel it after
 * entering the pay password. Tapping cancel opens a PayPasswordDialog that is created once and
 * reused. A completed password goes to unbindWxAuth, which calls deleteWxpayAuth and acts on the
 * result. Success closes the activity. A wrong password either reopens the dialog with the tries
 * left or, when none remain, opens the account-lock screen with the unlock time. Any other failure
 * shows a message.
 */
package org.sydetix.dao.money.account.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.money.account.api.WalletPaymentApi;
import org.sydetix.foundation.image.ImageLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.RedPacketCallback;
import org.telegram.sgnet.RedPacketNetworkResponse;
import org.telegram.ui.Cells.chat.PayPasswordDialog;

public class ShowWxAuthInfoFragment extends BaseFragment {
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_nick)
    TextView tvNick;
    /**
     * Created on the first cancel tap and reused on later taps.
     */
    private PayPasswordDialog passwordDialog;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_show_wx_auth_info, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initData() {
        setupHeaderView(getString(R.string.wx_auth_4));
        Bundle bundle = getArguments();
        if (null != bundle) {
            // Missing keys default to an empty string, so both views are filled even when only one
            // value was passed.
            String avatarUrl = bundle.getString("avatar", "");
            String nickName = bundle.getString("nick", "");
            ImageLoader.getInstance().displayRoundedWithListener(ivIcon.getContext(), avatarUrl, ivIcon, R.drawable.default_user_icon, 3, null);
            tvNick.setText(nickName);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home finishes the activity directly instead of going through onBackPressed.
                getActivity().finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.tv_cancel_auth)
    public void onclickCancel() {
        // Lazy creation means the password callback is registered only once.
        if (passwordDialog == null) {
            passwordDialog = new PayPasswordDialog(getActivity());
            passwordDialog.setPasswordCallback(new PayPasswordDialog.PasswordCallback() {
                @Override
                public void onForgetPassword() {

                }

                @Override
                public void onPasswordComplete(String password) {
                    unbindWxAuth(password);
                }
            });
        }
        passwordDialog.show();
        passwordDialog.showPriceTitle(getString(R.string.wx_auth_2));
    }

    private void unbindWxAuth(String passwd) {
        WalletPaymentApi.deleteWxpayAuth(passwd, new RedPacketCallback() {
            @Override
            public void onResponse(RedPacketNetworkResponse response) {
                // A null response is reported as a busy network.
                if (response == null) {
                    ((BaseActivity) getActivity()).showMessage(getString(R.string.NetworkBusy));
                } else {
                    // resp supplies the tries left, the unlock time and the error message used
                    // below.
                    RedPacketNetworkResponse.DeleteWxpayAuthResp resp = (RedPacketNetworkResponse.DeleteWxpayAuthResp) response;
                    if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                        // The toast uses the application context, because the activity is finished
                        // right after it.
                        Toast.makeText(SGApplication.getInstance(), getString(R.string.un_bind_success), Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    } else if (ErrorCode.ERR_PACKET_PAYPASSWD_WRONG.getErrorCode() == response.errorCode) {
                        // With tries left, the same dialog is reopened and told the check failed,
                        // with the count passed in a one-element array; for example, 2 tries left
                        // gives a failure result carrying 2.
                        if (resp.leftPasswdTryTimes > 0) {
                            if (null != passwordDialog) {
                                passwordDialog.show();
                                passwordDialog.handleVerifyResult(false, new int[]{resp.leftPasswdTryTimes});
                            }
                        } else {
                            // With no tries left, the lock activity is opened by action name and
                            // given the formatted unlock time under the same key
                            // ResetPsdLockedFragment reads from its arguments; this activity then
                            // closes.
                            Intent intent = new AppIntent("org.sydetix.dao.money.account.AccountLockActivity");
                            intent.putExtra("PayPasswordParams.unlockTime", LocaleController.formatTime(resp.unlockTime));
                            startActivity(intent);
                            getActivity().finish();
                        }
                    } else {
                        // The server's message is shown when there is one, and the generic busy
                        // text otherwise.
                        if (TextUtils.isEmpty(resp.errorMessage)) {
                            ((BaseActivity) getActivity()).showMessage(getString(R.string.NetworkBusy));
                        } else {
                            ((BaseActivity) getActivity()).showMessage(resp.errorMessage);
                        }
                    }

                }
            }
        });
    }
}
