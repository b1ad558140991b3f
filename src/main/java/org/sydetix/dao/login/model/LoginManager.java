/*
 * Drives sign-in, sign-out and web-login requests over the app's socket connection. Each network
 * method wraps one SocketManager request in an Observable and emits the RpcResponse from its
 * ProtoCallback. The two login methods first persist the session and config and call onSignedIn
 * before the main-thread step. That main-thread step then opens the registration or main screen,
 * or turns the error code into a message. Logout runs logoutWithCallback, which may send
 * AuthLogOutReq, and then finishLogout, which clears account state and reopens the login screen.
 * The same helpers also build the login menu dialog and the password-login prompt.
 */
package org.sydetix.dao.login.model;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.ListenerWrapper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.base.core.SGApplication;
import org.sydetix.base.push.PushUtil;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.MessageCache;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.calc.AccountStatusDialogs;
import org.sydetix.dao.calc.AppDataInitializer;
import org.sydetix.dao.calc.ConfigRefresher;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.contacts.ContactManager;
import org.sydetix.dao.contacts.base.ContactSync;
import org.sydetix.dao.dialogs.actions.DialogSync;
import org.sydetix.dao.expression.ExpressionManager;
import org.sydetix.dao.login.fragment.LoginByPasswordFragment;
import org.sydetix.dao.login.fragment.RegisterInfoFragment;
import org.sydetix.dao.money.redpacket.alipay.AlipayRedPacketCache;
import org.sydetix.foundation.cryptography.CryptoUtils;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.net.socket.DispatcherCommand;
import org.sydetix.foundation.net.socket.dispatcher.SocketDispatcherImpl;
import org.sydetix.foundation.net.socket.dispatcher.TaskId;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.sydetix.foundation.ui.widget.ConfirmDialog.LegacyConfirmListener;
import org.sydetix.foundation.utils.DensityUtils;
import org.sydetix.foundation.utils.SharedPrefs;
import org.telegram.messenger.AppConstants;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.BadgeHelper;
import org.telegram.messenger.LocaleController;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.xlnet.XLLoginRpc.AuthSignIn2Req;
import org.telegram.xlnet.XLLoginRpc.AuthSignIn2Resp;
import org.telegram.xlnet.XLLoginRpc.LoginBySmsCode2Req;
import org.telegram.xlnet.XLLoginRpc.LoginBySmsCode2Resp;
import org.telegram.xlnet.XLLoginRpc.SendCodeWithSignOutStatusReq;
import org.telegram.xlnet.XLLoginRpc.ValidatePasscodeWithSignOutStatusReq;
import org.telegram.xlnet.XLLoginRpc.ValidatePasscodeWithSignOutStatusResp;
import org.telegram.xlnet.XLRpcStructure.ConfigItem;
import org.telegram.xlnet.XLUserRpc;
import org.telegram.xlnet.XLUserRpc.AuthLogOutReq;
import org.telegram.xlnet.XLUserRpc.ResetPasscodeWithSignInStatusReq;

/**
 * Every method here is static. Shared state lives in SocketManager, UserManager, SharedPrefs and
 * the cache singletons these methods touch.
 */
public class LoginManager {
    /**
     * Resolved once, when the class is initialised, so it keeps the locale that was active at that
     * moment. Only loginBySmsCode returns it, for ERR_RESTRICTION_LOGIN_BY_PASSCODE.
     */
    public static final String restrictionLoginByPasscodeText = LocaleController.getString("RestrictionLoginByPasscode", R.string.RestrictionLoginByPasscode);

    /**
     * Emits a message for the caller to show, or an empty string when there is nothing to show: on
     * success, after a dialog, or for an unmatched error code. The caller must subscribe, because
     * hideLoading is only reached inside the returned chain.
     */
    public static Observable<String> loginBySmsCode(BaseActivity context, String phone, String langCode, String passcode) {
        // Loading is shown when the method is called, not when the stream is subscribed. Every
        // path in the second map ends in hideLoading, either directly or inside the dialog-load
        // consumers.
        context.showLoading(false, false, "");
        return Observable.create(new ObservableOnSubscribe<RpcResponse<LoginBySmsCode2Resp>>() {

            @Override
            public void subscribe(final ObservableEmitter<RpcResponse<LoginBySmsCode2Resp>> emitter) throws Exception {
                // The request carries phone, language code and the SMS passcode, which is sent as
                // given. loginByPassword encrypts its password instead.
                LoginBySmsCode2Req.Builder req = LoginBySmsCode2Req.newBuilder();
                req.setPhoneNum(phone);
                req.setLangCode(langCode);
                req.setPasscode(passcode);
                req.setAppVersionCode(DensityUtils.getVersionCode(context));
                // The same device type value is sent by loginByPassword and by the logout request.
                req.setDeviceType(1);
                // getImei can return null, so an empty string is set in that case and the builder
                // setter never receives null.
                req.setImei(DensityUtils.getImei(context) == null ? "" : DensityUtils.getImei(context));
                req.setBrand(DensityUtils.getBrand());
                req.setModel(DensityUtils.getModel());
                // Each callback result is pushed into the stream with onNext, which makes the
                // response the only item the maps below see.
                SocketManager.getInstance().sendMessage(req.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        emitter.onNext(response);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).map(new Function<RpcResponse<LoginBySmsCode2Resp>, RpcResponse<LoginBySmsCode2Resp>>() {
            // Runs before observeOn, so it runs on whichever thread delivers the socket callback.
            // That keeps the storage work and onSignedIn off the main thread.
            @Override
            public RpcResponse<LoginBySmsCode2Resp> apply(RpcResponse<LoginBySmsCode2Resp> rpcResponse) throws Exception {
                // Success needs all three: a zero transport errorCode, a non-null response and a
                // zero errorCode inside the response. The second map repeats the same test.
                if (rpcResponse.errorCode == 0 && rpcResponse.response != null && rpcResponse.response.getErrorCode() == 0) {
                    LoginBySmsCode2Resp loginResponse = rpcResponse.response;
                    // Server config is written before the session is set up, so later code that
                    // reads those keys already sees the values.
                    saveConfigItems(loginResponse.getConfigItemListList());
                    SocketManager.getInstance().setDeviceId(loginResponse.getDeviceId());
                    SocketManager.getInstance().setSessionId(loginResponse.getSessionId());
                    // These two file domains are stored under fixed SharedPrefs keys.
                    // loginByPassword uses the same keys.
                    SharedPrefs.putString(context, "File.userFileDomain", loginResponse.getUserFileDomain());
                    SharedPrefs.putString(context, "File.dialogFileDomain", loginResponse.getDialogFileDomain());
                    // A non-empty nickname means an existing profile, so the account is activated
                    // right away. With an empty nickname onSignedIn is skipped here, and the
                    // second map sends the user to registration instead.
                    if (!TextUtils.isEmpty(loginResponse.getUser().getNickName())) {
                        User user = ContactSync.convertUser(null, loginResponse.getUser());
                        onSignedIn(user);
                        UserManager.getInstance().setXianliaoIdAlreadySet(loginResponse.getXianliaoIdAlreadySetFlag());
                    }
                }
                // The response is passed on unchanged, so the main-thread step can branch on the
                // same fields.
                return rpcResponse;
            }
        }).observeOn(AndroidSchedulers.mainThread()).map(new Function<RpcResponse<LoginBySmsCode2Resp>, String>() {
            @Override
            public String apply(RpcResponse<LoginBySmsCode2Resp> rpcResponse) throws Exception {
                if (rpcResponse.errorCode == 0 && rpcResponse.response != null && rpcResponse.response.getErrorCode() == 0) {
                    LoginBySmsCode2Resp loginResponse = rpcResponse.getResponse();
                    // A signed-in response whose nickname is empty is treated as a new account.
                    // The uid, QR code string, langCode and phone are kept through initUserConfig.
                    // RegisterActivity is then opened with a "result" extra that names
                    // RegisterInfoFragment.
                    if (TextUtils.isEmpty(loginResponse.getUser().getNickName())) {
                        context.hideLoading();
                        //没有昵称则跳转注册
                        UserManager.getInstance().initUserConfig(loginResponse.getUser().getUid(), loginResponse.getUser().getQrcodeString(), langCode, phone);
                        Intent intent = new AppIntent("org.sydetix.dao.login.RegisterActivity");
                        intent.putExtra("result", RegisterInfoFragment.class.getSimpleName());
                        context.startActivity(intent);
                    } else {
                        // Dialogs are loaded before the main screen opens. The error consumer does
                        // exactly the same as the success consumer, so a failed dialog load still
                        // leads into the app.
                        DialogSync.loadDialogs().observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<List<LDialog>>() {
                                               @Override
                                               public void accept(List<LDialog> dialogs) throws Exception {
                                                   context.hideLoading();
                                                   Intent intent = new AppIntent("org.sydetix.base.MainActivity");
                                                   intent.putExtra("key.lockScreen", true);
                                                   // NEW_TASK together with CLEAR_TASK removes the
                                                   // login activities from the back stack, so Back from
                                                   // the main screen does not return to login.
                                                   intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                   context.startActivity(intent);
                                               }
                                           }
                                        , new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) throws Exception {
                                                context.hideLoading();
                                                Intent intent = new AppIntent("org.sydetix.base.MainActivity");
                                                intent.putExtra("key.lockScreen", true);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                context.startActivity(intent);
                                            }
                                        });
                    }
                } else {
                    context.hideLoading();
                    // The checks run in order and the first match wins. For example, an errorCode
                    // equal to ERR_PASSCODE_NOT_MATCH skips the timeout, login, langcode, frozen
                    // and invalid checks and returns the "PassCodeError" text.
                    if (AvatarLoader.isTimeoutError(context, rpcResponse.errorCode)) {
                        return LocaleController.getString("RequestTimeout", R.string.RequestTimeout);
                    } else if (rpcResponse.errorCode == ErrorCode.ERR_LOGIN_ERROR.getErrorCode()) {
                        return LocaleController.getString("LoginError", R.string.LoginError);
                    } else if (rpcResponse.errorCode == ErrorCode.ERR_USER_MOBILE_LANGCODE.getErrorCode()) {
                        return LocaleController.getString("LoginErrorLangcode", R.string.LoginErrorLangcode);
                    } else if (rpcResponse.errorCode == ErrorCode.ERR_USER_FROZEN.getErrorCode()) {
                        // A frozen account shows the locked dialog, built from the response's
                        // frozen days, complaint URL and remaining complaint count. It then falls
                        // through to return an empty string, because the dialog is the message.
                        LoginBySmsCode2Resp loginResponse = rpcResponse.response;
                        int frozenDays = loginResponse.getFrozenDays();
                        String complaintUrl = loginResponse.getComplaintUrl();
                        int complaintLeftTimes = loginResponse.getComplaintLeftTimes();
                        AccountStatusDialogs.showAccountLocked(context, frozenDays, complaintUrl, complaintLeftTimes);
                    } else if (ErrorCode.ERR_PASSCODE_INVALID.getErrorCode() == rpcResponse.errorCode) {
                        return LocaleController.getString("PassCodeInvalid", R.string.PassCodeInvalid);
                    } else if (ErrorCode.ERR_PASSCODE_NOT_MATCH.getErrorCode() == rpcResponse.errorCode) {
                        return LocaleController.getString("PassCodeError", R.string.PassCodeError);
                    } else if (ErrorCode.ERR_RESTRICTION_LOGIN_BY_PASSCODE.getErrorCode() == rpcResponse.errorCode) {
                        return restrictionLoginByPasscodeText;
                    } else if (ErrorCode.ERR_USER_SELF_FREEZE.getErrorCode() == rpcResponse.errorCode) {
                        // Self-freeze shows its own dialog and also ends with an empty string.
                        AccountStatusDialogs.showFreezing(context);
                    }
                }
                // An empty string is also returned on success and for error codes that no branch
                // matches.
                return "";
            }
        });
    }

    /**
     * 手机后台密码登录
     */
    public static Observable<String> loginByPassword(BaseActivity context, String phone, String langCode, String password) {
        // Same loading rule as loginBySmsCode: it is shown at call time and hidden only inside the
        // returned chain.
        context.showLoading(false, false, "");
        return Observable.create(new ObservableOnSubscribe<RpcResponse<AuthSignIn2Resp>>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse<AuthSignIn2Resp>> emitter) throws Exception {
                AuthSignIn2Req.Builder req = AuthSignIn2Req.newBuilder();
                req.setLangCode(langCode);
                req.setPhoneNum(phone);
                // The password is passed through CryptoUtils.encrypt before it goes into the
                // request. resetPasscode treats a new password the same way.
                req.setPassword(CryptoUtils.encrypt(password));
                req.setAppVersionCode(DensityUtils.getVersionCode(context));
                req.setDeviceType(1);
                req.setImei(DensityUtils.getImei(context) == null ? "" : DensityUtils.getImei(context));
                req.setBrand(DensityUtils.getBrand());
                req.setModel(DensityUtils.getModel());
                SocketManager.getInstance().sendMessage(req.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        emitter.onNext(response);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).map(new Function<RpcResponse<AuthSignIn2Resp>, RpcResponse<AuthSignIn2Resp>>() {
            @Override
            public RpcResponse<AuthSignIn2Resp> apply(RpcResponse<AuthSignIn2Resp> rpcResponse) throws Exception {
                // Unlike the SMS path, success here always calls onSignedIn, whatever the
                // nickname.
                if (rpcResponse.errorCode == 0 && rpcResponse.response != null && rpcResponse.response.getErrorCode() == 0) {
                    AuthSignIn2Resp loginResponse = rpcResponse.response;
                    saveConfigItems(loginResponse.getConfigItemListList());
                    SocketManager.getInstance().setDeviceId(loginResponse.getDeviceId());
                    SocketManager.getInstance().setSessionId(loginResponse.getSessionId());
                    SharedPrefs.putString(context, "File.userFileDomain", loginResponse.getUserFileDomain());
                    SharedPrefs.putString(context, "File.dialogFileDomain", loginResponse.getDialogFileDomain());
                    User user = ContactSync.convertUser(null, loginResponse.getUser());
                    LoginManager.onSignedIn(user);
                    UserManager.getInstance().setXianliaoIdAlreadySet(loginResponse.getXianliaoIdAlreadySetFlag());
                }
                return rpcResponse;
            }
        }).observeOn(AndroidSchedulers.mainThread()).map(new Function<RpcResponse<AuthSignIn2Resp>, String>() {
            @Override
            public String apply(RpcResponse<AuthSignIn2Resp> rpcResponse) throws Exception {
                // The response is read before the success check so that the frozen branch below
                // can use its fields.
                AuthSignIn2Resp loginResponse = rpcResponse.response;
                if (rpcResponse.errorCode == 0 && rpcResponse.response != null && rpcResponse.response.getErrorCode() == 0) {
                    // A successful password login always goes to the main screen. There is no
                    // registration branch here.
                    DialogSync.loadDialogs().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<LDialog>>() {
                        @Override
                        public void accept(List<LDialog> dialogs) throws Exception {
                            context.hideLoading();
                            Intent intent = new AppIntent("org.sydetix.base.MainActivity");
                            intent.putExtra("key.lockScreen", true);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            context.startActivity(intent);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            context.hideLoading();
                            Intent intent = new AppIntent("org.sydetix.base.MainActivity");
                            intent.putExtra("key.lockScreen", true);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            context.startActivity(intent);
                        }
                    });
                } else {
                    context.hideLoading();
                    // A timeout returns an empty string here, whereas loginBySmsCode returns the
                    // "RequestTimeout" text.
                    if (AvatarLoader.isTimeoutError(context, rpcResponse.errorCode))
                        return "";
                    if (rpcResponse.errorCode == ErrorCode.ERR_LOGIN_ERROR.getErrorCode())
                        return LocaleController.getString("LoginError", R.string.LoginError);
                    if (rpcResponse.errorCode == ErrorCode.ERR_USER_MOBILE_LANGCODE.getErrorCode())
                        return LocaleController.getString("LoginErrorLangcode", R.string.LoginErrorLangcode);
                    // An invalid phone number shows the same langcode text as
                    // ERR_USER_MOBILE_LANGCODE.
                    if (rpcResponse.errorCode == ErrorCode.ERR_INVALID_PHONE_NUMBER.getErrorCode())
                        return LocaleController.getString("LoginErrorLangcode", R.string.LoginErrorLangcode);
                    // Frozen and self-freeze show dialogs and return an empty string. Any other
                    // failure code falls to the generic "LoginError" text, so this method always
                    // has a message for an unknown error, unlike loginBySmsCode.
                    if (rpcResponse.errorCode == ErrorCode.ERR_USER_FROZEN.getErrorCode())
                        AccountStatusDialogs.showAccountLocked(context, loginResponse.getFrozenDays(), loginResponse.getComplaintUrl(), loginResponse.getComplaintLeftTimes());
                    else if (ErrorCode.ERR_USER_SELF_FREEZE.getErrorCode() == rpcResponse.errorCode)
                        AccountStatusDialogs.showFreezing(context);
                    else
                        return LocaleController.getString("LoginError", R.string.LoginError);
                }
                return "";
            }
        });
    }

    /**
     * Each config item is written to SharedPrefs as one key/value string, in list order. A null or
     * empty list gives a size of 0 and nothing is written.
     */
    private static void saveConfigItems(List<ConfigItem> configItems) {

        int size = configItems == null ? 0 : configItems.size();
        for (int i = 0; i < size; i++) {
            ConfigItem item = configItems.get(i);
            SharedPrefs.putString(SGApplication.appContext, item.getKey(), item.getValue());
        }
    }

    /**
     * 发送送信指令
     */
    public static Observable<RpcResponse> sendLoginCode(final String phone, final String langcode) {
        // Emits the raw response on the IO scheduler with no observeOn. Callers must switch to the
        // main thread themselves before touching views.
        return Observable.create(new ObservableOnSubscribe<RpcResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse> emitter) throws Exception {
                SendCodeWithSignOutStatusReq.Builder req = SendCodeWithSignOutStatusReq.newBuilder();
                req.setPhoneNum(phone);
                req.setLangCode(langcode);
                SocketManager.getInstance().sendMessage(req.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        emitter.onNext(response);
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Checks an SMS passcode without signing in. Like sendLoginCode, the result is not moved to
     * the main thread.
     */
    public static Observable<RpcResponse<ValidatePasscodeWithSignOutStatusResp>> validatePasscode(final String phone, final String langCode, final String code) {
        return Observable.create(new ObservableOnSubscribe<RpcResponse<ValidatePasscodeWithSignOutStatusResp>>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse<ValidatePasscodeWithSignOutStatusResp>> emitter) throws Exception {
                ValidatePasscodeWithSignOutStatusReq.Builder req = ValidatePasscodeWithSignOutStatusReq.newBuilder();
                req.setPhoneNum(phone);
                req.setLangCode(langCode);
                req.setPasscode(code);
                SocketManager.getInstance().sendMessage(req.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        emitter.onNext(response);
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * The context must be a BaseActivity, since the switch-account and permission branches cast
     * it. The menu has three fixed entries.
     */
    public static ListDialog createLoginMenuDialog(final Activity context) {

        final ArrayList<String> menuList = new ArrayList<String>();
        menuList.add(LocaleController.getString("SwitchAccount", R.string.SwitchAccount));
        menuList.add(LocaleController.getString("SignUp", R.string.SignUp));
        menuList.add(LocaleController.getString("SaftyCenter", R.string.SaftyCenter));
        ListDialog list = new ListDialog(context, menuList);
        list.setItemClickListener(new ListDialog.OnItemClickListener() {

            @Override
            public void onItemSelected(int index, String item) {
                // A click is matched by comparing the item text with freshly localised strings,
                // not by index. Reordering the list therefore does not change behaviour, but the
                // labels must match exactly.
                if (item.equals(LocaleController.getString("SwitchAccount", R.string.SwitchAccount))) {
                    String tag = LoginByPasswordFragment.class.getSimpleName();
                    // An existing password-login fragment is reused by tag, so repeated clicks do
                    // not stack duplicate fragments.
                    BaseFragment fragment = ((BaseActivity) context).findFragmentByTag(tag);
                    if (fragment != null) {
                        ((BaseActivity) context).showFragmentByTag(tag);
                    } else {
                        fragment = new LoginByPasswordFragment();
                        ((BaseActivity) context).addFragment(fragment, tag);
                    }
                } else if (item.equals(LocaleController.getString("SignUp", R.string.SignUp))) {
                    context.startActivity(new AppIntent("org.sydetix.dao.login.RegisterActivity"));
                } else if (item.equals(LocaleController.getString("SaftyCenter", R.string.SaftyCenter))) {
                    // The safety centre opens only after READ_PHONE_STATE is granted. Denial and
                    // rationale callbacks do nothing, so the menu click then has no visible
                    // effect.
                    Permissions4M.get(context)
                            .requestUnderM(true)
                            .requestPermissions(Manifest.permission.READ_PHONE_STATE)
                            .requestCodes(104)
                            .requestPageType(0)
                            .requestListener(new ListenerWrapper.PermissionRequestListener() {
                                @Override
                                public void permissionGranted(int requestCode) {
                                    // The WebView screen receives a title, a page byte of 6 and
                                    // the safety centre URL as extras.
                                    Intent intent = new AppIntent("org.sydetix.dao.common.WebViewActivity");
                                    intent.putExtra("title", LocaleController.getString("SaftyCenter", R.string.SaftyCenter));
                                    intent.putExtra("key.page", (byte) 6);
                                    intent.putExtra("key.url", AppConstants.SAFETY_CENTER_URL);
                                    context.startActivity(intent);
                                }

                                @Override
                                public void permissionDenied(int requestCode) {

                                }

                                @Override
                                public void permissionRationale(int requestCode) {

                                }
                            })
                            .requestPage(new ListenerWrapper.PermissionPageListener() {
                                // Called with the intent the permission library provides. A
                                // confirm dialog is shown, and only on confirm is that intent
                                // started, after the dialog is dismissed.
                                @Override
                                public void pageIntent(int requestCode, Intent intent) {
                                    BaseActivity baseActivity = (BaseActivity) context;
                                    baseActivity.showConfirmDialog(context.getString(R.string.request_per), context.getString(R.string.PermissionPhone), context.getString(R.string.GoSetting), new LegacyConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            ((BaseActivity) context).dismissConfirmDialog();
                                            context.startActivity(intent);
                                        }
                                    });
                                }
                            })
                            .request();
                }
            }
        });

        // The dialog is returned without being shown; the caller shows it.
        return list;
    }

    /**
     * Called from the login maps off the main thread. Old caches and contacts are cleared before
     * the new user is stored and loaded, so nothing from a previous account is left mixed in.
     * Contacts must be reset before registerObserver and loadContacts run.
     */
    public static void onSignedIn(User user) {

        ConfigRefresher.clearUserTimes();
        UserManager.getInstance().saveUser(user);
        MessageCache.getInstance().clearCache();
        DialogManager.getInstance().clearCache();
        ContactManager.getInstance().reset();
        DialogManager.getInstance().updateUser(user);

        ContactManager.getInstance().registerObserver();
        ContactManager.getInstance().loadContacts();
        ContactManager.getInstance().refreshContactCache();

        // GIF expressions are loaded for this user's uin, so user must not be null.
        ExpressionManager.getInstance().loadGifs(user.uin);
        AppDataInitializer.initDataManagers();
    }

    /**
     * Same as logoutWithCallback with no callback. The data values pass through unchanged to the
     * login screen extras.
     */
    public static void logout(boolean sendRequest, Object... data) {
        logoutWithCallback(sendRequest, null, data);
    }

    /**
     * When no user is logged in, the callback gets true at once. finishLogout then receives a null
     * callback, so the callback is not reported twice, and cleanup still runs with success true.
     */
    public static void logoutWithCallback(boolean sendRequest, final Callback callback, final Object... data) {
        if (!UserManager.isLogin()) {
            if (callback != null) {
                callback.onResult(true);
            }
            finishLogout(null, true, data);
            return;
        }

        // With sendRequest, the server is told first. A zero errorCode becomes true and anything
        // else becomes false, and finishLogout runs on the main thread with that result.
        if (sendRequest) {
            Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                    AuthLogOutReq.Builder req = AuthLogOutReq.newBuilder();
                    req.setAppVersionCode(DensityUtils.getVersionCode(SGApplication.appContext));
                    req.setDeviceType(1);
                    req.setImei(DensityUtils.getImei(SGApplication.appContext));
                    req.setBrand(DensityUtils.getBrand());
                    req.setModel(DensityUtils.getModel());
                    SocketManager.getInstance().sendRequestMessage(req.build(), new ProtoCallback() {
                        @Override
                        public void onResult(RpcResponse response) {
                            if (response.errorCode == 0) {
                                emitter.onNext(true);
                            } else {
                                emitter.onNext(false);
                            }
                        }
                    });
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean isSuccess) throws Exception {
                            finishLogout(callback, isSuccess, data);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // A stream error is printed and the callback receives false. No
                            // cleanup happens.
                            if (throwable != null)
                                throwable.printStackTrace();
                            finishLogout(callback, false, data);
                        }
                    });
        } else {
            // Skipping the request counts as success, so local cleanup always runs.
            finishLogout(callback, true, data);
        }

    }

    /**
     * The callback is reported before any cleanup. A false result skips all cleanup, so the user
     * stays signed in locally.
     */
    private static void finishLogout(final Callback callback, boolean isSuccess, final Object... data) {
        if (callback != null) {
            callback.onResult(isSuccess);
        }
        if (isSuccess) {
            SharedPrefs.remove(SGApplication.appContext, "mallAddress");
            PushUtil.unregisterPush(SGApplication.appContext);
            ContactManager.getInstance().unregisterObserver();
            UserManager.getInstance().logout();

            AlipayRedPacketCache.getInstance().clear();

            // Socket auth is cleared after the user and caches, and before the reconnect is posted
            // below.
            SocketManager.getInstance().clearAuth();
            //清空通知中心的所有通知栏
            NotificationManager notificationMgr = (NotificationManager) SGApplication.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // Removes every notification this app has posted, so none from the signed-out account
            // remain.
            notificationMgr.cancelAll();

            // Resets the launcher badge count to zero.
            BadgeHelper.updateBadge(SGApplication.appContext, 0);

            // Queues a reconnect on the socket dispatcher tagged TaskId.Logout, so the connection
            // is rebuilt without the cleared auth.
            DispatcherCommand.postDispatcherReconnect(SocketDispatcherImpl.getInstance(), 1, true, TaskId.Logout, "\u9000\u51fa\u767b\u5f55\uff0c\u91cd\u8fde");
            Intent intent = new AppIntent("org.sydetix.dao.login.LoginActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("result", true);
            // data[0] must be a boxed Byte holding the type. Type 1 expects an Integer frozen type
            // in data[1]. Type 2 expects brand and model Strings in data[1] and data[2]. Any other
            // type stores only the type. For example, logout(true, (byte) 2, "brandA", "modelB")
            // puts type 2, "brandA" and "modelB" into the extra bundle.
            if (data != null && data.length > 0) {
                Bundle bundle = new Bundle();
                byte type = (byte) data[0];
                bundle.putByte("type", type);
                if (1 == type) {
                    bundle.putInt("key.KEY_FROZEN_TYPE", (int) data[1]);
                } else if (2 == type) {
                    bundle.putString("key.NEW_LOGIN_PHONE_BRAND", (String) data[1]);
                    bundle.putString("key.NEW_LOGIN_PHONE_MODEL", (String) data[2]);
                }
                intent.putExtra("extra", bundle);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The activity is started from the application context, which Android allows only with
            // FLAG_ACTIVITY_NEW_TASK, as set just above.
            SGApplication.getInstance().startActivity(intent);
        }
    }

    //扫码登录pc
    public static Observable<RpcResponse> scanWebQrcode(String qrcodeStr) {
        // Sends the scanned QR token. This and the next three web-login requests deliver their
        // response on the main thread.
        return Observable.create(new ObservableOnSubscribe<RpcResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse> emitter) throws Exception {

                XLUserRpc.ScanWebQrcodeReq.Builder builder = XLUserRpc.ScanWebQrcodeReq.newBuilder();
                builder.setQrcodeTokenString(qrcodeStr);
                SocketManager.getInstance().sendRequestMessage(builder.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        emitter.onNext(response);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    //扫码登录pc
    public static Observable<RpcResponse> confirmWebLogin(String token) {
        // Confirms a web login with the token the server returned for the scan.
        return Observable.create(new ObservableOnSubscribe<RpcResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse> emitter) throws Exception {

                XLUserRpc.ClickOKReq.Builder builder = XLUserRpc.ClickOKReq.newBuilder();
                builder.setWebTokenString(token);
                SocketManager.getInstance().sendRequestMessage(builder.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        emitter.onNext(response);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    //退出pc登录
    public static Observable<RpcResponse> forceWebLogout() {
        // The request has no fields; the server works out which web session to end.
        return Observable.create(new ObservableOnSubscribe<RpcResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse> emitter) throws Exception {

                XLUserRpc.AppForceWebLogoutReq.Builder builder = XLUserRpc.AppForceWebLogoutReq.newBuilder();
                SocketManager.getInstance().sendRequestMessage(builder.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        emitter.onNext(response);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    //查询是否已经登录pc
    public static Observable<RpcResponse> getWebLoginStatus() {
        // Emits the raw status response; callers read the state from it.
        return Observable.create(new ObservableOnSubscribe<RpcResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse> emitter) throws Exception {

                XLUserRpc.GetWebLoginStatusReq.Builder builder = XLUserRpc.GetWebLoginStatusReq.newBuilder();
                SocketManager.getInstance().sendRequestMessage(builder.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        emitter.onNext(response);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 该手机号被设置为禁止用短信验证码方式登录的提示
     */
    public static void showLoginForbiddenDialog(final BaseActivity activity) {

        // Returns quietly when there is no activity or it is finishing, since a dialog cannot be
        // shown on a dying activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        String confirm = LocaleController.getString("LoginByPassword", R.string.LoginByPassword);
        String cancel = LocaleController.getString("Cancel", R.string.Cancel);

        // The title is empty and the cancel action has no listener. Only confirm acts, by
        // dismissing the dialog and opening password login.
        activity.showConfirmDialog("", LocaleController.getString("AlreadyForbidLoginBySmsLoginByPwd", R.string.AlreadyForbidLoginBySmsLoginByPwd), confirm, cancel, null, new LegacyConfirmListener() {
            @Override
            public void onConfirm() {
                activity.dismissConfirmDialog();
                String tag = LoginByPasswordFragment.class.getSimpleName();
                // Same reuse-by-tag rule as the login menu, so the password fragment is added at
                // most once.
                BaseFragment fragment = activity.findFragmentByTag(tag);
                if (fragment == null) {
                    fragment = new LoginByPasswordFragment();
                    activity.addFragment(fragment, tag);
                } else {
                    activity.showFragmentByTag(tag);
                }
            }

        });
    }

    /**
     * Sends the token with the new password, which is encrypted the same way as loginByPassword.
     * The response stays on the IO scheduler with no main-thread switch.
     */
    public static Observable<RpcResponse> resetPasscode(String langCode, String phoneNum, String token, String targetPsd) {
        return Observable.create(new ObservableOnSubscribe<RpcResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<RpcResponse> emitter) throws Exception {

                ResetPasscodeWithSignInStatusReq.Builder builder = ResetPasscodeWithSignInStatusReq.newBuilder();
                builder.setLangCode(langCode);
                builder.setPhoneNum(phoneNum);
                builder.setToken(token);
                builder.setTargetPasswd(CryptoUtils.encrypt(targetPsd));
                SocketManager.getInstance().sendRequestMessage(builder.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        emitter.onNext(response);
                    }
                });

            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Receives true after a successful server logout, when no request was sent, or when no user
     * was logged in. It receives false on a non-zero server errorCode or a stream error.
     */
    public interface Callback {
        void onResult(boolean success);
    }
}
