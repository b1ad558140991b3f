/*
 * Sends an xmall request over HTTP and reports the outcome through a callback. send stamps
 * identity fields onto the request, reads the endpoint from preferences, and dispatches the
 * request's JSON under its command id. On success the message factory turns the reply into a typed
 * response, keyed by the reply's own command id. On failure an error-only response is built
 * instead, so both paths end in the same callback method.
 */
package org.sydetix.dao.dialogs.mall.net;

import android.text.TextUtils;

import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.UserManager;
import org.sydetix.foundation.net.http.HttpServiceFactory;
import org.sydetix.foundation.net.http.bean.EncryptResponseBean;
import org.sydetix.foundation.net.http.support.BaseObserver;
import org.sydetix.foundation.utils.LogUtils;
import org.sydetix.foundation.utils.PreferenceUtils;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ErrorCode;

public class XLXmallNetworkClient {

    /**
     * Overwrites uin, deviceId and sessionId on req, so values set by the caller are lost;
     * messageSeq is left as the caller set it.
     */
    public static void send(XLXmallNetworkRequest req, final XLXmallNetworkCallback callback) {
        req.deviceId = SocketManager.getInstance().getDeviceId();
        req.sessionId = SocketManager.getInstance().getSessionId();
        req.uin = UserManager.getInstance().getCurrentUin();
        // With no stored "xmall.url" the method returns before any network call, and the callback
        // is never invoked.
        String URL  = PreferenceUtils.getString(SGApplication.appContext,"xmall.url","");
        if(TextUtils.isEmpty(URL))
        {
            return;
        }
        // The command id is sent as the decimal text of getConstructor, e.g. 0x7001_1000 becomes
        // "1879117824".
        HttpServiceFactory.getInstance().createCmdService(URL,String.valueOf(req.getConstructor()))
                .dispatchXmall(req.toString())
                .compose(HttpServiceFactory.getInstance().ioToMainTransformer())
                .subscribe(new BaseObserver<EncryptResponseBean>() {
                    // The reply's command id, not the request's, selects which response type the
                    // factory builds.
                    @Override
                    protected void onSuccess(EncryptResponseBean encryptResponseBean) throws Exception {
                        Integer respCmdId = Integer.parseInt(encryptResponseBean.getCmdId());
                        XLXmallNetworkResponse xlXmallNetworkResponse = XLXmallNetworkMessageFactory.getInstance().deserialize(respCmdId,encryptResponseBean.getResponse(),false);
                        LogUtils.log("Http\u00a0Request\u00a0\u00a0=====", "HttpOriginal 回包内容：" + (xlXmallNetworkResponse == null ? "" :xlXmallNetworkResponse.toString()));
                        callback.onResponse(xlXmallNetworkResponse);
                    }

                    // Builds an anonymous response whose getConstructor returns 0 and whose only
                    // data is the error code and message.
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {
                        XLXmallNetworkResponse xmallNetworkResponse = new XLXmallNetworkResponse()
                        {

                            @Override
                            public int getConstructor() {
                                return  0;
                            }
                        };
                        xmallNetworkResponse.errorCode = ErrorCode.SEND_ERR.getErrorCode();
                        xmallNetworkResponse.errorMessage = "网络异常,请稍后再试";
                        callback.onResponse(xmallNetworkResponse);
                    }
                });

    }
}
