/*
 * Alice starts with a verified name and 5.00 but no pay password. She sets one on the wallet's SMS
 * screen using the code the server recorded, then sends Bob a 2.00 transfer from their chat. A
 * wrong password must leave the balance unchanged and show two tries left; the right one must pay,
 * open the transfer detail and deliver one transfer carrying the description.
 */
package org.sydetix.dao.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.dao.money.account.BalanceActivity;
import org.sydetix.dao.money.account.PayPasswordSmsActivity;
import org.sydetix.dao.money.transfer.TransferDetailActivity;
import org.sydetix.dao.money.transfer.TransferSendActivity;
import org.telegram.sgnet.SGMediaObject;

/**
 * Alice sets her pay password with the SMS code the wallet sends her; a transfer to Bob with a
 * wrong password is refused with the tries left, with the right one it is paid and reaches Bob.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PayPasswordTest.App.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class PayPasswordTest {
    static final String PHONE_A = "13800000131";
    static long uidA;
    static long uidB;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser("13800000132", "86", "Bob");
            server.makeFriends(uidA, uidB);
            // Unlike readyToPay, this sets no pay password, so the test can use the wallet's set
            // row below.
            server.verifyRealName(uidA, "Alice Li", "110101199001011234");
            server.setBalance(uidA, 5000);
        }
    }

    @Test
    public void setThePayPasswordAndPayWithIt() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE_A);
        BalanceActivity wallet = MoneySession.openWallet(main);
        AppDriver.drain();
        AppDriver.click(wallet.findViewById(R.id.tic_money_set_paypwd));
        PayPasswordSmsActivity set = AppDriver.next(wallet, PayPasswordSmsActivity.class);
        AppDriver.click(set.findViewById(R.id.tv_phone_sms_get));
        // The SMS code is read from the server once the get-code tap has made it record one.
        AppDriver.idleUntil(() -> ServerApp.server.lastSmsCode(PHONE_A) != null, 20000);
        ((EditText) set.findViewById(R.id.et_phone_sms_code)).setText(ServerApp.server.lastSmsCode(PHONE_A));
        AppDriver.click(set.findViewById(R.id.btn_phone_sms_confirm));
        AppDriver.idleUntil(() -> set.findViewById(R.id.et_paypassword_pwd1) != null, 20000);
        AppDriver.draw(set);
        // Both new-password boxes must be readable on the 360dp by 640dp screen before typing.
        MoneySession.assertPasswordBoxReadable(set.findViewById(R.id.et_paypassword_pwd1));
        MoneySession.assertPasswordBoxReadable(set.findViewById(R.id.et_paypassword_pwd2));
        ((EditText) set.findViewById(R.id.et_paypassword_pwd1)).setText(MoneySession.PAY_PASSWORD);
        ((EditText) set.findViewById(R.id.et_paypassword_pwd2)).setText(MoneySession.PAY_PASSWORD);
        // Each poll moves the main looper's clock on by 500 ms, so the screen's delayed close can
        // run within a few polls.
        AppDriver.idleUntil(() -> {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the success note closes the screen after 1.5 s
            return set.isFinishing();
        }, 20000);

        // Bob's text puts his chat first in the list, so it can be opened once his name shows.
        ServerApp.server.sendText(uidB, uidA, "Can you pay me back?");
        SGChatActivity chat = MoneySession.openChatShowing(main, "Bob", "Can you pay me back?");
        AppDriver.drain();
        AppDriver.attach(chat, chat.getString(R.string.Transfer));
        TransferSendActivity send = AppDriver.next(chat, TransferSendActivity.class);
        // The sender must have loaded without a network error before anything is typed.
        assertFalse(AppDriver.visibleTexts(send).contains(send.getString(R.string.NetworkError)));
        ((EditText) send.findViewById(R.id.et_transfer_send_desc)).setText("Concert ticket");
        AppDriver.idleUntil(() -> {
            ((EditText) send.findViewById(R.id.et_transfer_send_price)).setText("2.00");
            return send.findViewById(R.id.btn_transfer_send).isEnabled();
        }, 20000);
        AppDriver.click(send.findViewById(R.id.btn_transfer_send));
        // 654321 differs from the password that was set, so the server refuses it. The dialog then
        // stays open with the tries-left note formatted with 2.
        Dialog password = MoneySession.enterPayPassword("654321");
        String triesLeft = send.getString(R.string.PayPwdErrorTips, 2);
        AppDriver.idleUntil(() -> password.isShowing() && AppDriver.visibleTexts(password.getWindow().getDecorView()).contains(triesLeft), 20000);
        // Nothing is taken for a refused password.
        assertEquals(5000, ServerApp.server.balance(uidA));

        AppDriver.drain();
        // The pay password dialog on top now takes the right password.
        MoneySession.enterPayPassword();
        AppDriver.next(send, TransferDetailActivity.class);
        // 5000 less the 2000 transfer leaves 3000.
        assertEquals(3000, ServerApp.server.balance(uidA));
        List<String> received = ServerApp.server.receivedMedia(uidB, SGMediaObject.Transfer.constructor);
        // Exactly one transfer must reach Bob, which shows the refused try sent nothing.
        assertTrue(received.toString(), received.size() == 1 && received.get(0).contains("Concert ticket"));
    }
}
