/*
 * Resets a forgotten password by proving the bank card bound to the account. A first attempt with
 * a wrong ID number must show BankInfoConfirmError. Correcting only that field moves on to the
 * reset step, which ForgetPasswordFlow completes with a login.
 */
package org.sydetix.dao.login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.LaunchFlow;

/** Forgot password → bank card: details that don't match the bound card are refused; the card's own details let a new password be set, which then logs in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ForgetPasswordBankCardTest.App.class)
public class ForgetPasswordBankCardTest {
    static final String PHONE = "13800000172";
    static long uid;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uid = RememberedAccount.remember(this, PHONE, "Gus", "oldpass1");
            // The card number is bound without spaces.
            server.bindBankCard(uid, "6222021234567890", "Gus Grant", "11010119900101123X", PHONE);
        }
    }

    @Test
    public void passwordResetByBankCard() throws Exception {
        ForgetPasswordFlow flow = ForgetPasswordFlow.open();
        flow.toChoice();
        flow.choose(R.id.tic_forgetpwd_choice_bankinfo, R.id.ic_forgetpwd_bankinfo_cardno);
        // Typed in groups of four, yet it must still match the bound number, because only the ID
        // is corrected later.
        flow.typeInCell(R.id.ic_forgetpwd_bankinfo_cardno, "6222 0212 3456 7890");
        flow.typeInCell(R.id.ic_forgetpwd_bankinfo_name, "Gus Grant");
        // Differs from the bound ID only in its last character, 4 against X, so the details are
        // refused.
        flow.typeInCell(R.id.ic_forgetpwd_bankinfo_id, "110101199001011234");
        flow.typeInCell(R.id.ic_forgetpwd_bankinfo_phone, PHONE);
        LaunchFlow.tap(flow.forget, R.id.btn_forgetpwd_bankinfo_next);
        LaunchFlow.waitForText(flow.forget, flow.forget.getString(R.string.BankInfoConfirmError));

        // Only the ID is retyped; the other three fields keep what was typed before.
        flow.typeInCell(R.id.ic_forgetpwd_bankinfo_id, "11010119900101123X");
        LaunchFlow.tap(flow.forget, R.id.btn_forgetpwd_bankinfo_next);
        flow.resetAndLogIn(uid, "newpass3");
    }
}
