package org.sydetix.foundation.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static helpers over the single private preferences file "share_data". Every call catches and
 * logs its exception, so a write can fail silently and a read falls back to the caller's value.
 */
public class SharedPrefs {
    public static void putInt(Context context, String k, int v) {
        try {
            SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
            // apply() updates the in-memory copy at once and writes to disk in the background.
            sp.edit().putInt(k, v).apply();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getInt(Context context, String k, int v) {
        try {
            SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
            // The third argument is the default. It is returned when the key is missing or the
            // read throws.
            v = sp.getInt(k, v);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    public static void putLong(Context context, String k, long v) {
        try {
            SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
            sp.edit().putLong(k, v).apply();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static long getLong(Context context, String k, long v) {
        try {
            SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
            // If the key holds a value of another type, getLong throws ClassCastException, which
            // is caught here, so the default comes back.
            v = sp.getLong(k, v);
        }catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }

    public static void putString(Context context, String k, String v) {
        try {
            SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
            sp.edit().putString(k, v).apply();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getString(Context context, String k, String v) {
        try {
            SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
            v = sp.getString(k, v);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    public static void putBoolean(Context context, String k, boolean v) {
        try {
            SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
            sp.edit().putBoolean(k, v).apply();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean getBoolean(Context context, String k, boolean v) {
        try {
            SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
            v = sp.getBoolean(k, v);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Removing a key that isn't there does nothing.
     */
    public static void remove(Context context, String k) {
        try {
            SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
            sp.edit().remove(k).apply();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
