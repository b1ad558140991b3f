/*
 * Sends a gold-bean request over HTTP and reports the outcome through a GoldBeanCallback. send
 * first writes the device id, session id and current uin onto the request. It then posts the
 * request's JSON to the configured gold-bean URL, using the request's constructor value as the
 * command id. The reply's own command id selects the parser in GoldenBeanMessageRegistry. A
 * request failure or a blank URL produces the same synthetic timeout response, so callers handle
 * both through one error path.
 */
package org.sydetix.dao.goldbean.net;

import android.text.TextUtils;

import org.sydetix.business.account.UserManager;
import org.sydetix.dao.calc.ConfigRefresher;
import org.sydetix.foundation.net.http.HttpServiceFactory;
import org.sydetix.foundation.net.http.bean.EncryptResponseBean;
import org.sydetix.foundation.net.http.support.BaseObserver;
import org.sydetix.foundation.utils.LogUtils;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ErrorCode;

public class GoldenBeanNetworkClient {

    public static void send(final XLGoldenBeanNetworkRequest request, final GoldBeanCallback delegate) {

        // Overwritten on every send, so any values the caller put in these three fields are
        // replaced.
        request.deviceId = SocketManager.getInstance().getDeviceId();
        request.sessionId = SocketManager.getInstance().getSessionId();
        request.uin = UserManager.getInstance().getCurrentUin();

        String URL = ConfigRefresher.getGoldenBeanUrl();
        // With a blank URL no request is made, and the callback runs at once on the caller's
        // thread with a timeout response.
        if (!TextUtils.isEmpty(URL)) {
            LogUtils.d("GoldBean Http\u00a0Request\u00a0\u00a0=====", "HttpOriginal 请求参数：" + request.toString());
            HttpServiceFactory.getInstance().createCmdService(URL, String.valueOf(request.getConstructor()))
                    .dispatchGb(request.toJSONString())
                    .compose(HttpServiceFactory.getInstance().ioToMainTransformer())
                    .subscribe(new BaseObserver<EncryptResponseBean>() {
                                   @Override
                                   protected void onSuccess(EncryptResponseBean encryptResponseBean) throws Exception {
                                       // The command id comes back as a string; a non-numeric
                                       // value makes parseInt throw NumberFormatException inside
                                       // onSuccess.
                                       int respCmdId = Integer.parseInt(encryptResponseBean.getCmdId());
                                       // The result can be null, as the log line below allows, and
                                       // that null goes to the delegate unchanged.
                                       XLGoldenBeanNetworkResponse response = GoldenBeanMessageRegistry.getInstance().parseResponse(respCmdId, encryptResponseBean.getResponse(), false);
                                       LogUtils.d("GoldBean Http\u00a0Request\u00a0\u00a0=====", "HttpOriginal 回包内容：" +
                                               "" + (response == null ? "" : response.toString()));
                                       delegate.onResponse(response);
                                   }

                                   @Override
                                   protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                                       LogUtils.d("GoldBean Http\u00a0Request\u00a0\u00a0=====", "HttpOriginal 回包内容：" + request.getClass().getSimpleName() + " 请求超时");
                                       // Every failure, network-related or not, is reported as a
                                       // timeout.
                                       delegate.onResponse(timeoutResponse());
                                   }
                               }
                    );

        } else {
            delegate.onResponse(timeoutResponse());
        }
    }

    /** Anonymous response with constructor 0 that carries only the SEND_TIMEOUT_ERR fields. */
    private static XLGoldenBeanNetworkResponse timeoutResponse() {
        XLGoldenBeanNetworkResponse timeoutResponse = new XLGoldenBeanNetworkResponse() {
            @Override
            public int getConstructor() {
                return 0;
            }
        };
        // Callers such as UserGiftActivity compare errorCode with SEND_TIMEOUT_ERR to show a
        // generic busy message.
        timeoutResponse.errorCode = ErrorCode.SEND_TIMEOUT_ERR.getErrorCode();
        timeoutResponse.errorMessage = ErrorCode.SEND_TIMEOUT_ERR.getErrorMessage();
        return timeoutResponse;
    }

}
