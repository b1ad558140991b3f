package org.sydetix.dao.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.LaunchFlow;
import org.sydetix.base.MainActivity;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.login.LoginActivity;
import org.sydetix.dao.login.model.LoginManager;
import org.telegram.net.SocketManager;

/** Me tab → settings → log out → OK: the server ends the session and the app is back on the login screen. */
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
        Shadows.shadowOf(RuntimeEnvironment.application).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Shadows.shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setImei("867530912345679");
        AppDriver.idleUntil(() -> SocketManager.getInstance().isConnected(), 20000);
        LoginManager.sendLoginCode(PHONE, "86").blockingFirst();
        BaseActivity login = Robolectric.buildActivity(BaseActivity.class).setup().get();
        LoginManager.loginBySmsCode(login, PHONE, "86", ServerApp.server.lastSmsCode(PHONE)).subscribe();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppDriver.nextStarted(login, 20000)).setup().get();
        AppDriver.nextStarted(main, 5000); // the first-run guide over the main screen
        assertTrue(ServerApp.server.hasSession(uid));

        ((TabLayout) main.findViewById(R.id.layout_tab)).getTabAt(2).select();
        AppDriver.idle();
        main.findViewById(R.id.lv_setting).performClick();
        Activity settings = LaunchFlow.next(main);
        assertEquals(SettingActivity.class, settings.getClass());
        settings.findViewById(R.id.btn_logout).performClick();
        AppDriver.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();

        Activity loginScreen = LaunchFlow.next(settings);
        assertEquals(LoginActivity.class, loginScreen.getClass());
        assertFalse(UserManager.isLogin());
        assertFalse(ServerApp.server.hasSession(uid));
        LaunchFlow.waitForText(loginScreen, "+86 " + PHONE);
    }
}
