/*
 * The security settings screen: a switch that restricts SMS-code login, login-password setup or
 * change, friend verification, a safety center gated by the phone-state permission,
 * forgotten-password recovery and an entry to the safe-password screen. initData first shows the
 * values held locally in UserManager's UserConfig, then asks the server through ConfigRefresher
 * and re-reads the SMS switch on success. Toggling the restriction sends an RPC over SocketManager
 * on an IO thread and changes the stored flag and the switch only after the server answers with
 * code 0. The fragment stays registered on EventBus from onCreate to onDestroy, so an
 * ActionPayloadEvent of type 1 can mark the password as set. The safePsdSet field is shared
 * between initData, that event handler and the click handlers.
 */
package org.sydetix.dao.setting.fragment.privacy;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.joker.api.Permissions4M;
import com.trello.rxlifecycle2.android.FragmentEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.business.account.UserManager;
import org.sydetix.business.event.ActionPayloadEvent;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.calc.ConfigRefresher;
import org.sydetix.dao.login.fragment.ForgetPwdChoiceFragment;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.utils.ConsumerObserver;
import org.telegram.messenger.AppConstants;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.AvatarLoader;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.ui.Components.Switch;
import org.telegram.xlnet.XLUserRpc;

public class SecurityFragment extends BaseFragment {
    @BindView(R.id.switch_sms_code)
    Switch smsCodeSwitch;
    @BindView(R.id.iv_notify)
    ImageView imgNotify;
    @BindView(R.id.tv_set_psd)
    TextView tvPassword;
    @BindView(R.id.lv_forbid_sms_code)
    LinearLayout lvSmsSwitch;
    @BindView(R.id.tv_sms_tip)
    TextView tvSmsTip;
    @BindView(R.id.tv_safe_psd_state)
    TextView mTvSafePsd;
    /**
     * Tracks whether a login password exists (from UserConfig.loginPwd or an event), not the safe
     * password that mTvSafePsd reflects; it chooses between setting and modifying, and it gates
     * forgotten-password recovery.
     */
    private boolean safePsdSet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered guard is needed because EventBus throws if the same subscriber is
        // registered twice.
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
    }

    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.fragment_security, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    public void initData() {
        setupHeaderView(getString(R.string.Security));
        refreshSmsSwitch();
        // A null config counts as no password, which leaves the notify icon visible.
        refreshPsdSetState(UserManager.getInstance().getUserConfig() != null && UserManager.getInstance().getUserConfig().loginPwd);
        // The server sync runs after the local values are shown, so the screen is filled at once
        // and corrected when the answer arrives.
        syncConfigFromServer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on every resume because the safe password is changed on SafePasswordActivity,
        // started from this screen, and the label must reflect it on return.
        refreshSafePsdVisibility();
    }

    /**
     * Update setting from server, and refresh views.
     */
    private void syncConfigFromServer() {
        showLoadingProgressDialog("");

        // Binding to DESTROY disposes the stream when the fragment is destroyed, so a late answer
        // does not touch unbound views; results are moved to the main thread because they update
        // views.
        ConfigRefresher.getRestrictionLoginByPasscodeConfig()
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ConsumerObserver() {
                    @Override
                    public void onNext(Object result) {
                        handleErrorCode((Integer) result);
                    }

                    public void handleErrorCode(Integer errorCode) {
                        hideLoadingProgressDialog();

                        // On code 0 the switch is re-read from UserConfig rather than from the
                        // result itself; any other code only hides the progress dialog and keeps
                        // the current state.
                        if (errorCode.intValue() == 0) {
                            refreshSmsSwitch();
                        }
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updatePsdSetState(ActionPayloadEvent settingEvent) {
        // Only type 1 is handled, and only in the "set" direction; no event here turns safePsdSet
        // back to false.
        if (settingEvent.getActionType() == 1) {
            refreshPsdSetState(true);
        }
    }

    private void refreshPsdSetState(boolean isSetPsd) {
        safePsdSet = isSetPsd;
        if (isSetPsd) {
            imgNotify.setVisibility(View.GONE);
        } else {
            imgNotify.setVisibility(View.VISIBLE);
        }
    }

    private void refreshSmsSwitch() {
        // With no config the switch defaults to checked; otherwise it mirrors the stored switch1
        // flag.
        boolean enable = true;
        if (UserManager.getInstance().getUserConfig() != null) {
            enable = UserManager.getInstance().getUserConfig().switch1;
        }
        smsCodeSwitch.setChecked(enable);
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

    @OnClick({R.id.lv_set_psd, R.id.tv_friend_verify, R.id.tv_safty_center})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lv_set_psd:
                // With a password already set the modify screen opens; otherwise
                // SetPassWordFragment is added in this activity to create one.
                if (safePsdSet) {
                    startActivity(new AppIntent("org.sydetix.dao.setting.ModifyPasswordActivity"));
                } else {
                    ((BaseActivity) getActivity()).addFragment(new SetPassWordFragment(), SetPassWordFragment.class.getSimpleName());
                }
                break;
            case R.id.tv_friend_verify:
                startActivity(new AppIntent("org.sydetix.dao.setting.FriendConfirmActivity"));
                break;
            case R.id.tv_safty_center:
                // Request code 104 must match the code handled by
                // SecurityFragment$$PermissionsProxy: a grant calls openSaftyCenter, and the
                // intent callback calls showPhonePermissionDialog. requestUnderM(true) asks for
                // the permission on versions before runtime permissions as well.
                Permissions4M.get(this)
                        .requestUnderM(true)
                        .requestPermissions(Manifest.permission.READ_PHONE_STATE)
                        .requestCodes(104)
                        .requestPageType(0)
                        .request();
                break;
        }
    }

    @OnClick(R.id.lv_forbid_sms_code)
    public void enableLoginBySms() {
        // The restriction can be changed only once a login password exists. The requested value is
        // the inverse of the switch, and the switch itself changes only after the server accepts
        // it.
        if (UserManager.getInstance().getUserConfig().loginPwd) {
            updateLoginBySmsRestriction(!smsCodeSwitch.isChecked());
        } else {
            // The cancel listener is null, so Cancel relies on the dialog's default handling,
            // while confirming opens the password setup.
            showDialog("",
                    LocaleController.getString("ForbidLoginBySmsSetPwdFirst", R.string.ForbidLoginBySmsSetPwdFirst),
                    LocaleController.getString("GoSetting", R.string.GoSetting),
                    LocaleController.getString("Cancel", R.string.Cancel), null,
                    new ConfirmDialog.LegacyConfirmListener() {
                        @Override
                        public void onConfirm() {
                            dismissDialog();
                            ((BaseActivity) getActivity()).addFragment(new SetPassWordFragment(), SetPassWordFragment.class.getSimpleName());
                        }
                    });
        }
    }

    @OnClick(R.id.tv_forget_pwd)
    public void clickForgetPwd() {
        // Without a login password only a message is shown; with one but no config, nothing
        // happens.
        if (!safePsdSet) {
            ((BaseActivity) getActivity()).showMessage(getString(R.string.can_after_set_pwd));
        } else {
            UserConfig userConfig = UserManager.getInstance().getUserConfig();
            if (userConfig != null) {
                Bundle args = new Bundle();
                // Phone and language code from the stored config are passed so the recovery screen
                // can start from the current account.
                args.putString("USER.KEY_PHONE", userConfig.phone);
                args.putString("USER.KEY_LANGCODE", userConfig.langCode);

                ForgetPwdChoiceFragment forgetPwdChoiceFragment = new ForgetPwdChoiceFragment();
                forgetPwdChoiceFragment.setArguments(args);
                ((BaseActivity) getActivity()).addFragment(forgetPwdChoiceFragment, ForgetPwdChoiceFragment.class.getSimpleName());
            }
        }
    }

    @OnClick(R.id.lv_lock_psd)
    public void onClickSafePsd() {
        startActivity(new AppIntent("org.sydetix.dao.setting.SafePasswordActivity"));
    }

    private void updateLoginBySmsRestriction(final boolean enable) {
        showLoadingProgressDialog("");

        // The socket callback is adapted into an Observable: the request is built and sent on
        // subscription, and the response is emitted as the single onNext.
        Observable.create(new ObservableOnSubscribe<RpcResponse<XLUserRpc.UpdateFindMeByPhoneNumberConfigResp>>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse<XLUserRpc.UpdateFindMeByPhoneNumberConfigResp>> emitter) throws Exception {
                XLUserRpc.UpdateRestrictionLoginByPasscodeConfigReq.Builder req = XLUserRpc.UpdateRestrictionLoginByPasscodeConfigReq.newBuilder();
                req.setRestrictionLoginByPasscodeFlag(enable);
                SocketManager.getInstance().sendRequestMessage(req.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        emitter.onNext(response);
                    }
                });
            }
        })
                .subscribeOn(Schedulers.io())
                .compose(this.bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RpcResponse<XLUserRpc.UpdateFindMeByPhoneNumberConfigResp>>() {
                    @Override
                    public void accept(RpcResponse<XLUserRpc.UpdateFindMeByPhoneNumberConfigResp> response) throws Exception {
                        handleSmsRestrictionResult(response, enable);
                    }
                });
    }

    private void handleSmsRestrictionResult(RpcResponse<XLUserRpc.UpdateFindMeByPhoneNumberConfigResp> response, boolean enable) {
        hideLoadingProgressDialog();
        // On code 0 the flag is stored through setSwitch1 and the switch is set to match; any
        // other code goes to AvatarLoader.handleErrorCode with the activity, leaving the switch
        // and stored flag unchanged.
        if (response.errorCode == 0) {
            UserManager.getInstance().setSwitch1(enable);
            smsCodeSwitch.setChecked(enable);
        } else if (AvatarLoader.handleErrorCode(this.getActivity(), response.errorCode)) {
        }
    }

    private void refreshSafePsdVisibility() {
        // Starts empty, so a missing config hides the label just as an unset safe password does.
        String safePsd = "";
        UserConfig userConfig = UserManager.getInstance().getUserConfig();
        if (userConfig != null) {
            safePsd = userConfig.getSafePassword();
        }
        if (!TextUtils.isEmpty(safePsd)) {
            mTvSafePsd.setVisibility(View.VISIBLE);
        } else {
            mTvSafePsd.setVisibility(View.GONE);
        }
    }

    /**
     * Public because the permissions proxy calls it once READ_PHONE_STATE is granted for request
     * 104.
     */
    public void openSaftyCenter() {
        Intent intent = new AppIntent("org.sydetix.dao.common.WebViewActivity");
        intent.putExtra("title", LocaleController.getString("SaftyCenter", R.string.SaftyCenter));
        intent.putExtra("key.page", (byte) 6);
        intent.putExtra("key.url", AppConstants.SAFETY_CENTER_URL);
        startActivity(intent);
    }

    /**
     * The intent comes from Permissions4M through the proxy and is launched only when the user
     * confirms.
     */
    public void showPhonePermissionDialog(final Intent intent) {
        showDialogOnlyConfirm(getString(R.string.request_per), getString(R.string.PermissionPhone), getString(R.string.GoSetting), new ConfirmDialog.LegacyConfirmListener() {
            @Override
            public void onConfirm() {
                dismissDialog();
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding to Permissions4M is what drives the proxy's granted and intent callbacks;
        // without it the safety-center request would never finish.
        Permissions4M.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
