// Stand-in for the red-packet/wallet SDK's com.velnetor.tools.utils.ToastUtil.
package com.velnetor.tools.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private static Toast current;

    public static void showToast(Context context, String message) {
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /** Replaces the toast on screen instead of queueing behind it. */
    public static void showNoWaitToast(Context context, String message) {
        if (current != null) {
            current.cancel();
        }
        current = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        current.show();
    }
}
