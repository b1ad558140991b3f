// Stand-in for the red-packet/wallet SDK's com.velnetor.tools.utils.ScreenUtil.
package com.velnetor.tools.utils;

import android.content.Context;

public class ScreenUtil {

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
