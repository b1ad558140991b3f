/*
 * Logs out from the settings screen and checks that the logout reaches both the server and the
 * client. The test signs in, confirms that the server has a session for the user, and taps log
 * out. It then confirms the dialog and takes the activity started from settings.
 */
package org.sydetix.dao.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.LaunchFlow;
import org.sydetix.base.MainActivity;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.login.LoginActivity;

/** Me tab → settings → log out → OK (on a phone that gives no IMEI): the server ends the session and the app is back on the login screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LogoutTest.App.class)
public class LogoutTest {
    static final String PHONE = "13800000042";
    static long uid;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uid = server.registerUser(PHONE, "86", "Dave");
        }
    }

    @Test
    public void logoutEndsSessionAndShowsLogin() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE);
        AppDriver.nextStarted(main, 5000); // the first-run guide over the main screen
        // Checked before logging out, so the false at the end shows that the logout ended the
        // session.
        assertTrue(ServerApp.server.hasSession(uid));

        AppDriver.openTab(main, 2);
        main.findViewById(R.id.lv_setting).performClick();
        Activity settings = LaunchFlow.next(main);
        assertEquals(SettingActivity.class, settings.getClass());
        settings.findViewById(R.id.btn_logout).performClick();
        // Idling lets the confirmation dialog show before the latest dialog is read.
        AppDriver.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();

        Activity loginScreen = LaunchFlow.next(settings);
        assertEquals(LoginActivity.class, loginScreen.getClass());
        assertFalse(UserManager.isLogin());
        assertFalse(ServerApp.server.hasSession(uid));
        // The login screen shows the last number, formatted with its country code and dashes.
        LaunchFlow.waitForText(loginScreen, "+86 138-0000-0042");
    }
}
