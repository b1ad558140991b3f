/*
 * Sends an Alipay red packet into a group from the chat's attach panel and opens it as a member.
 * App registers two friends, creates their group and binds the sender's Alipay account before
 * start. The first send, with the payment unpaid, must fail with the third-party error toast and
 * deliver nothing; after markPaid the same form delivers exactly one packet to Bob. The test then
 * opens the packet from the chat list and checks the amount and the sender line on the detail
 * screen.
 */
package org.sydetix.dao.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.dao.money.redpacket.alipay.AlipayRedPacketDetailActivity;
import org.sydetix.dao.money.redpacket.alipay.AlipayRedPacketSendActivity;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.SGMediaObject;

/** An Alipay red packet from a group chat's attach panel: refused while its Alipay payment is unpaid; paid, it reaches the group and a member opens it with its sender and amount. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AlipayRedPacketTest.App.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class AlipayRedPacketTest {
    static final String PHONE_A = "13800000251";
    static long uidA;
    static long uidB;
    static long groupId;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser("13800000252", "86", "Bob");
            server.makeFriends(uidA, uidB);
            groupId = createGroup(uidB, uidA);
            MoneySession.readyToPay(server, uidA);
            server.bindAlipay(uidA, "alice@example.com");
        }
    }

    @Test
    public void alipayPacketInAGroup() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE_A);
        ServerApp.server.sendText(uidB, groupId, "Who buys dinner?");
        // Bob's text is sent after sign-in, and the chat that shows it is opened, which puts the
        // test in that group's chat.
        SGChatActivity chat = MoneySession.openChatShowing(main, "Who buys dinner?", "Who buys dinner?");

        AppDriver.drain();
        AppDriver.attach(chat, chat.getString(R.string.AlipayRedPacket));
        AlipayRedPacketSendActivity send = AppDriver.next(chat, AlipayRedPacketSendActivity.class);
        AppDriver.draw(send);
        // The who-can-get row is brought into reach on the drawn form before the fields are
        // filled.
        AppDriver.reach(send.getWindow().getDecorView(), R.id.item_send_redpacket_who_can_get);
        EditText price = send.findViewById(R.id.et_send_redpacket_price);
        price.setText("."); // a point typed first
        // The price field turns a leading point into "0.".
        assertEquals("0.", price.getText().toString());
        ((EditText) send.findViewById(R.id.et_send_redpacket_redpacket_count)).setText("1");
        ((EditText) send.findViewById(R.id.et_send_redpacket_blessing)).setText("Dinner on Alipay");
        // The price is entered again on every poll until the send button becomes enabled.
        AppDriver.idleUntil(() -> {
            ((EditText) send.findViewById(R.id.et_send_redpacket_price)).setText("1.00");
            return send.findViewById(R.id.btn_send_redpacket_send).isEnabled();
        }, 20000);
        AppDriver.click(send.findViewById(R.id.btn_send_redpacket_send));
        // The expected toast is the message of ERR_ERROR_FROM_THIRD_PARTY; with it showing, the
        // form stays open and Bob has received no AlipayRedPacket media.
        String unpaid = ErrorCode.ERR_ERROR_FROM_THIRD_PARTY.getErrorMessage();
        AppDriver.idleUntil(() -> unpaid.equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertFalse(send.isFinishing());
        assertTrue(ServerApp.server.receivedMedia(uidB, SGMediaObject.AlipayRedPacket.constructor).isEmpty());

        // Once the payment is marked paid, a second press of the same button sends: the form
        // finishes and Bob has exactly one packet.
        ServerApp.server.markPaid(uidA);
        AppDriver.click(send.findViewById(R.id.btn_send_redpacket_send));
        AppDriver.idleUntil(send::isFinishing, 20000);
        assertEquals(1, ServerApp.server.receivedMedia(uidB, SGMediaObject.AlipayRedPacket.constructor).size());

        chat.findViewById(R.id.plus_iv).performClick();
        AppDriver.drain();
        // Tapping the message with the blessing text opens a dialog, and the test waits until that
        // dialog shows its open button before tapping it.
        AppDriver.tap(chat.findViewById(R.id.chat_list), "Dinner on Alipay");
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.iv_dialog_redpacket_open) != null, 20000);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_dialog_redpacket_open).performClick();
        // Opening starts the detail screen, which must show 1.00 and the WhoseRedPacket string
        // filled with Alice's name.
        AlipayRedPacketDetailActivity detail = AppDriver.next(chat, AlipayRedPacketDetailActivity.class);
        AppDriver.draw(detail);
        assertTrue(AppDriver.visibleTexts(detail).toString(), AppDriver.visibleTexts(detail).contains("1.00"));
        assertTrue(AppDriver.visibleTexts(detail).contains(detail.getString(R.string.WhoseRedPacket, "Alice")));
    }
}
