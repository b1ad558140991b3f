package org.sydetix.dao.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.Screens;
import org.sydetix.ServerApp;
import org.sydetix.base.LaunchFlow;
import org.sydetix.base.core.LockScreenBySafePsdActivity;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.money.MoneySession;
import org.telegram.net.SocketManager;

/**
 * Logged out by the app, and told why on the login screen: the account signed in on another phone; five wrong
 * security passwords; the owner froze the account (and a login is then refused).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ForcedLogoutTest.App.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class ForcedLogoutTest {
    static final String PHONE = "13800000181";
    static long uid;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uid = RememberedAccount.remember(this, PHONE, "Ivy", "secret1");
        }
    }

    @Test
    public void eachReasonShownAfterTheLogout() throws Exception {
        LoginActivity login = (LoginActivity) RememberedAccount.openPasswordScreen();
        RememberedAccount.logIn(login, "secret1");
        UserManager.getInstance().setSafePassword("135790"); // set on the security screen

        AppDriver.drain();
        AppDriver.idleUntil(() -> ServerApp.server.isOnline(uid), LaunchFlow.WAIT);
        String key = SocketManager.getInstance().getAuthKey();
        ServerApp.server.signInElsewhere(PHONE, "Xiaomi", "Mi 9");
        login = Screens.started(LoginActivity.class);
        assertFalse(UserManager.isLogin());
        assertTrue(Screens.dialogTexts().toString(),
                Screens.dialogTexts().contains(login.getString(R.string.SessionKilledTips, PHONE, "XiaomiMi 9")));

        AppDriver.drain();
        afterTheReconnect(key);
        RememberedAccount.logIn(login, "secret1");
        LockScreenBySafePsdActivity lock = Screens.started(LockScreenBySafePsdActivity.class);
        AppDriver.draw(lock);
        MoneySession.assertPasswordBoxReadable(lock.findViewById(R.id.edit_safe_psd));
        View content = lock.findViewById(android.R.id.content), background = lock.findViewById(R.id.img_bg);
        assertEquals(content.getWidth(), background.getWidth()); // the blurred app fills the screen behind the form
        assertEquals(content.getHeight(), background.getHeight());
        key = SocketManager.getInstance().getAuthKey();
        for (int i = 0; i < 5; i++) {
            AppDriver.typeOnKeypad(lock.findViewById(R.id.keyboard_view), "000000");
        }
        login = Screens.started(LoginActivity.class);
        assertFalse(UserManager.isLogin());
        assertTrue(Screens.dialogTexts().contains(login.getString(R.string.safe_psd_tip1)));

        AppDriver.drain();
        afterTheReconnect(key);
        RememberedAccount.logIn(login, "secret1");
        lock = Screens.started(LockScreenBySafePsdActivity.class);
        AppDriver.typeOnKeypad(lock.findViewById(R.id.keyboard_view), "135790");
        assertTrue(lock.isFinishing());

        AppDriver.idleUntil(() -> ServerApp.server.isOnline(uid), LaunchFlow.WAIT);
        key = SocketManager.getInstance().getAuthKey();
        ServerApp.server.selfFreeze(uid);
        login = Screens.started(LoginActivity.class);
        assertFalse(UserManager.isLogin());
        assertTrue(Screens.dialogTexts().contains(login.getString(R.string.freezing_logout_tip)));
        afterTheReconnect(key);
        LaunchFlow.type(login, R.id.et_login_confirm_pwd, "secret1");
        LaunchFlow.tap(login, R.id.btn_login_confirm_next);
        LoginActivity screen = login;
        AppDriver.idleUntil(() -> Screens.dialogTexts().contains(screen.getString(R.string.freezing_msg)), LaunchFlow.WAIT);
        assertFalse(UserManager.isLogin());
    }

    /**
     * A logout reconnects the app a second later (a new handshake, a new key) unless a reconnect check already pending
     * runs in its place; a login sent just before that reconnect is lost with the old connection. A user takes a few
     * seconds to type the password: by then the app has its new connection, or keeps the old one.
     */
    private static void afterTheReconnect(String oldKey) throws Exception {
        long typed = System.currentTimeMillis() + 5000;
        AppDriver.idleUntil(() -> System.currentTimeMillis() > typed || SocketManager.getInstance().isConnected()
                && !oldKey.equals(SocketManager.getInstance().getAuthKey()), LaunchFlow.WAIT);
    }
}
