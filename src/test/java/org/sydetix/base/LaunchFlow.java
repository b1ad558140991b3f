package org.sydetix.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;

/** The app's screens as a user meets them: the launcher icon starts LaunchActivity, each screen starts the next. */
public final class LaunchFlow {
    public static final long WAIT = 30000;

    private LaunchFlow() {
    }

    /** Taps the launcher icon and returns the screen that LaunchActivity opens. */
    public static Activity openApp() throws Exception {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        return next(launch);
    }

    /** The screen this one starts next, created and shown as Android would. */
    public static Activity next(Activity from) throws Exception {
        return AppDriver.next(from, Activity.class);
    }

    /** The user allows what the login screens ask for (phone state, storage). */
    public static void grantLoginPermissions() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Taps the view with this id as a user does (AppDriver.click). */
    public static void tap(Activity activity, int id) throws InterruptedException {
        AppDriver.click(activity.findViewById(id));
    }

    /** On the SMS login screen: the phone number, "get code", the code the server sent, "next". */
    public static void signInBySms(Activity login, String phone) throws Exception {
        type(login, R.id.et_login_register_sms_phone, phone);
        tap(login, R.id.tv_login_register_sms_getcode);
        AppDriver.idleUntil(() -> ServerApp.server.lastSmsCode(phone) != null, WAIT);
        type(login, R.id.et_login_register_sms_code, ServerApp.server.lastSmsCode(phone));
        tap(login, R.id.btn_login_register_sms_next);
    }

    /** Waits until the screen shows the text. */
    public static void waitForText(Activity activity, String text) throws Exception {
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(activity).contains(text), WAIT);
    }
}
