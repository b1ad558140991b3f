/*
 * Checks the SMS login's error messages. Submitting with no code through the keyboard's Done
 * action must show "Enter the code". After a code is sent, a code chosen to differ from it must
 * show "Wrong code" and start no other screen.
 */
package org.sydetix.dao.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.LaunchFlow;

@RunWith(RobolectricTestRunner.class)
@Config(application = ServerApp.class)
public class SmsCodeErrorTest {

    @Test
    public void emptyAndWrongCodesShowTheirMessages() throws Exception {
        String phone = "13800000006";
        LaunchFlow.grantLoginPermissions();
        Activity login = LaunchFlow.openApp();
        TextView error = login.findViewById(R.id.tv_login_register_sms_error);
        LaunchFlow.type(login, R.id.et_login_register_sms_phone, phone);

        // The next button stays disabled without a code; the keyboard's Done key still submits.
        ((TextView) login.findViewById(R.id.et_login_register_sms_code)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Runs the work posted by the editor action before the message is awaited.
        AppDriver.idle();
        LaunchFlow.waitForText(login, "Enter the code");
        assertEquals("Enter the code", error.getText().toString());

        LaunchFlow.tap(login, R.id.tv_login_register_sms_getcode);
        AppDriver.idleUntil(() -> ServerApp.server.lastSmsCode(phone) != null, LaunchFlow.WAIT);
        // 000000 unless the real code is 000000, then 111111, so the typed code is always wrong.
        String wrong = ServerApp.server.lastSmsCode(phone).equals("000000") ? "111111" : "000000";
        LaunchFlow.type(login, R.id.et_login_register_sms_code, wrong);
        LaunchFlow.tap(login, R.id.btn_login_register_sms_next);
        LaunchFlow.waitForText(login, "Wrong code");
        assertEquals("Wrong code", error.getText().toString());
        // A wrong code must leave the app on the login screen.
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
    }
}
