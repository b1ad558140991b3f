// Stand-in for the wallet SDK's com.velnetor.walletlib.ui.GetPwdActivity, its screen for resetting
// the pay password. The wallet's payment service is not available, so the stand-in only says so.
package com.velnetor.walletlib.ui;

import android.content.Context;

import com.velnetor.tools.JrmfClient;
import com.velnetor.tools.utils.ToastUtil;

public final class GetPwdActivity {

    public static void start(Context context, boolean fromPay) {
        ToastUtil.showToast(context, JrmfClient.SERVICE_UNAVAILABLE);
    }
}
