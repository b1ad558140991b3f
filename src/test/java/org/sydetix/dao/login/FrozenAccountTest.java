/*
 * Freezes a signed-in account for 7 days on the server. The app must log out and show
 * Account_Locked with that count. After the dialog is dismissed, a fresh login with the right
 * password must bring back the same message and stay logged out.
 */
package org.sydetix.dao.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.Screens;
import org.sydetix.ServerApp;
import org.sydetix.base.LaunchFlow;
import org.sydetix.business.account.UserManager;

/** The service freezes a signed-in account for 7 days: the app logs out and says so, and a login is refused with the same words. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrozenAccountTest.App.class)
public class FrozenAccountTest {
    static final String PHONE = "13800000182";
    static long uid;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uid = RememberedAccount.remember(this, PHONE, "Jon", "secret1");
        }
    }

    @Test
    public void frozenAccountLoggedOutAndRefused() throws Exception {
        LoginActivity login = (LoginActivity) RememberedAccount.openPasswordScreen();
        RememberedAccount.logIn(login, "secret1");

        AppDriver.drain();
        // The 7 days reappear as the string "7" formatted into the expected message.
        ServerApp.server.freeze(uid, 7);
        LoginActivity loggedOut = Screens.started(LoginActivity.class);
        assertFalse(UserManager.isLogin());
        String locked = loggedOut.getString(R.string.Account_Locked, "7");
        assertTrue(Screens.dialogTexts().toString(), Screens.dialogTexts().contains(locked));

        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        AppDriver.idle();
        // No dialog may remain after the confirm button is clicked.
        assertTrue(Screens.dialogTexts().isEmpty());
        LaunchFlow.type(loggedOut, R.id.et_login_confirm_pwd, "secret1");
        LaunchFlow.tap(loggedOut, R.id.btn_login_confirm_next);
        // Both conditions must hold together: the message shows and the user is still not logged
        // in.
        AppDriver.idleUntil(() -> Screens.dialogTexts().contains(locked) && !UserManager.isLogin(), LaunchFlow.WAIT);
    }
}
