package org.sydetix.dao.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.LaunchFlow;
import org.sydetix.base.MainActivity;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.login.model.LoginManager;
import org.telegram.net.SocketManager;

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
        Shadows.shadowOf(RuntimeEnvironment.application).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDriver.idleUntil(() -> SocketManager.getInstance().isConnected(), 20000);
        LoginManager.sendLoginCode(PHONE, "86").blockingFirst();
        BaseActivity login = Robolectric.buildActivity(BaseActivity.class).setup().get();
        LoginManager.loginBySmsCode(login, PHONE, "86", ServerApp.server.lastSmsCode(PHONE)).subscribe();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppDriver.nextStarted(login, 20000)).setup().get();
        AppDriver.nextStarted(main, 5000); // the first-run guide over the main screen

        ((TabLayout) main.findViewById(R.id.layout_tab)).getTabAt(2).select();
        AppDriver.idle();
        main.findViewById(R.id.lv_setting).performClick();
        Activity settings = LaunchFlow.next(main);
        settings.findViewById(R.id.lv_notification).performClick();
        Activity notifications = LaunchFlow.next(settings);
        Switch notify = notifications.findViewById(R.id.switch_notify);
        assertTrue(notify.isChecked());

        LaunchFlow.tap(notifications, R.id.lv_notify);
        AppDriver.idleUntil(() -> !notify.isChecked(), 20000);
        assertEquals(Boolean.TRUE, ServerApp.server.setting(uid, "globalMuteFlag"));
        assertFalse(notify.isChecked());
    }
}
