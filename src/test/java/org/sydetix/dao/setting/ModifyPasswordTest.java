/*
 * Changes the login password from the security screen. beforeStart stores an encrypted old
 * password. The test signs in, waits until the client reports a password, and opens the modify
 * screen through settings and security. It types the old password once and the new one twice, then
 * confirms. Success means the server holds the encrypted new password and a ToastDialog is
 * showing.
 */
package org.sydetix.dao.setting;

import static org.junit.Assert.assertEquals;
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
import org.sydetix.dao.setting.util.ToastDialog;
import org.sydetix.foundation.cryptography.CryptoUtils;

/** Me tab → settings → security → login password: old and new password typed, the server holds the new one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModifyPasswordTest.App.class)
public class ModifyPasswordTest {
    static final String PHONE = "13800000043";
    static long uid;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uid = server.registerUser(PHONE, "86", "Erin");
            server.setPassword(PHONE, CryptoUtils.encrypt("oldpass1"));
        }
    }

    @Test
    public void newPasswordStoredOnServer() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE);
        AppDriver.nextStarted(main, 5000); // the first-run guide over the main screen
        AppDriver.idleUntil(() -> UserManager.getInstance().getUserConfig().loginPwd, 20000);

        AppDriver.openTab(main, 2);
        main.findViewById(R.id.lv_setting).performClick();
        Activity settings = LaunchFlow.next(main);
        settings.findViewById(R.id.lv_security).performClick();
        Activity security = LaunchFlow.next(settings);
        security.findViewById(R.id.lv_set_psd).performClick();
        Activity modify = LaunchFlow.next(security);
        // Confirms that the lv_set_psd row opens the modify screen when a password is set.
        assertEquals(ModifyPasswordActivity.class, modify.getClass());

        LaunchFlow.type(modify, R.id.et_modify_password_oldpwd, "oldpass1");
        LaunchFlow.type(modify, R.id.et_modify_password_newpwd, "newpass2");
        // The second new-password field must match the first.
        LaunchFlow.type(modify, R.id.et_modify_password_newpwd2, "newpass2");
        LaunchFlow.tap(modify, R.id.btn_modify_password_confirm);
        // The server holds encrypted values, so the new password is compared in the form
        // CryptoUtils.encrypt gives.
        AppDriver.idleUntil(() -> CryptoUtils.encrypt("newpass2").equals(ServerApp.server.password(uid)), 20000);
        // The confirmation is a ToastDialog, so the latest dialog's class is checked, not a toast.
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ToastDialog, 10000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
