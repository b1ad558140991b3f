// Stand-in for the red-packet/wallet SDK's com.velnetor.tools.utils.SPManager: the SDK's own
// preferences.
package com.velnetor.tools.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPManager {
    private static final SPManager INSTANCE = new SPManager();

    public static SPManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jrmf_sdk", Context.MODE_PRIVATE);
    }

    public int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
