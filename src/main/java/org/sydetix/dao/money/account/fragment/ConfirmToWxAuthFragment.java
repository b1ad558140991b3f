/*
 * Links the user's WeChat account to the wallet in two steps: a WeChat authorization, then a
 * pay-password check on the server. Tapping the verify button sends a SendAuth request through the
 * IWXAPI created in onCreate. The result comes back as a BaseResp event on the EventBus, and a
 * success stores the auth code and opens the password dialog. Completing the password calls
 * submitAuth, which sends the stored code and password through WalletPaymentApi and, on success,
 * replaces this screen with ShowWxAuthInfoFragment. The fragment is registered on the bus from
 * onCreate until onDestroy.
 */
package org.sydetix.dao.money.account.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.money.account.api.WalletPaymentApi;
import org.sydetix.foundation.utils.LogUtils;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.RedPacketCallback;
import org.telegram.sgnet.RedPacketNetworkResponse;
import org.telegram.ui.Cells.chat.PayPasswordDialog;

public class ConfirmToWxAuthFragment extends BaseFragment {

    /**
     * Created on first use and then reused, so a wrong password can re-show the same dialog with
     * the remaining tries.
     */
    private PayPasswordDialog passwordDialog;
    /**
     * Set by processWXResp on a successful authorization and read by submitAuth; until then it is
     * null.
     */
    private String authCode;
    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");
        wxApi.registerApp("YOUR_WX_APP_ID");

        // EventBus throws when an already registered subscriber registers again, so the
        // registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Releases the IWXAPI created in onCreate after the bus subscription is dropped.
        wxApi.detach();
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_confirm_wx_auth, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initData() {
        setupHeaderView(getString(R.string.wx_auth));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.header_right_btn, menu);
        MenuItem item = menu.findItem(R.id.toolbar_right_icon);
        // The right-hand toolbar item is shown as a text "help" label with its icon removed.
        item.setIcon(null);
        item.setTitle(getString(R.string.help));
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

    @OnClick(R.id.btn_verify)
    public void clickAuth() {
        requestWxAuth();
    }

    // Result of the WeChat authorization request, delivered through the event bus
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processWXResp(BaseResp baseResp) {
        // Any BaseResp with ERR_OK is cast to SendAuth.Resp, and its code is kept for submitAuth.
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            SendAuth.Resp re = (SendAuth.Resp) baseResp;
            authCode = re.code;
            LogUtils.log("rd96", "微信授权code");
            showPasswordDialog();
        } else if (baseResp.errCode == BaseResp.ErrCode.ERR_COMM) {
            ((BaseActivity) getActivity()).showMessage("抱歉，授权失败");
        } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            ((BaseActivity) getActivity()).showMessage("您已取消授权");
        } else {
            ((BaseActivity) getActivity()).showMessage("授权被拒绝");
        }
    }

    private void showPasswordDialog() {
        if (passwordDialog == null) {
            passwordDialog = new PayPasswordDialog(getActivity());
            // Completing the password in the dialog sends it, together with the stored authCode,
            // through submitAuth.
            passwordDialog.setPasswordCallback(new PayPasswordDialog.PasswordCallback() {
                @Override
                public void onPasswordComplete(String password) {
                    submitAuth(password);
                }

                @Override
                public void onForgetPassword() {

                }
            });
        }
        passwordDialog.show();
        passwordDialog.showPriceTitle(getString(R.string.wx_auth_2));
    }

    private void submitAuth(String psd) {
        showLoadingProgressDialog("");
        WalletPaymentApi.wxpayAuthAndGetUserInfo(authCode, psd, new RedPacketCallback() {
            @Override
            public void onResponse(RedPacketNetworkResponse response) {
                hideLoadingProgressDialog();
                // A null response shows the network-busy message and leaves this screen in place.
                if (response == null) {
                    ((BaseActivity) getActivity()).showMessage(getString(R.string.NetworkBusy));

                } else {
                    RedPacketNetworkResponse.WxpayAuthAndGetUserInfoResp resp = (RedPacketNetworkResponse.WxpayAuthAndGetUserInfoResp) response;
                    // On success, the avatar URL and nickname from the response are passed as
                    // "avatar" and "nick", and replaceFragment swaps out this screen.
                    if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
                        ShowWxAuthInfoFragment f = new ShowWxAuthInfoFragment();
                        Bundle b = new Bundle();
                        b.putString("avatar", resp.smallAvatarUrl);
                        b.putString("nick", resp.nickName);
                        f.setArguments(b);
                        ((BaseActivity) getActivity()).replaceFragment(f, ShowWxAuthInfoFragment.class.getSimpleName());
                    } else if (ErrorCode.ERR_PACKET_PAYPASSWD_WRONG.getErrorCode() == (response.errorCode)) {
                        // With tries left, for example 2, the dialog is shown again and told the
                        // check failed with that count. At 0 the lock screen opens with the
                        // formatted unlock time and this activity finishes.
                        if (resp.leftPasswdTryTimes > 0) {
                            if (passwordDialog != null) {
                                passwordDialog.show();
                                passwordDialog.handleVerifyResult(false, resp.leftPasswdTryTimes);
                            }
                        } else {
                            Intent intent = new AppIntent("org.sydetix.dao.money.account.AccountLockActivity");
                            intent.putExtra("PayPasswordParams.unlockTime", LocaleController.formatTime(resp.unlockTime));
                            startActivity(intent);
                            getActivity().finish();
                        }
                    } else {
                        // Other errors show the server's errorMessage, or the network-busy text
                        // when that message is empty or null.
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

    private void requestWxAuth() {
        SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope asks WeChat for access to the user's profile, which matches
        // the nickname and avatar shown after success.
        req.scope = "snsapi_userinfo";
        req.state = "app_login";
        wxApi.sendReq(req);
        LogUtils.log("rd96", "发起授权");
    }
}
