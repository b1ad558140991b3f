/*
 * Checks the password-recovery choices reached from the security screen. beforeStart registers a
 * user with a password. The test signs in and waits until the client knows a password is set. It
 * opens security through settings and taps "forgot password". The choices replace the security
 * rows on the same activity, so texts are read from that activity again after a redraw.
 */
package org.sydetix.dao.setting;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.LaunchFlow;
import org.sydetix.base.MainActivity;
import org.sydetix.business.account.UserManager;
import org.sydetix.foundation.cryptography.CryptoUtils;

/** Me tab → settings → security → "Forgot password?": the ways to recover it, the bank-card one among them, each a row to tap. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ForgotPasswordChoiceTest.App.class)
public class ForgotPasswordChoiceTest {
    static final String PHONE = "13800000071";

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            server.registerUser(PHONE, "86", "Gina");
            server.setPassword(PHONE, CryptoUtils.encrypt("secret12"));
        }
    }

    @Test
    public void forgotPasswordOffersItsWays() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE);
        AppDriver.nextStarted(main, 5000); // the first-run guide over the main screen
        // The security screen is opened only once the client's config reports a login password.
        AppDriver.idleUntil(() -> UserManager.getInstance().getUserConfig().loginPwd, 20000);

        AppDriver.openTab(main, 2);
        main.findViewById(R.id.lv_setting).performClick();
        Activity settings = LaunchFlow.next(main);
        settings.findViewById(R.id.lv_security).performClick();
        Activity security = LaunchFlow.next(settings);
        List<String> rows = AppDriver.visibleTexts(security);
        // The visible texts are the failure message, so a failure shows what was on screen.
        assertTrue(rows.toString(), rows.contains(security.getString(R.string.set_psd)));

        LaunchFlow.tap(security, R.id.tv_forget_pwd);
        AppDriver.draw(security);
        List<String> ways = AppDriver.visibleTexts(security);
        assertTrue(ways.toString(), ways.contains(security.getString(R.string.VerifyPhoneNumber)));
        assertTrue(ways.toString(), ways.contains(security.getString(R.string.BankCardVerifyInfo)));
        // The set_psd row no longer showing means the choice list has taken the place of the
        // security rows.
        assertTrue(ways.toString(), !ways.contains(security.getString(R.string.set_psd)));
        View bankRow = security.findViewById(R.id.tic_forgetpwd_choice_bankinfo);
        // isShown alone does not prove the view was laid out, so a nonzero width and height are
        // also required.
        assertTrue(bankRow.isShown() && bankRow.getWidth() > 0 && bankRow.getHeight() > 0);
    }
}
