/*
 * Resets a forgotten password by SMS. A number with no account must show AccountInexist. The
 * account's own number leads to the choice step, then to the SMS code the server recorded, and
 * ForgetPasswordFlow sets the new password and logs in.
 */
package org.sydetix.dao.login;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.LaunchFlow;

/** Forgot password → an unknown number is refused; the account's own number → SMS code → new password, which then logs in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ForgetPasswordSmsTest.App.class)
public class ForgetPasswordSmsTest {
    static final String PHONE = "13800000171";
    static long uid;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uid = RememberedAccount.remember(this, PHONE, "Fay", "oldpass1");
        }
    }

    @Test
    public void passwordResetBySmsCode() throws Exception {
        ForgetPasswordFlow flow = ForgetPasswordFlow.open();
        // Registered nowhere, so the phone step refuses it.
        flow.typeInCell(R.id.ic_forgetpwd_phone_phone, "13899999999");
        LaunchFlow.tap(flow.forget, R.id.btn_forgetpwd_phone_next);
        LaunchFlow.waitForText(flow.forget, flow.forget.getString(R.string.AccountInexist));

        // Replaces the wrong number in the same field rather than reopening the screen.
        flow.typeInCell(R.id.ic_forgetpwd_phone_phone, PHONE);
        flow.toChoice();
        assertTrue(AppDriver.visibleTexts(flow.forget).contains(flow.forget.getString(R.string.VerifyPhoneNumber)));
        flow.choose(R.id.tic_forgetpwd_choice_phonesms, R.id.et_phone_sms_code);
        // lastSmsCode stays null until the server has sent a code to this number.
        AppDriver.idleUntil(() -> ServerApp.server.lastSmsCode(PHONE) != null, LaunchFlow.WAIT);
        LaunchFlow.type(flow.forget, R.id.et_phone_sms_code, ServerApp.server.lastSmsCode(PHONE));
        LaunchFlow.tap(flow.forget, R.id.btn_phone_sms_confirm);

        flow.resetAndLogIn(uid, "newpass2");
    }
}
