// Stand-in for the wallet SDK's com.velnetor.walletlib.ui.SetPayPwdActivity, its screen for setting
// the pay password. The wallet's payment service is not available, so the stand-in only says so.
package com.velnetor.walletlib.ui;

import android.content.Context;

import com.velnetor.tools.JrmfClient;
import com.velnetor.tools.utils.ToastUtil;

public final class SetPayPwdActivity {

    public static void start(Context context, int fromKey) {
        ToastUtil.showToast(context, JrmfClient.SERVICE_UNAVAILABLE);
    }
}
