/*
 * Registers a number the server has never seen. SMS sign-in leads to the register screen, the
 * nickname typed there opens the main screen, and the server's profile for the new uid must carry
 * that nickname.
 */
package org.sydetix.dao.login;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.LaunchFlow;
import org.sydetix.base.MainActivity;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.user.contact.UserContactActions;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class RegisterTest {

    @Test
    public void unknownNumberRegistersWithItsNickname() throws Exception {
        String phone = "13800000009";
        LaunchFlow.grantLoginPermissions();
        Activity login = LaunchFlow.openApp();
        // Because this number is registered nowhere, the next screen must be RegisterActivity and
        // not the main screen.
        LaunchFlow.signInBySms(login, phone);

        Activity register = LaunchFlow.next(login);
        assertEquals(RegisterActivity.class, register.getClass());
        LaunchFlow.type(register, R.id.et_register_info_name, "Neo");
        LaunchFlow.tap(register, R.id.btn_register_info_next);

        Activity main = LaunchFlow.next(register);
        assertEquals(MainActivity.class, main.getClass());
        LaunchFlow.waitForText(main, "Neo");
        long uid = ServerApp.server.uidOf(phone);
        assertEquals(uid, UserManager.getInstance().getCurrentUin());
        // Read back from the server, which shows the nickname was stored there and not only on
        // screen.
        assertEquals("Neo", UserContactActions.getUserProfiles(uid).blockingFirst().response.getUser(0).getNickName());
    }
}
