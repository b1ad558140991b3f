/*
 * Sends a red packet from the signed-in user to a friend through the send page, opened directly
 * with the extras the chat passes. At first the user has a pay password but no balance. For an
 * amount of 1.00 the plain sender must show LackOfMoney and keep Send disabled, while the Alipay
 * sender only needs an amount to enable Send. After the server balance is set to 5000, a fresh
 * sender accepts 1.00 and the pay password. The friend then receives exactly one red packet
 * carrying the blessing, and the balance falls to 4000.
 */
package org.sydetix.dao.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.sydetix.dao.money.redpacket.RedPacketSendActivity;
import org.sydetix.dao.money.redpacket.alipay.AlipayRedPacketSendActivity;
import org.sydetix.foundation.cryptography.CryptoUtils;
import org.telegram.sgnet.SGMediaObject;

/** A red packet to a friend: the Alipay one's Send can't be pressed before an amount is given; refused while the balance is short; once the balance is set, paid, delivered to the friend and taken off the balance. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RedPacketSendTest.App.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class RedPacketSendTest {
    static final String PHONE_A = "13800000041";
    static final String PHONE_B = "13800000042";
    static long uidA;
    static long uidB;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser(PHONE_B, "86", "Bob");
            server.makeFriends(uidA, uidB);
            // Only the pay password is set here, with no balance; the first half of the test
            // relies on that.
            server.setPayPassword(uidA, CryptoUtils.encrypt(MoneySession.PAY_PASSWORD));
        }
    }

    @Test
    public void redPacketToAFriend() throws Exception {
        AppDriver.signInBySms(PHONE_A);

        // the chat's attach menu opens the sender this way
        Intent open = new AppIntent("org.sydetix.dao.money.redpacket.RedPacketSendActivity");
        open.putExtra("dialogId", uidB);
        // groupFlag is true only for an id above 10000000000.
        open.putExtra("groupFlag", uidB > 10000000000L);
        RedPacketSendActivity unpaid = Robolectric.buildActivity(RedPacketSendActivity.class, open).setup().get();
        List<String> fresh = AppDriver.visibleTexts(unpaid);
        // Right after opening, before any amount is typed, neither the busy nor the short-balance
        // message may show.
        assertFalse(fresh.toString(), fresh.contains(unpaid.getString(R.string.NetworkBusy)) || fresh.contains(unpaid.getString(R.string.LackOfMoney)));
        AlipayRedPacketSendActivity alipaySend = Robolectric.buildActivity(AlipayRedPacketSendActivity.class, open).setup().get();
        List<String> alipay = AppDriver.visibleTexts(alipaySend);
        assertFalse(alipay.toString(), alipay.contains(unpaid.getString(R.string.NetworkBusy)));
        assertFalse("Send can be pressed with no amount", alipaySend.findViewById(R.id.btn_send_redpacket_send).isEnabled());
        ((EditText) alipaySend.findViewById(R.id.et_send_redpacket_price)).setText("1.00");
        assertTrue(alipaySend.findViewById(R.id.btn_send_redpacket_send).isEnabled());
        // The amount is set again on each pass, so the page rechecks it until it shows
        // LackOfMoney.
        AppDriver.idleUntil(() -> {
            ((EditText) unpaid.findViewById(R.id.et_send_redpacket_price)).setText("1.00");
            return AppDriver.visibleTexts(unpaid).contains(unpaid.getString(R.string.LackOfMoney));
        }, 20000);
        assertFalse(unpaid.findViewById(R.id.btn_send_redpacket_send).isEnabled());

        ServerApp.server.setBalance(uidA, 5000);
        // A new sender is built after the balance change, so it starts with the new balance rather
        // than the one the first page saw.
        RedPacketSendActivity paid = Robolectric.buildActivity(RedPacketSendActivity.class, open).setup().get();
        ((EditText) paid.findViewById(R.id.et_send_redpacket_blessing)).setText("For Bob");
        // As above, the amount is re-entered until Send enables.
        AppDriver.idleUntil(() -> {
            ((EditText) paid.findViewById(R.id.et_send_redpacket_price)).setText("1.00");
            return paid.findViewById(R.id.btn_send_redpacket_send).isEnabled();
        }, 20000);
        paid.findViewById(R.id.btn_send_redpacket_send).performClick();
        MoneySession.enterPayPassword();
        AppDriver.idleUntil(paid::isFinishing, 20000);

        assertEquals(1, ServerApp.server.receivedMedia(uidB, SGMediaObject.RedPacket.constructor).size());
        assertTrue(ServerApp.server.receivedMedia(uidB, SGMediaObject.RedPacket.constructor).get(0).contains("For Bob"));
        // 1.00 is 1000 in server units: 5000 - 1000 = 4000.
        assertEquals(4000, ServerApp.server.balance(uidA));
    }
}
