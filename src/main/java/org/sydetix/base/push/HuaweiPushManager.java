/*
 * Connects to Huawei Mobile Services and asks HMS for a push token, through one process-wide
 * instance. connect builds a fresh HuaweiApiClient and starts it. The client's onConnected
 * callback calls requestPushToken. requestPushToken either reconnects or asks HMS for the token
 * asynchronously. On connection failure or on a token error, PushUtil.updatePushToken("") is
 * called so the server can be told to drop the token. isHuaweiDevice is the check PushUtil uses to
 * pick this provider.
 */
package org.sydetix.base.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;

import org.sydetix.foundation.utils.DensityUtils;
import org.sydetix.foundation.utils.LogUtils;

public class HuaweiPushManager {
    private static final String TAG = HuaweiPushManager.class.getSimpleName();
    /**
     * Replaced on every connect call; the callbacks read this field rather than a captured client,
     * so after a reconnect they act on the newest client.
     */
    private HuaweiApiClient apiClient;

    private static HuaweiPushManager instance;

    private HuaweiPushManager() {
    }

    /**
     * Lazily creates the single instance, using a check, then a lock, then a second check, so two
     * threads racing on first use still share one object.
     */
    public static HuaweiPushManager getInstance() {
        if (null == instance) {
            synchronized (HuaweiPushManager.class) {
                if (null == instance) {
                    instance = new HuaweiPushManager();
                }
            }
        }
        return instance;
    }

    public void connect(Context context) {
        // Any connected earlier client is shut down first, so repeated connect calls such as a
        // PushUtil reset do not leave two HMS sessions open.
        disconnect();
        apiClient = new HuaweiApiClient.Builder(context).addApi(HuaweiPush.PUSH_API)
                //连接回调
                .addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected() {
                        LogUtils.info(TAG, "HuaweiApiClient 连接成功");
                        // Token retrieval always starts from a successful connection; this is the
                        // path connect relies on, since connect itself never asks for a token.
                        requestPushToken();
                    }

                    @Override
                    public void onConnectionSuspended(int i) {
                        //HMS连接中断，重新连接
                        LogUtils.debug(TAG, "HuaweiApiClient 连接断开");
                        // A suspended connection is retried on the current client.
                        if (apiClient != null) {
                            apiClient.connect();
                        }
                    }
                })
                //连接失败回调
                .addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        // Any connection failure clears the token (with an empty string), which
                        // PushUtil only sends to the server if a non-empty token was saved before.
                        LogUtils.info(TAG, "HuaweiApiClient连接失败，错误码：" + connectionResult.getErrorCode());
                        // 发生错误，清空token
                        PushUtil.updatePushToken("");
                        //判断是否是用户可修复的错误
                        if (HuaweiApiAvailability.getInstance().isUserResolvableError(connectionResult.getErrorCode())) {
                            connectionResult.getErrorCode();
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }
                    }
                })
                .build();
        // The connect call returns at once, and the outcome arrives later through the callbacks
        // registered above.
        apiClient.connect();
    }

    /**
     * 断开HMS连接
     */
    public void disconnect() {
        // Disconnect is only attempted when the client exists and is connected; a client that is
        // still connecting is left alone.
        if (apiClient != null && apiClient.isConnected()) {
            apiClient.disconnect();
        }
    }


    /**
     * 主动请求push token
     */
    public void requestPushToken() {
        //若HMS服务已连接成功，直接获取token，否则重新连接
        if (!apiClient.isConnected()) {
            // If the client is not connected, no token is requested here; a successful reconnect
            // reaches onConnected, which calls this method again.
            LogUtils.debug(TAG, "HuaweiApiClient未连接");
            apiClient.connect();
        } else {
            LogUtils.debug(TAG, "异步接口获取push token");
            //使用HUAWEI HMS SDK的HuaweiPush类的getToken接口异步获取push token
            PendingResult<TokenResult> tokenResult = HuaweiPush.HuaweiPushApi.getToken(apiClient);
            tokenResult.setResultCallback(new ResultCallback<TokenResult>() {
                @Override
                public void onResult(TokenResult result) {
                    handleTokenResult(result);
                }

                public void handleTokenResult(TokenResult result) {
                    // A return code of 0 counts as success and only logs; any other code clears
                    // the token on the server through PushUtil.
                    if (result.getTokenRes().getRetCode() == 0) {
                        LogUtils.info(TAG, "[Huawei] getToken success");
                    } else {
                        // 失败状态码处理
                        PushUtil.updatePushToken("");
                        LogUtils.info(TAG, "[Huawei] getToken fail");
                    }
                }
            });
        }
    }

    public static boolean isHuaweiDevice() {
        // The brand is lowercased before comparing, so "HUAWEI" and "Honor" both match; any other
        // brand returns false.
        String brand = DensityUtils.getBrand().toLowerCase();
        return brand.equals("huawei") || brand.equals("honor");
    }

}
