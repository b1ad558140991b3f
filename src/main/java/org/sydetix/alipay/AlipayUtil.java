/*
 * Wraps Alipay SDK calls and the app's red-packet server requests into RxJava streams for payment,
 * authorization and account lookup. Most methods return an Observable whose subscribe runs on the
 * io scheduler, sends one request through RedPacketHttpClient and forwards the callback's response
 * to the emitter, often replacing a null response with one that carries NETWORK_ERROR.
 * Authorization runs as a chain: fetch auth info from the server, run the SDK's AuthTask, check
 * the status, then upload the auth code and the Alipay user id. UserManager caches the authorized
 * flag and the user name so that repeat checks can skip the network.
 */
package org.sydetix.alipay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.UserManager;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.foundation.net.NetworkUtils;
import org.sydetix.foundation.utils.LogUtils;
import org.telegram.messenger.AppConstants;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.RedPacketCallback;
import org.telegram.sgnet.RedPacketHttpClient;
import org.telegram.sgnet.RedPacketNetworkRequest;
import org.telegram.sgnet.RedPacketNetworkResponse;

/**
 * 支付宝支付工具类
 */
public class AlipayUtil {

    private static final String TAG = "AlipayUtil";

    /**
     * 已经授权
     */
    private static final String ALIPAY_AUTHORIZED = "200";

    /**
     * The status the SDK reports for a completed payment; handlePayResult compares against it, and
     * isAuthorized checks the same literal.
     */
    private static final String ALIPAY_PAY_SUCCESS = "9000";

    /**
     * 发起支付宝支付，耗时操作，请异步处理
     *
     * @param orderInfo 支付宝支付订单信息
     * @param activity  支付过程中需要的activity参数
     * @return 是否支付成功
     */
    public static Observable<Boolean> pay(final String orderInfo, final Activity activity) {
        // payV2 is a long-running SDK call, so it runs inside subscribe, which subscribeOn(io)
        // moves off the calling thread; the caller picks the thread that observes the Boolean.
        return Observable.create(new ObservableOnSubscribe<PayResult>() {
            @Override
            public void subscribe(ObservableEmitter<PayResult> emitter) throws Exception {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                LogUtils.debug(TAG, "msg map=" + result.toString());
                emitter.onNext(new PayResult(result));
            }
        }).map(new Function<PayResult, Boolean>() {
            @Override
            public Boolean apply(PayResult payResult) throws Exception {
                return handlePayResult(payResult);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 处理支付结果：支付结果码为9000，则代表支付成功
     * @param payResult 支付操作结果
     * @return 支付结果，true代表支付成功，否则为支付失败
     */
    private static Boolean handlePayResult(PayResult payResult) {
        // TextUtils.equals tolerates null, so a missing status yields false, like any status other
        // than the success code.
        Boolean result = null;
        payResult.getResult();
        String resultStatus = payResult.getResultStatus();

        if (TextUtils.equals(resultStatus, ALIPAY_PAY_SUCCESS)) {
            LogUtils.info(TAG, "支付成功");
            result = true;
        } else {
            // 其他状态值则为支付失败
            LogUtils.info(TAG, "支付失败");
            result = false;
        }
        return result;
    }

    /**
     * Both checks must pass: a result code of 200 with any other status still counts as not
     * authorized.
     */
    public static final boolean isAuthorized(AuthResult result) {
        boolean isAuthorized = false;
        String resultStatus = result.getResultStatus();

        // 判断resultStatus 为9000且result_code为200则证明授权成功
        if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(result.getResultCode(),
                ALIPAY_AUTHORIZED)) {
            isAuthorized = true;
        }

        return isAuthorized;
    }

    /**
     * 是否已经授权过
     */
    public static Observable<RedPacketNetworkResponse> checkAlipayAuthSet(final boolean... refresh) {
        // refresh is optional and only its first element is read. With no argument, or with false,
        // a cached true flag is trusted; with true, the server is always asked. A cached false
        // never short-circuits, so users without authorization are rechecked each time.
        return Observable.create(new ObservableOnSubscribe<RedPacketNetworkResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<RedPacketNetworkResponse> emitter) throws Exception {
                boolean forceRequest = false;
                if (refresh != null && refresh.length != 0) {
                    forceRequest = refresh[0];
                }
                // 不强制刷新支付宝授权状态，用户已经授权过了，则直接返回结果
                if (!forceRequest && UserManager.getInstance().isAlipayAuthSet()) {
                    // The answer is built locally with errorCode 0, so callers handle the cached
                    // path and the network path the same way.
                    RedPacketNetworkResponse.IsAlipayAuthSetResp resp = new RedPacketNetworkResponse.IsAlipayAuthSetResp();
                    resp.errorCode = 0;
                    resp.isAlipayAuthSet = true;
                    emitter.onNext(resp);
                } else {
                    RedPacketNetworkRequest.IsAlipayAuthSetReq req = new RedPacketNetworkRequest.IsAlipayAuthSetReq();
                    RedPacketHttpClient.sendRedPacketRequest(req, new RedPacketCallback() {
                        @Override
                        public void onResponse(RedPacketNetworkResponse networkResponse) {
                            // A null response becomes a NETWORK_ERROR response, so subscribers
                            // always receive an object and can branch on errorCode.
                            if (networkResponse == null) {
                                networkResponse = new RedPacketNetworkResponse.IsAlipayAuthSetResp();
                                networkResponse.errorCode = AppConstants.NETWORK_ERROR;
                            }
                            // Only successful replies update the cache, and they store false as
                            // well as true.
                            if (networkResponse.errorCode == 0) {
                                RedPacketNetworkResponse.IsAlipayAuthSetResp resp = (RedPacketNetworkResponse.IsAlipayAuthSetResp) networkResponse;
                                UserManager.getInstance().setAlipayAuthSet(resp.isAlipayAuthSet);
                            }
                            emitter.onNext(networkResponse);
                        }
                    });
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 获取授权信息 activity：支付宝授权需要
     */
    public static void authorize(final BaseActivity context,  final Runnable successCallback) {
        // The chain crosses threads. The auth-info request runs on io, and bindUntilEvent(DESTROY)
        // drops the stream when the activity is destroyed. The SDK authorization then runs on io,
        // and updateAuthCode is called on the main thread. Any error only hides the loading
        // indicator.
        Observable.create(new ObservableOnSubscribe<RedPacketNetworkResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<RedPacketNetworkResponse> emitter) throws Exception {
                RedPacketNetworkRequest.BuildAlipayAuthInfoReq req = new RedPacketNetworkRequest.BuildAlipayAuthInfoReq();
                // The auth info that the SDK needs is built by the server, not locally.
                RedPacketHttpClient.sendRedPacketRequest(req, new RedPacketCallback() {
                    @Override
                    public void onResponse(RedPacketNetworkResponse networkResponse) {
                        // 避免返回的响应为空
                        if (networkResponse == null) {
                            networkResponse = new RedPacketNetworkResponse.BuildAlipayAuthInfoResp();
                            networkResponse.errorCode = AppConstants.NETWORK_ERROR;
                        }
                        emitter.onNext(networkResponse);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).compose(context.<RedPacketNetworkResponse>bindUntilEvent(ActivityEvent.DESTROY))
        .observeOn(Schedulers.io()).map(new Function() {
            public AuthResult toAuthResult(RedPacketNetworkResponse response) throws Exception {
                return doAuth(response, context);
            }

            // 授权失败时返回null，由错误回调结束流程
            @Override
            public Object apply(Object response) throws Exception {
                // The raw Function and Consumer types receive Object, so each apply and accept
                // casts to the concrete type before delegating to its typed helper.
                return toAuthResult((RedPacketNetworkResponse) response);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            public void handleAuthResult(AuthResult authResult) throws Exception {
                updateAuthCode(authResult, context, successCallback);
            }

            @Override
            public void accept(Object authResult) throws Exception {
                handleAuthResult((AuthResult) authResult);
            }
        }, new Consumer<Throwable>() {
            public void handleError(Throwable throwable) throws Exception {
                // The message is empty, so only the loading indicator is hidden and no toast
                // appears.
                finishWithMessage(context, "");
            }

            @Override
            public void accept(Throwable throwable) throws Exception {
                handleError(throwable);
            }
        });
    }

    /**
     * Returns null unless four things hold: the activity is alive, its loading indicator is still
     * showing, the server reply succeeded, and isAuthorized accepts the SDK result. A dismissed
     * loading indicator therefore skips the SDK call entirely.
     */
    private static AuthResult doAuth(RedPacketNetworkResponse networkResponse, BaseActivity context) {
        AuthResult authResult = null;
        // 验证当前context是否能够使用
        if (context != null && !context.isFinishing() && context.isLoadingShowing()) {
            if (networkResponse.errorCode == 0) {
                // The cast relies on a successful reply to this request being a
                // BuildAlipayAuthInfoResp.
                RedPacketNetworkResponse.BuildAlipayAuthInfoResp buildAlipayAuthInfoResp = (RedPacketNetworkResponse.BuildAlipayAuthInfoResp) networkResponse;
                AuthTask authTask = new AuthTask(context);
                // authV2 runs the SDK authorization with the server-built auth info and returns
                // its result as a map.
                Map<String, String> result = authTask.authV2(buildAlipayAuthInfoResp.authInfo, true);

                authResult = new AuthResult(result, true);

                // 判断是否成功授权
                if (!isAuthorized(authResult)) {
                    authResult = null;
                }
            }
        }

        return authResult;
    }


    /**
     * Uploads the Alipay user id and auth code from a successful authorization; when the activity
     * is finishing or its loading indicator is hidden, nothing is sent and no callback runs.
     * successCallback is optional and runs only on a server reply with errorCode 0; a null or
     * failed reply hides the loading indicator instead.
     */
    private static void updateAuthCode(AuthResult authResult, final BaseActivity context, final Runnable successCallback) {
        // 验证当前context是否能够使用
        if (context != null && !context.isFinishing() && context.isLoadingShowing()) {
            RedPacketNetworkRequest.UpdateAlipayAuthCodeAndUserIdReq updateAlipayAuthInfoReq = new RedPacketNetworkRequest.UpdateAlipayAuthCodeAndUserIdReq();
            // 获取用户的支付宝id
            updateAlipayAuthInfoReq.alipay_user_id = authResult.getAlipayUserId();
            // 获取授权码
            updateAlipayAuthInfoReq.alipay_auth_code = authResult.getAuthCode();
            RedPacketHttpClient.sendRedPacketRequest(updateAlipayAuthInfoReq, new RedPacketCallback() {
                @Override
                public void onResponse(RedPacketNetworkResponse networkResponse) {
                    if (networkResponse != null && networkResponse.errorCode == 0) {
                        // 标记授权成功
                        if (successCallback != null) {
                            successCallback.run();
                        }
                    } else {
                        // 授权失败, 终止流程
                        finishWithMessage(context, "");
                    }
                }
            });
        }
    }


    /**
     * 更新收款人账号
     * @param payee_logon_id 收款人账号（收款人支付宝登录账号）
     */
    public static Observable<RedPacketNetworkResponse> updatePayeeLogonId(final String payee_logon_id) {

        // Emits the server reply as received, with no null substitution and no errorCode check.
        return Observable.create(new ObservableOnSubscribe<RedPacketNetworkResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<RedPacketNetworkResponse> emitter) throws Exception {
                RedPacketNetworkRequest.UpdatePayeeLogonIdReq updatePayeeLogonIdReq = new RedPacketNetworkRequest.UpdatePayeeLogonIdReq();
                updatePayeeLogonIdReq.payee_logon_id = payee_logon_id;

                RedPacketHttpClient.sendRedPacketRequest(updatePayeeLogonIdReq, new RedPacketCallback() {
                    @Override
                    public void onResponse(RedPacketNetworkResponse networkResponse) {
                        emitter.onNext(networkResponse);
                    }
                });
            }
        }).subscribeOn(Schedulers.io());

    }

    /**
     * A null context skips the hiding step, and only a non-empty message shows a short toast.
     */
    private static void finishWithMessage(BaseActivity context, String message) {
        // 如果有残留的activity实例，所以对activity的实例进行检测
        if (context != null) {
            if (context.isLoadingShowing()) {
                context.hideLoading();
            }
        }
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 创建支付宝支付订单信息，耗时操作，请异步处理
     *
     * @param orderType  支付宝支付订单类型
     * @param order_title 支付宝支付订单标题
     * @param amount     支付金额
     * @param orderJson  支付宝支付其他订单信息
     * @return 支付宝支付签名信息
     */
    public static Observable<RedPacketNetworkResponse> buildAlipayOrderInfo(final int orderType, final String order_title,
                                                                            final long amount, final String orderJson) {
        // Fills the order request with the caller's type, title, amount and extra JSON, plus the
        // current network type read from the application context.
        return Observable.create(new ObservableOnSubscribe<RedPacketNetworkResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<RedPacketNetworkResponse> emitter) throws Exception {
                RedPacketNetworkRequest.BuildAlipayOrderInfoReq req = new RedPacketNetworkRequest.BuildAlipayOrderInfoReq();
                req.order_type = orderType;
                req.order_title = order_title;
                req.amount = amount;
                req.networkType = NetworkUtils.getNetworkType(SGApplication.appContext);
                req.orderJson = orderJson;
                RedPacketHttpClient.sendRedPacketRequest(req, new RedPacketCallback() {
                    @Override
                    public void onResponse(RedPacketNetworkResponse networkResponse) {
                        // A null reply becomes a NETWORK_ERROR response, as in the other request
                        // wrappers.
                        if (networkResponse == null) {
                            networkResponse = new RedPacketNetworkResponse.BuildAlipayOrderInfoResp();
                            networkResponse.errorCode = AppConstants.NETWORK_ERROR;
                        }
                        emitter.onNext(networkResponse);
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }


    /**
     * Shows a confirm dialog with no title, the localized revoked-authorization text and an OK
     * button; the last argument is null.
     */
    public static void showRevokedTip(BaseActivity activity) {
        activity.showConfirmDialog("", LocaleController.getString("AlreadyRevokeAlipayTip", R.string.AlreadyRevokeAlipayTip),
                LocaleController.getString("OK", R.string.OK), null);
    }

    /**
     * 根据支付宝用户id获取用户支付宝账号
     */
    public static Observable<String> getAlipayUserName(final String alipayUserId) {
        // Resolves in one of three ways. An empty id emits an empty string at once. A cached name
        // is emitted when the UserConfig holds the same non-empty id and a non-empty name.
        // Otherwise the server is asked; for example, cached id A with a request for B goes to the
        // server.
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                if (TextUtils.isEmpty(alipayUserId)) {
                    // 参数错误，直接返回
                    emitter.onNext("");
                } else {
                    UserConfig userConfig = UserManager.getInstance().getUserConfig();
                    if (userConfig != null && !TextUtils.isEmpty(userConfig.alipayUserId)
                            && userConfig.alipayUserId.equals(alipayUserId)
                            && !TextUtils.isEmpty(userConfig.alipayUserName)) {
                        emitter.onNext(userConfig.alipayUserName);
                    } else {
                        RedPacketNetworkRequest.GetAlipayLogonIdByAlipayUserIdReq getAlipayAccountByAlipayUserId = new RedPacketNetworkRequest.GetAlipayLogonIdByAlipayUserIdReq();
                        getAlipayAccountByAlipayUserId.alipay_user_id = alipayUserId;
                        RedPacketHttpClient.sendRedPacketRequest(getAlipayAccountByAlipayUserId, new RedPacketCallback() {
                            @Override
                            public void onResponse(RedPacketNetworkResponse networkResponse) {
                                // A failure, a null reply or an empty logon id emits an empty
                                // string; only a non-empty result is written into the current
                                // UserConfig, replacing its id and name for later lookups.
                                String alipayUserName = "";
                                if (networkResponse != null && networkResponse.errorCode == 0) {
                                    RedPacketNetworkResponse.GetAlipayLogonIdByAlipayUserIdResp getAlipayAccountByAlipayUserIdResp = (RedPacketNetworkResponse.GetAlipayLogonIdByAlipayUserIdResp) networkResponse;
                                    String alipayLogonId = getAlipayAccountByAlipayUserIdResp.alipay_logon_id;
                                    // 更新本地支付宝用户名
                                    if (!TextUtils.isEmpty(alipayLogonId)) {
                                        alipayUserName = alipayLogonId;
                                        UserConfig userConfig = UserManager.getInstance().getUserConfig();
                                        if (userConfig != null) {
                                            userConfig.alipayUserId = alipayUserId;
                                            userConfig.alipayUserName = alipayUserName;
                                        }
                                    }
                                }

                                emitter.onNext(alipayUserName);
                            }
                        });
                    }
                }
            }
        }).subscribeOn(Schedulers.io());
    }


    /**
     * 打开支付宝
     */
    public static void openAlipay(Context context) {
        // An exception while getting or starting the app's launch intent falls back to opening the
        // web page through ACTION_VIEW.
        try {
            String packageName = "com.eg.android.AlipayGphone";
            final Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            context.startActivity(intent);
        } catch (Exception e) {
            // 支付宝未安装，则跳转到支付宝官网
            String url = "https://ds.alipay.com/?from=mobileweb";
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        }
    }
}
