// Stand-in for the wallet SDK's com.velnetor.walletlib.ui.GetDepositActivity, its screen for normal
// (not quick) withdrawal. The wallet's payment service is not available, so the stand-in only says
// so.
package com.velnetor.walletlib.ui;

import android.app.Activity;

import com.velnetor.tools.JrmfClient;
import com.velnetor.tools.utils.ToastUtil;

public final class GetDepositActivity {

    public static void start(Activity activity, int fromType) {
        ToastUtil.showToast(activity, JrmfClient.SERVICE_UNAVAILABLE);
    }
}
