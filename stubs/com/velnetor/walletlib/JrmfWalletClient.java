// Stand-in for the wallet SDK's com.velnetor.walletlib.JrmfWalletClient: keeps the user's wallet
// session and opens the wallet screen (MyWalletActivity).
package com.velnetor.walletlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velnetor.tools.utils.SPManager;
import com.velnetor.walletlib.ui.MyWalletActivity;

public class JrmfWalletClient {
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_THIRD_TOKEN = "thirdToken";

    public static void intentWallet(Activity activity, String userId, String thirdToken, String userName, String userIcon) {
        SPManager.getInstance().putString(activity, KEY_USER_ID, userId);
        SPManager.getInstance().putString(activity, KEY_THIRD_TOKEN, thirdToken);
        activity.startActivity(new Intent(activity, MyWalletActivity.class));
    }

    public static String getUserId(Context context) {
        return SPManager.getInstance().getString(context, KEY_USER_ID, "");
    }

    public static String getThirdToken(Context context) {
        return SPManager.getInstance().getString(context, KEY_THIRD_TOKEN, "");
    }
}
