/*
 * Logs in a remembered account with its password. RememberedApp registers the user on the server,
 * persists it locally as the last account and sets its encrypted password. Unlike
 * RememberedAccount.openPasswordScreen, the test sets no IMEI before opening the app. The login
 * screen must show the number grouped, accept the password and open the main screen as that user.
 */
package org.sydetix.dao.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.LaunchFlow;
import org.sydetix.base.MainActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.UserManager;
import org.sydetix.foundation.cryptography.CryptoUtils;
import org.sydetix.foundation.db.greendao.bean.User;

/** The remembered account (its number grouped) logs in with its password on a phone that gives no IMEI: the main screen opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PasswordLoginTest.RememberedApp.class)
public class PasswordLoginTest {
    static final String PHONE = "13800000003";

    /** The app after a logout: logged out, the last account remembered; the server knows its password. */
    public static class RememberedApp extends ServerApp {
        @Override
        protected void beforeStart() {
            // Set before persistUser, because beforeStart runs ahead of the rest of the app's
            // startup here.
            SGApplication.appContext = this;
            User user = new User();
            user.uin = server.registerUser(PHONE, "86", "Carol");
            user.nickName = "Carol";
            user.phone = PHONE;
            user.langCode = "86";
            UserManager.persistUser(user);
            // The server holds the password in its encrypted form, the same form
            // ForgetPasswordFlow compares against.
            server.setPassword(PHONE, CryptoUtils.encrypt("secret1"));
        }
    }

    @Test
    public void rememberedAccountLogsInWithItsPassword() throws Exception {
        LaunchFlow.grantLoginPermissions();
        Activity login = LaunchFlow.openApp();
        assertEquals(LoginActivity.class, login.getClass());
        // The eleven digits show grouped 3-4-4 after the +86 code.
        assertTrue(AppDriver.visibleTexts(login).contains("+86 138-0000-0003")); // the remembered number, grouped
        LaunchFlow.type(login, R.id.et_login_confirm_pwd, "secret1");
        LaunchFlow.tap(login, R.id.btn_login_confirm_next);

        Activity main = LaunchFlow.next(login);
        assertEquals(MainActivity.class, main.getClass());
        LaunchFlow.waitForText(main, "Carol");
        assertTrue(UserManager.isLogin());
        // The logged-in uin must be the id the server gave this number.
        assertEquals(ServerApp.server.uidOf(PHONE), UserManager.getInstance().getCurrentUin());
    }
}
