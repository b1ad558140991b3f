/*
 * Privacy and security settings screen. It shows whether a login password is set and the state of
 * the SMS-code login switch. It also has entries for add-me-way, setting or changing the password,
 * the blacklist, friend verification, forgot password and a safety-center web page. isPasswordSet
 * is seeded from the user config in initData and set to true by an EventBus ActionPayloadEvent of
 * type 1; it decides which password screen opens and whether forgot-password is allowed. The SMS
 * switch changes only through a server request whose reply updates UserManager and the switch. The
 * safety center first asks for READ_PHONE_STATE through Permissions4M, and the results come back
 * via onRequestPermissionsResult and the PermissionsProxy.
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.business.account.UserManager;
import org.sydetix.business.event.ActionPayloadEvent;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.login.fragment.ForgetPwdChoiceFragment;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.telegram.messenger.AppConstants;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.ui.Components.Switch;
import org.telegram.xlnet.XLUserRpc;

public class PrivacySecurityFragment extends BaseFragment {

    @BindView(R.id.tv_password)
    TextView tvPassword;
    @BindView(R.id.img_notify)
    ImageView imgNotify;
    @BindView(R.id.tv_smstip)
    TextView tvSmsTip;
    @BindView(R.id.sms_code_toggle)
    Switch smsCodeSwitch;
    @BindView(R.id.lv_smstoggle)
    LinearLayout lvSmsSwitch;
    /**
     * Mirrors the login-password flag. It drives the notify icon, the choice between the set and
     * modify screens, and the forgot-password gate.
     */
    private boolean isPasswordSet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isRegistered guards against registering twice, which EventBus rejects with an exception.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters in onDestroy to pair with the registration in onCreate, so the bus stops
        // holding this fragment.
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHideHeaderView(true);
        View view = inflater.inflate(R.layout.fragment_privacy_security, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initData() {
        setupHeaderView(LocaleController.getString("PrivacySettings", R.string.PrivacySettings));
        refreshSmsSwitch();
        setPasswordState(UserManager.getInstance().getUserConfig().loginPwd);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updatePsdSetState(ActionPayloadEvent settingEvent) {
        // Only action type 1 is handled, and it marks the password as set; all other types are
        // ignored.
        if (settingEvent.getActionType() == 1) {
            setPasswordState(true);
        }
    }

    /**
     * Records the flag for the click handlers, hides the notify icon when a password exists and
     * shows it otherwise.
     */
    private void setPasswordState(boolean isSetPsd) {
        isPasswordSet = isSetPsd;
        if (isSetPsd) {
            imgNotify.setVisibility(View.GONE);
        } else {
            imgNotify.setVisibility(View.VISIBLE);
        }
    }

    private void refreshSmsSwitch() {
        // Defaults to on when there is no user config. Otherwise it reads switch1, the same value
        // that handleRestrictionResponse stores through setSwitch1.
        boolean isOpen = true;
        if (UserManager.getInstance().getUserConfig() != null) {
            isOpen = UserManager.getInstance().getUserConfig().switch1;
        }
        smsCodeSwitch.setChecked(isOpen);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @OnClick({R.id.tv_addmeway, R.id.lv_set_psd, R.id.tv_black_list, R.id.tv_friend_verify, R.id.tv_safty_center})
    public void onClick(View view) {
        // Dispatches by view id. The safety-center row does not open the page directly: it
        // requests READ_PHONE_STATE with code 104, and the proxy calls openSaftyCenter only when
        // the permission is granted.
        switch (view.getId()) {
            case R.id.tv_addmeway: {
                startActivity(new AppIntent(".dao.setting.AddMeWayActivity"));
                break;
            }
            case R.id.lv_set_psd: {
                // With a password set, the row opens ModifyPasswordActivity; without one, it
                // pushes SetPassWordFragment in the same activity.
                if (isPasswordSet) {
                    startActivity(new AppIntent("org.sydetix.dao.setting.ModifyPasswordActivity"));
                } else {
                    ((BaseActivity) (getActivity())).addFragment(new SetPassWordFragment(), SetPassWordFragment.class.getSimpleName());
                }
                break;
            }
            case R.id.tv_black_list: {
                ((BaseActivity) (getActivity())).addFragment(new BlackListFragment(), BlackListFragment.class.getSimpleName());
                break;
            }
            case R.id.tv_friend_verify: {
                startActivity(new AppIntent("org.sydetix.dao.setting.FriendConfirmActivity"));
                break;
            }
            case R.id.tv_safty_center: {
                Permissions4M.get(this)
                        .requestUnderM(true)
                        .requestPermissions(Manifest.permission.READ_PHONE_STATE)
                        .requestCodes(104)
                        .requestPageType(0)
                        .request();
                break;
            }
        }
    }

    @OnClick({R.id.sms_code_toggle})
    public void enableLoginBySms() {
        // With a login password, the negation of the switch's current checked state is sent to the
        // server, and the switch is set only from the reply. Without a password, the switch is not
        // changed, and a dialog offers to open SetPassWordFragment.
        if (UserManager.getInstance().getUserConfig().loginPwd) {
            changeLoginBySmsPermission(!smsCodeSwitch.isChecked());
        } else {
            showDialog("", LocaleController.getString("ForbidLoginBySmsSetPwdFirst", R.string.ForbidLoginBySmsSetPwdFirst),
                    LocaleController.getString("GoSetting", R.string.GoSetting), LocaleController.getString("Cancel", R.string.Cancel), null,
                    new ConfirmDialog.LegacyConfirmListener() {
                        @Override
                        public void onConfirm() {
                            dismissDialog();
                            ((BaseActivity) (getActivity())).addFragment(new SetPassWordFragment(), SetPassWordFragment.class.getSimpleName());
                        }
                    });
        }
    }

    @OnClick({R.id.tv_forget_pwd})
    public void clickForgetPwd() {
        if (!isPasswordSet) {
            ((BaseActivity) (getActivity())).showMessage(getString(R.string.can_after_set_pwd));
        } else {
            ((BaseActivity) (getActivity())).addFragment(new ForgetPwdChoiceFragment(), ForgetPwdChoiceFragment.class.getSimpleName());
        }
    }

    /**
     * Sends the restriction flag from the io scheduler and delivers the single reply on the main
     * thread. bindUntilEvent(DESTROY) drops the reply if the fragment is destroyed first. enable
     * is final, so the request and the handler see the same value.
     */
    private void changeLoginBySmsPermission(final boolean enable) {
        showLoadingProgressDialog("");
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
        }).subscribeOn(Schedulers.io()).compose(this.<RpcResponse<XLUserRpc.UpdateFindMeByPhoneNumberConfigResp>>bindUntilEvent(com.trello.rxlifecycle2.android.FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<RpcResponse<XLUserRpc.UpdateFindMeByPhoneNumberConfigResp>>() {
            @Override
            public void accept(RpcResponse<XLUserRpc.UpdateFindMeByPhoneNumberConfigResp> response) throws Exception {
                handleRestrictionResponse(response, enable);
            }
        });
    }

    /**
     * Hides the progress dialog in both cases. On error code 0, the flag is stored in UserManager
     * and shown on the switch. Otherwise the switch keeps its state, and
     * AvatarLoader.handleErrorCode deals with the code.
     */
    private void handleRestrictionResponse(RpcResponse<XLUserRpc.UpdateFindMeByPhoneNumberConfigResp> response, boolean enable) {
        hideLoadingProgressDialog();
        if (response.errorCode == 0) {
            UserManager.getInstance().setSwitch1(enable);
            smsCodeSwitch.setChecked(enable);
        } else if (AvatarLoader.handleErrorCode(getActivity(), response.errorCode)) {
        }
    }

    /**
     * Public because the permission proxy calls it after READ_PHONE_STATE is granted. It opens the
     * web view activity with a localized title, a page byte and the safety-center URL from
     * AppConstants.
     */
    public void openSaftyCenter() {
        Intent safetyCenterIntent = new AppIntent("org.sydetix.dao.common.WebViewActivity");
        safetyCenterIntent.putExtra("title", LocaleController.getString("SaftyCenter", R.string.SaftyCenter));
        safetyCenterIntent.putExtra("key.page", (byte) 6);
        safetyCenterIntent.putExtra("key.url", AppConstants.SAFETY_CENTER_URL);
        startActivity(safetyCenterIntent);
    }

    /**
     * Public so that the proxy can call it from its intent callback. The intent from Permissions4M
     * is started only after the user confirms the dialog.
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
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Results go to Permissions4M first, so that it can dispatch them by request code to the
        // PermissionsProxy, which for code 104 calls back into this fragment.
        Permissions4M.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


}
