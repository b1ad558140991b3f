/*
 * Turns off the "new message notifications" switch and checks the server. The test opens
 * notifications through settings and checks that the switch starts on. It then taps the row and
 * waits for the switch to turn off. After that the server must hold a global mute setting of TRUE
 * for the user.
 */
package org.sydetix.dao.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.LaunchFlow;
import org.sydetix.base.MainActivity;

/** Me tab → settings → notifications → "new message notifications" off: the server stores the global mute. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NotificationSettingTest.App.class)
public class NotificationSettingTest {
    static final String PHONE = "13800000044";
    static long uid;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uid = server.registerUser(PHONE, "86", "Frank");
        }
    }

    @Test
    public void muteAllStoredOnServer() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE);
        AppDriver.nextStarted(main, 5000); // the first-run guide over the main screen

        AppDriver.openTab(main, 2);
        main.findViewById(R.id.lv_setting).performClick();
        Activity settings = LaunchFlow.next(main);
        settings.findViewById(R.id.lv_notification).performClick();
        Activity notifications = LaunchFlow.next(settings);
        Switch notify = notifications.findViewById(R.id.switch_notify);
        // Notifications start on for a newly registered user.
        assertTrue(notify.isChecked());

        // The row is tapped, not the switch itself.
        LaunchFlow.tap(notifications, R.id.lv_notify);
        AppDriver.idleUntil(() -> !notify.isChecked(), 20000);
        // The setting is read under the key globalMuteFlag, and only Boolean.TRUE passes.
        assertEquals(Boolean.TRUE, ServerApp.server.setting(uid, "globalMuteFlag"));
        assertFalse(notify.isChecked());
    }
}
