/*
 * Fetches account and app settings from the server over the socket RPC layer and stores them in
 * preferences. Most requests are gated by a "yyyy-MM-dd" stamp stored per key, which is written
 * back when the request succeeds. startRefresh drives the normal path: the user config request,
 * the alert config and own-profile lookups, then a chain of requests spaced one second apart. A
 * successful user config fetch starts one-minute polling loops for the packet, gold bean and mall
 * configs whose stored URLs are non-empty. The refresh and clear methods force new requests by
 * removing stamps, and the single instance holds only the three polling subscriptions.
 */
package org.sydetix.dao.calc;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.trello.rxlifecycle2.android.ActivityEvent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.business.event.ActionPayloadEvent;
import org.sydetix.dao.common.model.UpdateManager;
import org.sydetix.dao.dialogs.actions.DialogActions;
import org.sydetix.dao.dialogs.actions.DialogSync;
import org.sydetix.dao.dialogs.actions.MallActions;
import org.sydetix.dao.goldbean.GoldenBeanActions;
import org.sydetix.dao.money.account.api.WalletPaymentApi;
import org.sydetix.dao.setting.service.AccountService;
import org.sydetix.dao.user.contact.UserContactActions;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.foundation.ui.widget.CommonDialog;
import org.sydetix.foundation.utils.ConsumerObserver;
import org.sydetix.foundation.utils.LogUtils;
import org.sydetix.foundation.utils.PreferenceUtils;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.xlnet.XLLoginRpc;
import org.telegram.xlnet.XLRpcStructure;
import org.telegram.xlnet.XLUserRpc;

public class ConfigRefresher {

    /**
     * Subscription of the running packet polling loop. It is set in that loop's onSubscribe and
     * reset to null when the loop stops, so a null or disposed value means a new loop may start.
     */
    private Disposable packetDisposable = null;
    /**
     * Same role as packetDisposable, for the gold bean polling loop.
     */
    private Disposable goldBeanDisposable = null;
    /**
     * Same role as packetDisposable, for the mall polling loop.
     */
    private Disposable xmallDisposable = null;

    /**
     * Returns the one instance created by Holder; the JVM initializes Holder on first access, so
     * creation is lazy and happens once.
     */
    public static ConfigRefresher getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Repeated calls on the same day mostly skip themselves once today's stamps are stored, but
     * requestAlertConfig has no such gate and is sent on every call.
     */
    public static void startRefresh() {
        refreshAllConfigs();
    }

    /**
     * Fetches the listed server config keys on an io thread, retrying failures, then on the main
     * thread starts the polling loop for each service whose URL is now stored.
     */
    private static void requestUserConfig() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // saveUserConfig writes this stamp only on success, so after a failed day the
                // request stays due.
                if (ConfigRefresher.needRequestToday("OtherConfig.KEY_GET_USER_CONFIG_TIEM")) {
                    XLUserRpc.GetUserConfigReq.Builder req = XLUserRpc.GetUserConfigReq.newBuilder();
                    // saveUserConfig stores every returned item under its own key, which is where
                    // getUrl and getXmallUrl later read these names.
                    ArrayList<String> configList = new ArrayList<>();
                    configList.add("game.id");
                    configList.add("game.url");
                    configList.add("redpacket.url");
                    configList.add("oauth2.url");
                    configList.add("goldenbean.url");
                    configList.add("robot.url");
                    configList.add("config.url");
                    configList.add("game.url.https");
                    configList.add("redpacket.url.https");
                    configList.add("oauth2.url.https");
                    configList.add("goldenbean.url.https");
                    configList.add("robot.url.https");
                    configList.add("xmall.url");
                    configList.add("config.url.https");
                    req.addAllKeys(configList);
                    SocketManager.getInstance().sendRequestMessage(req.build(), new ProtoCallback() {
                        @Override
                        public void onResult(RpcResponse response) {
                            // Saved before the result is signalled, so the preferences already
                            // hold the URLs when onNext runs on the main thread.
                            ConfigRefresher.saveUserConfig(response);
                            if (response.errorCode == 0) {
                                emitter.onNext(Boolean.valueOf(true));
                            } else {
                                // A nonzero error code becomes onError, which the retry below
                                // turns into a fresh subscription and therefore a new request.
                                emitter.onError(new Throwable("connect fail"));
                            }
                        }
                    });
                } else {
                    // Already fetched today: emits true at once, so the polling checks below still
                    // run on the stored URLs.
                    emitter.onNext(Boolean.valueOf(true));
                }
            }
        }).retry(2L, new Predicate<Throwable>() {
            @Override
            public boolean test(Throwable throwable) throws Exception {
                // Accepting every throwable makes retry(2) resubscribe after any failure,
                // rerunning the whole subscribe body including the date check, so at most three
                // requests go out per call.
                return true;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ConsumerObserver() {
            @Override
            public void onNext(Object o1) {
                // Both upstream onNext calls pass true, so reaching this point means the config is
                // either fresh or already stored today.
                Boolean result = (Boolean) o1;
                if (result) {
                    // Each loop starts only when its service URL is known, and the start methods
                    // ignore the call while their previous loop is still active.
                    if (!TextUtils.isEmpty(ConfigRefresher.getRedPacketUrl())) {
                        ConfigRefresher.startPacketConfigPolling();
                    }
                    if (!TextUtils.isEmpty(ConfigRefresher.getGoldenBeanUrl())) {
                        ConfigRefresher.startGoldBeanConfigPolling();
                    }
                    if (!TextUtils.isEmpty(ConfigRefresher.getXmallUrl())) {
                        ConfigRefresher.startXmallConfigPolling();
                    }
                }
            }
        });
    }

    /**
     * Acts only when errorCode is 0: it first writes today's stamp, then every returned item as a
     * key/value pair. Keys missing from the response keep their earlier values.
     */
    private static void saveUserConfig(RpcResponse<XLUserRpc.GetUserConfigResp> response) {
        if (response.errorCode == 0) {
            PreferenceUtils.put(SGApplication.appContext, "OtherConfig.KEY_GET_USER_CONFIG_TIEM", getToday());
            XLUserRpc.GetUserConfigResp resp = response.getResponse();
            // An empty item list still counts as success, because the stamp above is already
            // written.
            if (resp.getConfigItemListList() != null && !resp.getConfigItemListList().isEmpty()) {
                int size = resp.getConfigItemListList().size();
                for (int i = 0; i < size; i++) {
                    XLRpcStructure.ConfigItem item = (XLRpcStructure.ConfigItem) resp.getConfigItemListList().get(i);
                    PreferenceUtils.put(SGApplication.appContext, item.getKey(), item.getValue());
                }
            }
        }
    }

    /**
     * Runs only while the cached user config reports no login password and today's check is still
     * due. The response waits 500 ms and is then handled on the main thread.
     */
    private static void checkPasswdSet() {
        UserConfig userConfig = UserManager.getInstance().getUserConfig();
        if (userConfig != null && !userConfig.loginPwd && needRequestToday("OtherConfig.KEY_IS_PASSWD_SET_TIME")) {
            AccountService.getInstance().isPasswordSet().delay(500L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<RpcResponse>() {
                @Override
                public void accept(RpcResponse response) throws Exception {
                    ConfigRefresher.handlePasswdSetResponse(response);
                }
            });
        }
    }

    /**
     * On success this stamps the day and records the server's flag in per-user keys prefixed with
     * the current uin.
     */
    private static void handlePasswdSetResponse(RpcResponse response) {
        if (response.errorCode == 0) {
            PreferenceUtils.put(SGApplication.appContext, "OtherConfig.KEY_IS_PASSWD_SET_TIME", getToday());
            XLUserRpc.IsPasswdSetResp resp = (XLUserRpc.IsPasswdSetResp) response.response;
            long selfUserId = UserManager.getInstance().getCurrentUin();
            // A password is present: the login flag is set, the per-user security notify flag is
            // cleared, and SETFLAG ends up true.
            if (resp.getPasswdSetFlag()) {
                UserManager.getInstance().setLoginPwd(true);
                PreferenceUtils.put(SGApplication.appContext, selfUserId + "Setting_Security_Notify", false);
                if (!PreferenceUtils.get(SGApplication.appContext, selfUserId + "Setting#Security#SETFLAG", false)) {
                    PreferenceUtils.put(SGApplication.appContext, selfUserId + "Setting#Security#SETFLAG", true);
                }
            } else {
                // No password: while SETFLAG is still false an ActionPayloadEvent with code 4 is
                // posted, and the security notify flag is raised either way.
                if (!PreferenceUtils.get(SGApplication.appContext, selfUserId + "Setting#Security#SETFLAG", false)) {
                    EventBus.getDefault().post(new ActionPayloadEvent(4, Boolean.valueOf(true)));
                }
                PreferenceUtils.put(SGApplication.appContext,
                        UserManager.getInstance().getCurrentUin() + "Setting_Security_Notify", true);
            }
        }
    }

    /**
     * Asks the server for a newer build only while today's CheckVersion_Time stamp is missing. The
     * stream is bound to the activity's DESTROY event, so a destroyed activity receives no result.
     */
    public static void checkNewVersion(BaseActivity activity) {
        if (needRequestToday("CheckVersion_Time")) {
            Observable.create(new ObservableOnSubscribe<XLLoginRpc.CheckForNewVersionResp>() {
                @Override
                public void subscribe(ObservableEmitter<XLLoginRpc.CheckForNewVersionResp> emitter) throws Exception {
                    XLLoginRpc.CheckForNewVersionReq.Builder req = XLLoginRpc.CheckForNewVersionReq.newBuilder();
                    req.setOperatingSystem(1);
                    req.setVersionCode(AndroidUtilities.getVersionCode());
                    req.setVersionName(AndroidUtilities.getVersionName());
                    SocketManager.getInstance().sendRequestMessage(req.build(), new ProtoCallback() {
                        @Override
                        public void onResult(RpcResponse response) {
                            // A null or failed response completes the stream with no value and
                            // leaves the stamp unset, so the next call asks again.
                            if (response != null && response.errorCode == 0) {
                                LogUtils.log(response.toString());
                                XLLoginRpc.CheckForNewVersionResp resp = (XLLoginRpc.CheckForNewVersionResp) response.response;
                                // update type 9 is checked again on the next call
                                if (resp.getUpdateType() != 9) {
                                    PreferenceUtils.put(SGApplication.appContext, "CheckVersion_Time", ConfigRefresher.getToday());
                                }
                                // Every successful response is emitted whatever its update type;
                                // handleNewVersion decides whether anything happens.
                                emitter.onNext(resp);
                            } else {
                                emitter.onComplete();
                            }
                        }
                    });
                }
            }).compose(activity.bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ConsumerObserver() {
                @Override
                public void onNext(Object o1) {
                    ConfigRefresher.handleNewVersion(activity, (XLLoginRpc.CheckForNewVersionResp) o1);
                }
            });
        }
    }

    /**
     * Acts only on update types 3 and 9; any other value leaves the preferences and the UI
     * untouched.
     */
    private static void handleNewVersion(BaseActivity activity, XLLoginRpc.CheckForNewVersionResp checkForNewVersionResp) {
        // The int is narrowed to byte before comparing; the values 3 and 9 survive the cast
        // unchanged.
        byte updateType = (byte) checkForNewVersionResp.getUpdateType();
        if (updateType == 3 || updateType == 9) {
            // In-app download needs both permission from UpdateManager and a non-empty inner URL.
            // Otherwise the dialog is shown.
            if (UpdateManager.isAutoDownloadWifi(activity)
                    && !TextUtils.isEmpty(checkForNewVersionResp.getInnerDownloadUrl())) {
                UpdateManager.getInstance().checkNewVersion(checkForNewVersionResp);
            } else {
                UpdateManager.getInstance().showUpdateDialog(activity, checkForNewVersionResp, null);
            }
            // Both branches raise the upgrade and general-settings flags and post event code 4.
            // Because type 9 leaves the date unstamped, each later call that gets type 9 repeats
            // these writes and the event.
            PreferenceUtils.put(SGApplication.appContext, "Has_Upgrade", true);
            PreferenceUtils.put(SGApplication.appContext, "Setting_General_Notify", true);
            PreferenceUtils.put(SGApplication.appContext, "Setting#General#SETFLAG", true);
            EventBus.getDefault().post(new ActionPayloadEvent(4, Boolean.valueOf(true)));
        }
    }

    /**
     * Returns a cold Observable, so nothing is sent until a caller subscribes, and the work then
     * starts on an io thread.
     */
    public static Observable<Integer> getFindMeByPhoneNumberConfig() {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                // The stamp is written before the request is sent, so a failed or null response is
                // not retried the same day unless clearUserTimes removes the key.
                if (ConfigRefresher.needRequestToday("OtherConfig.KEY_GET_FIND_ME_BY_PHONENUMBER_CONFIG")) {
                    PreferenceUtils.put(SGApplication.appContext, "OtherConfig.KEY_GET_FIND_ME_BY_PHONENUMBER_CONFIG",
                            ConfigRefresher.getToday());
                    XLUserRpc.GetFindMeByPhoneNumberConfigReq.Builder req = XLUserRpc.GetFindMeByPhoneNumberConfigReq.newBuilder();
                    SocketManager.getInstance().sendRequestMessage(req.build(), new ProtoCallback() {
                        @Override
                        public void onResult(RpcResponse response) {
                            if (response != null && response.errorCode == 0) {
                                XLUserRpc.GetFindMeByPhoneNumberConfigResp resp = (XLUserRpc.GetFindMeByPhoneNumberConfigResp) response.response;
                                UserManager.getInstance()
                                        .setFindAndAddFlags(resp.getFindMeByPhoneNumberFlag(), resp.getFindMeByXianliaoId(),
                                        resp.getAddMeByGroupFlag(), resp.getAddMeByQrcodeFlag(),
                                        resp.getAddMeByContactCardFlag());
                            }
                            // Emits the server error code so callers can tell success (0) from
                            // failure; a null response completes with no value.
                            if (response != null) {
                                emitter.onNext(Integer.valueOf(response.errorCode));
                            } else {
                                emitter.onComplete();
                            }
                        }
                    });
                } else {
                    // Already fetched today: reports 0, the same value a successful fetch would
                    // emit.
                    emitter.onNext(Integer.valueOf(0));
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Sent on every call with no date gate. On success the global mute flag is passed inverted as
     * the first argument of setNoticeFlags, and the poke flag is stored separately.
     */
    public static void requestAlertConfig() {
        XLUserRpc.GetAlertConfigReq.Builder req = XLUserRpc.GetAlertConfigReq.newBuilder();
        SocketManager.getInstance().sendRequestMessage(req.build(), new ProtoCallback() {
            @Override
            public void onResult(RpcResponse response) {
                if (response != null && response.errorCode == 0) {
                    XLUserRpc.GetAlertConfigResp resp = (XLUserRpc.GetAlertConfigResp) response.response;
                    UserManager.getInstance()
                            .setNoticeFlags(!resp.getGlobalMuteFlag(), resp.getSoundAlertFlag(), resp.getVibrationAlertFlag());
                    UserManager.getInstance().setNoticeShake(resp.getPokeNotifyFlag());
                }
            }
        });
    }

    /**
     * Unlike the find-me config, this has no daily gate. Each subscription sends one request and
     * emits its error code, or completes empty on a null response.
     */
    public static Observable<Integer> getRestrictionLoginByPasscodeConfig() {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                XLUserRpc.GetRestrictionLoginByPasscodeConfigReq.Builder req = XLUserRpc.GetRestrictionLoginByPasscodeConfigReq.newBuilder();
                SocketManager.getInstance().sendRequestMessage(req.build(), new ProtoCallback() {
                    @Override
                    public void onResult(RpcResponse response) {
                        if (response != null && response.errorCode == 0) {
                            XLUserRpc.GetRestrictionLoginByPasscodeConfigResp resp = (XLUserRpc.GetRestrictionLoginByPasscodeConfigResp) response.response;
                            UserManager.getInstance().setSwitch1(resp.getRestrictionLoginByPasscodeFlag());
                        }
                        if (response != null) {
                            emitter.onNext(Integer.valueOf(response.errorCode));
                        } else {
                            emitter.onComplete();
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Stamps the day only when the response is non-null with error code 0; otherwise the request
     * stays due.
     */
    public static void requestGroupChatFunctionConfig() {
        if (needRequestToday("OtherConfig.KEY_GET_GROUP_CHAT_FUNCTION_CONFIG_TIME")) {
            DialogActions.fetchGroupChatFunctionConfig().subscribe(new ConsumerObserver() {
                @Override
                public void onNext(Object o1) {
                    RpcResponse response = (RpcResponse) o1;
                    if (response != null && response.errorCode == 0) {
                        PreferenceUtils.put(SGApplication.appContext, "OtherConfig.KEY_GET_GROUP_CHAT_FUNCTION_CONFIG_TIME",
                                ConfigRefresher.getToday());
                    }
                }
            });
        }
    }

    public static void requestBlockList() {
        if (needRequestToday("OtherConfig.KEY_GET_BLOCK_TIME")) {
            // loadBlockedUsers emits a Boolean success flag, and only true stamps the day.
            DialogSync.loadBlockedUsers().subscribe(new ConsumerObserver() {
                @Override
                public void onNext(Object o1) {
                    Boolean isSuccess = (Boolean) o1;
                    if (isSuccess) {
                        PreferenceUtils.put(SGApplication.appContext, "OtherConfig.KEY_GET_BLOCK_TIME", ConfigRefresher.getToday());
                    }
                }
            });
        }
    }

    public static void requestGroupContactList() {
        if (needRequestToday("OtherConfig.KEY_GET_GROUP_CONTACT_LIST_TIME")) {
            // Like requestBlockList, only a true success flag from loadGroupContacts stamps the
            // day.
            DialogManager.getInstance().loadGroupContacts().subscribe(new ConsumerObserver() {
                @Override
                public void onNext(Object o1) {
                    Boolean isSuccess = (Boolean) o1;
                    if (isSuccess) {
                        PreferenceUtils.put(SGApplication.appContext, "OtherConfig.KEY_GET_GROUP_CONTACT_LIST_TIME",
                                ConfigRefresher.getToday());
                    }
                }
            });
        }
    }

    /**
     * Does nothing once the user config says the ID is already set. Otherwise a stored ID settles
     * the flag locally with no request, and only an empty ID triggers a daily profile fetch for
     * the own uin.
     */
    public static void requestSelfXianliaoId() {
        UserConfig userConfig = UserManager.getInstance().getUserConfig();
        if (userConfig != null && !userConfig.xianliaoIdAlreadySetFlag) {
            // For example, a stored "xlid_abc" keeps the flag false and sends nothing, so this
            // check repeats on every call, while "abc" sets the flag.
            if (!TextUtils.isEmpty(userConfig.xianliaoId)) {
                // ids not starting with the generated prefix were set by the user
                if (!userConfig.xianliaoId.startsWith("xlid_")) {
                    UserManager.getInstance().setXianliaoIdAlreadySet(true);
                }
            } else if (needRequestToday("OtherConfig.KEY_GET_SELF_USER_PROFILE_TIME")) {
                UserContactActions.getUserProfiles(userConfig.getUin()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ConsumerObserver() {
                    @Override
                    public void onNext(Object o1) {
                        RpcResponse<XLUserRpc.GetUserProfilesByUidsResp> response = (RpcResponse) o1;
                        if (response != null && response.errorCode == 0) {
                            // The first user in the list is taken as the own profile, because the
                            // request names a single uin.
                            XLUserRpc.GetUserProfilesByUidsResp resp = response.response;
                            ArrayList<XLRpcStructure.User> user = new ArrayList<>();
                            user.addAll(resp.getUserList());
                            if (!user.isEmpty()) {
                                XLRpcStructure.User userItem = user.get(0);
                                String xianliaoId = userItem.getXianliaoId();
                                // An empty ID from the server leaves the stamp unset, so the fetch
                                // is retried on a later call the same day.
                                if (!TextUtils.isEmpty(xianliaoId)) {
                                    UserManager.getInstance().setXianliaoId(xianliaoId);
                                    PreferenceUtils.put(SGApplication.appContext, "OtherConfig.KEY_GET_SELF_USER_PROFILE_TIME",
                                            ConfigRefresher.getToday());
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    public static void requestPacketConfig(boolean forceRequest) {
        // forceRequest skips the date gate, but success still writes the stamp, which lets an
        // active polling loop stop at its next tick.
        if (forceRequest || needRequestToday("OtherConfig.KEY_GET_PACKET_CONFIG_TIME")) {
            WalletPaymentApi.fetchPacketConfig().subscribe(new ConsumerObserver() {
                @Override
                public void onNext(Object o1) {
                    Boolean isSuccess = (Boolean) o1;
                    if (isSuccess) {
                        PreferenceUtils.put(SGApplication.appContext, "OtherConfig.KEY_GET_PACKET_CONFIG_TIME",
                                ConfigRefresher.getToday());
                    }
                }
            });
        }
    }

    public static void requestRedPacketMoneyLimit(boolean forceRequest) {
        // Same gating and stamping as requestPacketConfig, for the red packet money limit.
        if (forceRequest || needRequestToday("OtherConfig.KEY_GET_REDPACKET_MONEY_LIMIT_TIME")) {
            WalletPaymentApi.fetchRedPacketMoneyLimit().subscribe(new ConsumerObserver() {
                @Override
                public void onNext(Object o1) {
                    Boolean isSuccess = (Boolean) o1;
                    if (isSuccess) {
                        PreferenceUtils.put(SGApplication.appContext, "OtherConfig.KEY_GET_REDPACKET_MONEY_LIMIT_TIME",
                                ConfigRefresher.getToday());
                    }
                }
            });
        }
    }

    public static void requestXmallConfig(boolean forceRequest) {
        // This key has no OtherConfig. prefix, and clearConfigTimes does not remove it.
        if (forceRequest || needRequestToday("KEY_GET_XLMALL_CONFIG_TIME")) {
            MallActions.loadFunctionConfig().subscribe(new ConsumerObserver() {
                @Override
                public void onNext(Object o1) {
                    Boolean isSuccess = (Boolean) o1;
                    if (isSuccess) {
                        PreferenceUtils.put(SGApplication.appContext, "KEY_GET_XLMALL_CONFIG_TIME", ConfigRefresher.getToday());
                    }
                }
            });
        }
    }

    /**
     * Private; within this class it is called only by refreshGoldBeanConfig and the gold bean
     * polling loop.
     */
    private static void requestGoldBeanConfig(boolean forceRequest) {
        if (forceRequest || needRequestToday("OtherConfig.KEY_GET_GOLDBEAN_CONFIG_TIME")) {
            GoldenBeanActions.fetchGoldenBeanSwitchAndLimit().subscribe(new ConsumerObserver() {
                @Override
                public void onNext(Object o1) {
                    Boolean isSuccess = (Boolean) o1;
                    if (isSuccess) {
                        PreferenceUtils.put(SGApplication.appContext, "OtherConfig.KEY_GET_GOLDBEAN_CONFIG_TIME",
                                ConfigRefresher.getToday());
                    }
                }
            });
        }
    }

    /**
     * While notifications are off, this prompts at most once per day. It stops for good after the
     * cancel listener sets the disable flag.
     */
    public static void checkSystemNotification(BaseActivity activity) {
        if (!isNotificationEnabled(activity)
                && !PreferenceUtils.get(SGApplication.appContext, "OtherConfig.KEY_DISABLE_SYSTEM_NOTIFICATION_NOTIFY", false)
                && needRequestToday("OtherConfig.KEY_NOTIFY_SYSTEM_NOTIFICATION_SWITCH_TIME")) {
            // The stamp is written before the dialog shows, so closing the dialog any other way
            // still counts as today's reminder.
            PreferenceUtils.put(SGApplication.appContext, "OtherConfig.KEY_NOTIFY_SYSTEM_NOTIFICATION_SWITCH_TIME", getToday());
            activity.showAlertDialog("", LocaleController.getString(R.string.disable_system_notification_tip),
                    LocaleController.getString(R.string.to_set),
                    LocaleController.getString(R.string.nomore_alert),
                    new CommonDialog.OnCancelListener() {
                @Override
                public void onClick() {
                    activity.dismissConfirmDialog();
                    PreferenceUtils.put(SGApplication.appContext, "OtherConfig.KEY_DISABLE_SYSTEM_NOTIFICATION_NOTIFY", true);
                }
            }, new CommonDialog.OnConfirmListener() {
                @Override
                public void onClick() {
                    activity.dismissConfirmDialog();
                    ConfigRefresher.openNotificationSettings(activity);
                }
            });
        }
    }

    /**
     * Reads the post-notification app op for this app's uid. Any exception during the reflection
     * yields false, which makes checkSystemNotification prompt.
     */
    public static boolean isNotificationEnabled(Context context) {
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        boolean enabled;
        try {
            // AppOpsManager.checkOpNoThrow and OP_POST_NOTIFICATION are hidden, so they are read by reflection
            Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
            // The field is static, so the object passed to get is ignored.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            // Only MODE_ALLOWED counts as enabled; every other mode returns false.
            enabled = ((Integer) checkOpNoThrowMethod.invoke(mAppOps, Integer.valueOf(value), Integer.valueOf(uid), pkg))
                    .intValue() == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
            enabled = false;
        }
        return enabled;
    }

    /**
     * Tries up to three settings screens in order. On API 20 the first block is skipped and the
     * app details screen opens; on API 26 a throwing first intent clears handleEvent, so the
     * details screen is tried next.
     */
    public static void openNotificationSettings(Activity context) {
        boolean handleEvent = false;
        if (Build.VERSION.SDK_INT >= 21) {
            handleEvent = true;
            try {
                Intent intent = new Intent();
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", context.getPackageName());
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                handleEvent = false;
            }
        }
        if (!handleEvent && Build.VERSION.SDK_INT >= 19) {
            handleEvent = true;
            try {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                handleEvent = false;
            }
        }
        // Used below API 19, or when both earlier intents threw. This call is not inside a try, so
        // its exception reaches the caller.
        if (!handleEvent) {
            Intent intent = new Intent("android.settings.SETTINGS");
            context.startActivity(intent);
        }
    }

    // true when the stored date for the key is not today
    private static boolean needRequestToday(String key) {
        // A removed key reads back as the default, which is not a formatted date, so the request
        // becomes due again.
        String today = getToday();
        String localTime = PreferenceUtils.get(SGApplication.appContext, key, "");
        return !today.equals(localTime);
    }

    private static String getToday() {
        // The day boundary follows the device's default time zone and locale, so passing midnight
        // makes every gate due again.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Drops today's stamp and refetches; on success requestUserConfig restarts any polling loop
     * that is not already running.
     */
    public static void refreshUserConfig() {
        PreferenceUtils.remove(SGApplication.appContext, "OtherConfig.KEY_GET_USER_CONFIG_TIEM");
        requestUserConfig();
    }

    /**
     * Forces both red packet requests; each one still stamps its own day on success.
     */
    public static void refreshPacketConfig() {
        requestPacketConfig(true);
        requestRedPacketMoneyLimit(true);
    }

    public static void refreshGoldBeanConfig() {
        requestGoldBeanConfig(true);
    }

    /**
     * Resets the config stamps so the next refresh refetches them. The mall stamp and
     * CheckVersion_Time are not cleared here.
     */
    public static void clearConfigTimes() {
        PreferenceUtils.remove(SGApplication.appContext, "OtherConfig.KEY_GET_USER_CONFIG_TIEM");
        PreferenceUtils.remove(SGApplication.appContext, "OtherConfig.KEY_GET_PACKET_CONFIG_TIME");
        PreferenceUtils.remove(SGApplication.appContext, "OtherConfig.KEY_GET_REDPACKET_MONEY_LIMIT_TIME");
        PreferenceUtils.remove(SGApplication.appContext, "OtherConfig.KEY_GET_GOLDBEAN_CONFIG_TIME");
        PreferenceUtils.remove(SGApplication.appContext, "OtherConfig.KEY_GET_GROUP_CHAT_FUNCTION_CONFIG_TIME");
    }

    /**
     * Resets the stamps tied to the account's data; the per-user security keys written by
     * handlePasswdSetResponse stay in place.
     */
    public static void clearUserTimes() {
        PreferenceUtils.remove(SGApplication.appContext, "OtherConfig.KEY_IS_PASSWD_SET_TIME");
        PreferenceUtils.remove(SGApplication.appContext, "OtherConfig.KEY_GET_BLOCK_TIME");
        PreferenceUtils.remove(SGApplication.appContext, "OtherConfig.KEY_GET_GROUP_CONTACT_LIST_TIME");
        PreferenceUtils.remove(SGApplication.appContext, "OtherConfig.KEY_GET_SELF_USER_PROFILE_TIME");
        PreferenceUtils.remove(SGApplication.appContext, "OtherConfig.KEY_GET_FIND_ME_BY_PHONENUMBER_CONFIG");
    }

    // retries once a minute, at most five times, until today's request succeeded
    public static void startXmallConfigPolling() {
        // Reading the running loop's subscription makes a second call do nothing while a loop is
        // still active.
        Disposable disposable = getInstance().xmallDisposable;
        if (disposable == null || disposable.isDisposed()) {
            // intervalRange(0, 6, 0, 60 s) emits indices 0 to 5, the first one immediately.
            // Indices 0 to 4 may send a request, and index 5, or the first tick that finds today's
            // stamp, disposes the loop.
            Observable.intervalRange(0L, 6L, 0L, 60L, TimeUnit.SECONDS).observeOn(Schedulers.io())
                    .subscribe(new ConsumerObserver() {
                Disposable subscription;

                @Override
                public void onNext(Object o1) {
                    Long index = (Long) o1;
                    if (index.longValue() != 5L && ConfigRefresher.needRequestToday("KEY_GET_XLMALL_CONFIG_TIME")) {
                        ConfigRefresher.requestXmallConfig(false);
                    } else {
                        // Disposing from inside onNext stops the remaining ticks, and clearing the
                        // field lets the next start call create a new loop.
                        subscription.dispose();
                        ConfigRefresher.getInstance().xmallDisposable = null;
                    }
                }

                @Override
                public void onSubscribe(Disposable s) {
                    // onSubscribe runs before the first tick, so the subscription is in place when
                    // index 0 reaches onNext.
                    subscription = s;
                    ConfigRefresher.getInstance().xmallDisposable = s;
                }
            });
        }
    }

    /**
     * Same schedule and stop rule as startXmallConfigPolling, checked against the gold bean stamp.
     */
    public static void startGoldBeanConfigPolling() {
        Disposable disposable = getInstance().goldBeanDisposable;
        if (disposable == null || disposable.isDisposed()) {
            Observable.intervalRange(0L, 6L, 0L, 60L, TimeUnit.SECONDS).observeOn(Schedulers.io())
                    .subscribe(new ConsumerObserver() {
                Disposable subscription;

                @Override
                public void onNext(Object o1) {
                    Long index = (Long) o1;
                    if (index.longValue() != 5L && ConfigRefresher.needRequestToday("OtherConfig.KEY_GET_GOLDBEAN_CONFIG_TIME")) {
                        ConfigRefresher.requestGoldBeanConfig(false);
                    } else {
                        subscription.dispose();
                        ConfigRefresher.getInstance().goldBeanDisposable = null;
                    }
                }

                @Override
                public void onSubscribe(Disposable d) {
                    subscription = d;
                    ConfigRefresher.getInstance().goldBeanDisposable = d;
                }
            });
        }
    }

    /**
     * Keeps polling while either red packet key is due. Both requests are called, but each checks
     * its own key, so an already stamped one sends nothing.
     */
    private static void startPacketConfigPolling() {
        Disposable disposable = getInstance().packetDisposable;
        if (disposable == null || disposable.isDisposed()) {
            Observable.intervalRange(0L, 6L, 0L, 60L, TimeUnit.SECONDS).observeOn(Schedulers.io())
                    .subscribe(new ConsumerObserver() {
                Disposable subscription;

                @Override
                public void onNext(Object o1) {
                    Long index = (Long) o1;
                    if (index.longValue() != 5L && (ConfigRefresher.needRequestToday("OtherConfig.KEY_GET_PACKET_CONFIG_TIME")
                            || ConfigRefresher.needRequestToday("OtherConfig.KEY_GET_REDPACKET_MONEY_LIMIT_TIME"))) {
                        ConfigRefresher.requestPacketConfig(false);
                        ConfigRefresher.requestRedPacketMoneyLimit(false);
                    } else {
                        subscription.dispose();
                        ConfigRefresher.getInstance().packetDisposable = null;
                    }
                }

                @Override
                public void onSubscribe(Disposable d) {
                    subscription = d;
                    ConfigRefresher.getInstance().packetDisposable = d;
                }
            });
        }
    }

    /**
     * The first three calls each start their own asynchronous request without waiting on one
     * another; only requestDelayedConfigs spaces its requests out.
     */
    private static void refreshAllConfigs() {
        requestUserConfig();
        requestAlertConfig();
        requestSelfXianliaoId();
        requestDelayedConfigs();
    }

    // spreads the remaining requests one second apart
    private static void requestDelayedConfigs() {
        // delay emits on RxJava's computation scheduler, so the four calls run there roughly 1, 2,
        // 3 and 4 seconds after this call. The string only carries the timing through the chain.
        Observable.just("").delay(1L, TimeUnit.SECONDS).map(new Function<String, String>() {
            @Override
            public String apply(String s) throws Exception {
                ConfigRefresher.checkPasswdSet();
                return s;
            }
        }).delay(1L, TimeUnit.SECONDS).map(new Function<String, String>() {
            @Override
            public String apply(String s) throws Exception {
                ConfigRefresher.requestGroupChatFunctionConfig();
                return s;
            }
        }).delay(1L, TimeUnit.SECONDS).map(new Function<String, String>() {
            @Override
            public String apply(String s) throws Exception {
                ConfigRefresher.requestBlockList();
                return s;
            }
        }).delay(1L, TimeUnit.SECONDS).map(new Function<String, String>() {
            @Override
            public String apply(String s) throws Exception {
                ConfigRefresher.requestGroupContactList();
                return s;
            }
        }).subscribe();
    }

    /**
     * These getters read keys that saveUserConfig writes from the user config response.
     */
    public static String getRedPacketUrl() {
        return getUrl("redpacket.url", "redpacket.url.https");
    }

    public static String getGoldenBeanUrl() {
        return getUrl("goldenbean.url", "goldenbean.url.https");
    }

    public static String getRobotUrl() {
        return getUrl("robot.url", "robot.url.https");
    }

    public static String getOauth2Url() {
        return getUrl("oauth2.url", "oauth2.url.https");
    }

    public static String getGameUrl() {
        return getUrl("game.url", "game.url.https");
    }

    /**
     * Reads only the plain xmall.url key; there is no https variant or priority check for it.
     */
    public static String getXmallUrl() {
        return PreferenceUtils.get(SGApplication.appContext, "xmall.url", "");
    }

    // prefers the https url when https is enabled, otherwise the http one, each falling back to the other
    private static String getUrl(String httpKey, String httpsKey) {
        // Example: with https priority on and only the http key stored, the https read is empty
        // and the http URL is returned. With priority off and only the https key stored, the https
        // URL comes back as the fallback.
        String url;
        if (SocketManager.getInstance().isPriorityHttps()) {
            url = PreferenceUtils.get(SGApplication.appContext, httpsKey, "");
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        String httpUrl = PreferenceUtils.get(SGApplication.appContext, httpKey, "");
        url = !TextUtils.isEmpty(httpUrl) ? httpUrl : PreferenceUtils.get(SGApplication.appContext, httpsKey, "");
        return url;
    }

    /**
     * The static field is initialized when getInstance first touches Holder, under the JVM's
     * class-initialization lock.
     */
    static class Holder {
        static final ConfigRefresher INSTANCE = new ConfigRefresher();
    }
}
