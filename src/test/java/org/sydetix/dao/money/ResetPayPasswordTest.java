/*
 * Resets the pay password from the wallet's forgot-password entry, using the SMS code the test
 * server records, then puts 246810 in both password boxes. The server must then lock payments
 * until a time later than now, and the page shown after the reset must carry that time in its
 * description. A transfer tried straight afterwards with the new password must land on the lock
 * page with the same unlock time and leave the 5000 balance untouched.
 */
package org.sydetix.dao.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.dao.money.account.AccountLockActivity;
import org.sydetix.dao.money.account.BalanceActivity;
import org.sydetix.dao.money.account.PayPasswordSmsActivity;
import org.sydetix.dao.money.transfer.TransferSendActivity;
import org.telegram.messenger.LocaleController;

/**
 * Alice resets her forgotten pay password with the SMS code the wallet sends her: the page after
 * shows when the wallet unlocks, as the server locked it, and a transfer right after is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ResetPayPasswordTest.App.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class ResetPayPasswordTest {
    static final String PHONE_A = "13800000371";
    static long uidA;
    static long uidB;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser("13800000372", "86", "Bob");
            server.makeFriends(uidA, uidB);
            MoneySession.readyToPay(server, uidA);
            server.setBalance(uidA, 5000);
        }
    }

    @Test
    public void aResetLocksPaymentsUntilTheTimeShown() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE_A);
        BalanceActivity wallet = MoneySession.openWallet(main);
        AppDriver.drain();
        AppDriver.press(wallet, R.id.tic_money_forget_paypwd);
        PayPasswordSmsActivity reset = AppDriver.next(wallet, PayPasswordSmsActivity.class);
        AppDriver.press(reset, R.id.tv_phone_sms_get);
        // Waits until the server has recorded a code for the phone before typing it in.
        AppDriver.idleUntil(() -> ServerApp.server.lastSmsCode(PHONE_A) != null, 20000);
        ((EditText) reset.findViewById(R.id.et_phone_sms_code)).setText(ServerApp.server.lastSmsCode(PHONE_A));
        AppDriver.press(reset, R.id.btn_phone_sms_confirm);
        // The password boxes appear in the same activity once the code is accepted.
        AppDriver.idleUntil(() -> reset.findViewById(R.id.et_paypassword_pwd1) != null, 20000);
        // Both boxes get the same password. The window is redrawn before each lookup and idled
        // after each entry, so the second box is reached only after the first has been filled.
        for (int box : new int[]{R.id.et_paypassword_pwd1, R.id.et_paypassword_pwd2}) {
            AppDriver.draw(reset);
            ((EditText) AppDriver.reach(reset.getWindow().getDecorView(), box)).setText("246810");
            AppDriver.idle();
        }
        AccountLockActivity done = AppDriver.next(reset, AccountLockActivity.class);
        // The unlock time comes from the server, so both expected texts below use the same value.
        long unlockTime = ServerApp.server.payUnlockTime(uidA);
        assertTrue("the wallet is not locked after the reset", unlockTime > System.currentTimeMillis());
        AppDriver.draw(done);
        TextView shown = (TextView) AppDriver.reach(done.getWindow().getDecorView(), R.id.tv_top_des);
        // The description is an HTML string resource holding the time formatted by formatTime;
        // passing it through Html gives the plain text the view shows.
        String expected = Html.fromHtml(done.getString(R.string.pay_psd_reset_success_des, LocaleController.formatTime(unlockTime))).toString();
        assertEquals(expected, shown.getText().toString());

        AppDriver.drain();
        ServerApp.server.sendText(uidB, uidA, "Can you pay me back?");
        SGChatActivity chat = MoneySession.openChatShowing(main, "Bob", "Can you pay me back?");
        AppDriver.drain();
        // Opens the transfer sender from the chat's attach menu.
        AppDriver.attach(chat, chat.getString(R.string.Transfer));
        TransferSendActivity send = AppDriver.next(chat, TransferSendActivity.class);
        // The amount is set again on each pass until Send enables.
        AppDriver.idleUntil(() -> {
            ((EditText) send.findViewById(R.id.et_transfer_send_price)).setText("2.00");
            return send.findViewById(R.id.btn_transfer_send).isEnabled();
        }, 20000);
        AppDriver.press(send, R.id.btn_transfer_send);
        MoneySession.enterPayPassword("246810");
        AccountLockActivity locked = AppDriver.next(send, AccountLockActivity.class);
        View lockText = locked.findViewById(R.id.tv_top_des);
        // The lock page reached from a transfer shows the time through formatDateTime, unlike the
        // formatTime text after the reset.
        assertTrue(((TextView) lockText).getText().toString(), ((TextView) lockText).getText().toString().contains(LocaleController.formatDateTime(unlockTime)));
        // The refused transfer leaves the balance at 5000.
        assertEquals(5000, ServerApp.server.balance(uidA));
    }
}
