/*
 * Reads and writes single values in one private preferences file named "share_data", one static
 * method per type plus remove. Every method catches any exception and prints it, so a failure
 * never reaches the caller. A failing getter returns the default the caller passed in, and a
 * failing setter stores nothing. Setters use apply, so the new value is visible to later reads at
 * once while the disk write happens in the background.
 */
package org.sydetix.foundation.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {
    public static void putInt(Context context, String key, int value) {
        try {
            SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
            // Because apply returns before the write reaches disk, a process killed immediately
            // afterwards may lose the value.
            sp.edit().putInt(key, value).apply();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getInt(Context context, String key, int value) {
        try {
            SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
            // Returns the caller's default when the key is absent. If the key holds another type,
            // SharedPreferences throws ClassCastException; it is caught and the default is
            // returned.
            value = sp.getInt(key, value);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static void putLong(Context context, String key, long value) {
        try {
            SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
            sp.edit().putLong(key, value).apply();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static long getLong(Context context, String key, long value) {
        try {
            SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
            // If the key was stored with putInt, the read throws ClassCastException and the passed
            // default comes back instead of the number.
            value = sp.getLong(key, value);
        }catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    public static void putString(Context context, String key, String value) {
        try {
            SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
            sp.edit().putString(key, value).apply();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getString(Context context, String key, String value) {
        try {
            SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
            // A null default is allowed and comes back as null when the key is missing.
            value = sp.getString(key, value);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static void putBoolean(Context context, String key, boolean value) {
        try {
            SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
            sp.edit().putBoolean(key, value).apply();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean getBoolean(Context context, String key, boolean value) {
        try {
            SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
            // Same rule as the other getters: a missing key or a wrong stored type returns the
            // caller's default.
            value = sp.getBoolean(key, value);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static void remove(Context context, String key) {
        try {
            SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
            // Removing a key that does not exist changes nothing.
            sp.edit().remove(key).apply();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
