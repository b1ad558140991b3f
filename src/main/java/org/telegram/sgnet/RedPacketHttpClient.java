/*
 * Posts a red-packet request over HTTP and reports the outcome to a RedPacketCallback.
 * sendRedPacketRequest stamps the request with device, session and user ids. It then sends the
 * request's JSON to the configured red-packet URL, using its constructor as the command id, and
 * retries some network failures. The reply is parsed by its own command id through
 * RedPacketNetworkFactory and handed to the delegate; any path that yields no response gives the
 * delegate null.
 */
package org.telegram.sgnet;

import io.reactivex.functions.Predicate;

import android.accounts.NetworkErrorException;
import android.text.TextUtils;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import org.sydetix.business.account.UserManager;
import org.sydetix.dao.calc.ConfigRefresher;
import org.sydetix.foundation.net.http.HttpServiceFactory;
import org.sydetix.foundation.net.http.bean.EncryptResponseBean;
import org.sydetix.foundation.net.http.support.BaseObserver;
import org.sydetix.foundation.utils.LogUtils;
import org.telegram.net.SocketManager;

public class RedPacketHttpClient {

    public static void sendRedPacketRequest(final RedPacketNetworkRequest request, final RedPacketCallback delegate) {
        // The ids are written into the request before the URL check, so the caller's object is
        // changed even when nothing is sent.
        request.deviceId = SocketManager.getInstance().getDeviceId();
        request.sessionId = SocketManager.getInstance().getSessionId();
        request.uin = UserManager.getInstance().getCurrentUin();

        String URL = ConfigRefresher.getRedPacketUrl();
        // With no configured URL nothing is sent and the delegate gets a null response.
        if (TextUtils.isEmpty(URL)) {
            if (delegate != null) {
                delegate.onResponse(null);
            }
            return;
        }
        LogUtils.log("Http\u00a0Request\u00a0\u00a0=====", "HttpOriginal 请求参数：" + request.toString());

        // The constructor serves as the command id both for the service path and for the retry
        // rule in shouldRetry.
        final int cmdId = request.getConstructor();
        HttpServiceFactory.getInstance().createCmdService(URL, String.valueOf(cmdId))
                .dispatchRgw(request.toJSONString())
                .retry(2, new Predicate<Throwable>() {
                    @Override
                    public boolean test(Throwable throwable) throws Exception {
                        boolean shouldRetry = throwable instanceof ConnectException ||
                                throwable instanceof TimeoutException ||
                                throwable instanceof NetworkErrorException ||
                                throwable instanceof UnknownHostException;
                        if (shouldRetry) {
                            // Only the command ids listed in shouldRetry are retried; every other
                            // command fails on its first network error.
                            return shouldRetry(cmdId);
                        }
                        return false;
                    }
                })
                .compose(HttpServiceFactory.getInstance().ioToMainTransformer())
                .subscribe(new BaseObserver<EncryptResponseBean>() {
                    @Override
                    protected void onSuccess(EncryptResponseBean encryptResponseBean) throws Exception {
                        Integer respCmdId = Integer.parseInt(encryptResponseBean.getCmdId());
                        // The response is parsed by the command id the server returned, not the
                        // request's; a null result still reaches the delegate.
                        RedPacketNetworkResponse redPacketNetworkResponse = RedPacketNetworkFactory.getInstance().parseResponse(respCmdId, encryptResponseBean.getResponse());

                        if (redPacketNetworkResponse != null) {
                            LogUtils.log("Http\u00a0Request\u00a0\u00a0=====", "HttpOriginal 回包内容：" + redPacketNetworkResponse.toString());
                        } else {
                            LogUtils.log("Http\u00a0Request\u00a0\u00a0=====", "HttpOriginal 回包内容：" + "null");
                        }
                        if (delegate != null) {
                            delegate.onResponse(redPacketNetworkResponse);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        LogUtils.log("Http\u00a0Request\u00a0\u00a0=====", "HttpOriginal 回包内容：" + request.getClass().getSimpleName() + " 请求超时");
                        if (delegate != null) {
                            delegate.onResponse(null);
                        }
                    }
                });
    }

    // Commands that may be retried after a network error.
    private static boolean shouldRetry(int cmdId) {
        return cmdId == 805442308 || cmdId == 805442312 || cmdId == 805442309 ||
                cmdId == 805442310 || cmdId == 805442311;
    }
}
