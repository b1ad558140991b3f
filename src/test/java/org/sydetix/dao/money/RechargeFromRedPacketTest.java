/*
 * Alice holds 2.50 and opens the red packet sender for a one-to-one chat with Bob from an intent.
 * Entering 5.00 brings up the lack-of-money text and its recharge link, and the screen the link
 * opens must show the balance as "Balance: 2.50".
 */
package org.sydetix.dao.money;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.money.account.RechargeMoneyActivity;
import org.sydetix.dao.money.redpacket.RedPacketSendActivity;

/** A red packet larger than the balance offers "recharge"; the recharge screen it opens shows the balance. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RechargeFromRedPacketTest.App.class)
public class RechargeFromRedPacketTest {
    static final String PHONE_A = "13800000881";
    static long uidA;
    static long uidB;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser("13800000882", "86", "Bob");
            server.makeFriends(uidA, uidB);
            // 2500 shows as 2.50, which is less than the 5.00 entered below.
            server.setBalance(uidA, 2500);
        }
    }

    @Test
    public void rechargeShowsBalance() throws Exception {
        AppDriver.signInBySms(PHONE_A);

        // the chat's attach menu opens the sender this way
        Intent open = new AppIntent("org.sydetix.dao.money.redpacket.RedPacketSendActivity");
        // The extras name Bob's chat and mark it as not a group.
        open.putExtra("dialogId", uidB);
        open.putExtra("groupFlag", false);
        RedPacketSendActivity send = Robolectric.buildActivity(RedPacketSendActivity.class, open).setup().get();
        // Setting 5.00 again on each poll re-runs the screen's text-change handling until the
        // lack-of-money text is shown.
        AppDriver.idleUntil(() -> {
            ((EditText) send.findViewById(R.id.et_send_redpacket_price)).setText("5.00");
            return AppDriver.visibleTexts(send).contains(send.getString(R.string.LackOfMoney));
        }, 20000);
        AppDriver.drain();
        send.findViewById(R.id.tv_send_redpacket_recharge).performClick();
        RechargeMoneyActivity recharge = AppDriver.next(send, RechargeMoneyActivity.class);

        List<String> texts = AppDriver.visibleTexts(recharge);
        // If the balance line is missing, the assertion message lists all visible texts.
        assertTrue(texts.toString(), texts.contains("Balance: 2.50"));
    }
}
