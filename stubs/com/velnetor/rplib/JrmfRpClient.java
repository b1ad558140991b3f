// Stand-in for the red-packet SDK's com.velnetor.rplib.JrmfRpClient. The SDK's payment service is not
// available: no red packet is sent (nothing is paid, so no result comes back to the caller), none is
// grabbed, and its screens show JrmfClient.SERVICE_UNAVAILABLE instead.
package com.velnetor.rplib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.velnetor.rplib.bean.GrabRpBean;
import com.velnetor.rplib.utils.callback.GrabRpCallBack;
import com.velnetor.rplib.utils.callback.UpdateUserInfoCallBack;
import com.velnetor.tools.JrmfClient;
import com.velnetor.tools.utils.ToastUtil;

public class JrmfRpClient {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void sendSingleEnvelopeForResult(Activity activity, String targetId, String userId, String thirdToken,
            String userName, String userIcon, int requestCode) {
        ToastUtil.showToast(activity, JrmfClient.SERVICE_UNAVAILABLE);
    }

    public static void sendGroupEnvelopeForResult(Activity activity, String groupId, String userId, String thirdToken,
            int groupMemberCount, String userName, String userIcon, int requestCode) {
        ToastUtil.showToast(activity, JrmfClient.SERVICE_UNAVAILABLE);
    }

    public static void openSingleRp(Activity activity, String userId, String thirdToken, String userName, String userIcon,
            String envelopeId, GrabRpCallBack callBack) {
        notGrabbed(activity, callBack);
    }

    public static void openGroupRp(Activity activity, String userId, String thirdToken, String userName, String userIcon,
            String envelopeId, GrabRpCallBack callBack) {
        notGrabbed(activity, callBack);
    }

    public static void openRpDetail(Activity activity, String userId, String thirdToken, String envelopeId,
            String userName, String userIcon) {
        ToastUtil.showToast(activity, JrmfClient.SERVICE_UNAVAILABLE);
    }

    /** The profile cannot reach the service: the callback, if any, hears false. */
    public static void updateUserInfo(Activity activity, String userId, String thirdToken, String userName, String userIcon,
            final UpdateUserInfoCallBack callBack) {
        if (callBack != null) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    callBack.updateResult(false);
                }
            });
        }
    }

    private static void notGrabbed(Activity activity, final GrabRpCallBack callBack) {
        ToastUtil.showToast(activity, JrmfClient.SERVICE_UNAVAILABLE);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.grabRpResult(new GrabRpBean(false, -1));
            }
        });
    }
}
