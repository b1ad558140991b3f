/*
 * On a phone-sized screen, Alice opens the balance red packet sender from a group chat's attach
 * panel. She checks that switching to a normal packet with no count blocks sending, switches back,
 * and picks Bob as the only receiver through the contact picker. She then pays 1.00 with the pay
 * password, and the test checks her balance, the card in the chat and the media Bob received.
 */
package org.sydetix.dao.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;
import org.sydetix.dao.common.selectcontact.SelectContactActivity;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.dao.money.redpacket.RedPacketSendActivity;
import org.telegram.sgnet.SGMediaObject;

/**
 * An exclusive lucky packet from a group chat's attach panel, on a phone's screen: the sender picks Bob
 * from the who-can-receive row, its total comes off the balance, it shows in the group chat and reaches
 * the members with Bob as its only appointed receiver.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GroupRedPacketTest.App.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class GroupRedPacketTest {
    static final String PHONE_A = "13800000071";
    static long uidA;
    static long uidB;
    static long groupId;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser("13800000072", "86", "Bob");
            long uidC = server.registerUser("13800000073", "86", "Carol");
            server.makeFriends(uidA, uidB);
            groupId = createGroup(uidB, uidA, uidC);
            MoneySession.readyToPay(server, uidA);
            // 5000 is 5.00, so sending 1.00 leaves 4000.
            server.setBalance(uidA, 5000);
        }
    }

    @Test
    public void exclusivePacketInAGroup() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE_A);
        // Bob's text puts the group at the top of the chat list, so the group can be opened once
        // that text shows.
        ServerApp.server.sendText(uidB, groupId, "Who buys dinner?");
        SGChatActivity chat = MoneySession.openChatShowing(main, "Who buys dinner?", "Who buys dinner?");

        AppDriver.drain();
        AppDriver.attach(chat, chat.getString(R.string.BalanceRedPacket));
        RedPacketSendActivity send = AppDriver.next(chat, RedPacketSendActivity.class);
        ((EditText) send.findViewById(R.id.et_send_redpacket_price)).setText("1.00");
        AppDriver.press(send, R.id.tv_send_redpacket_changetostate); // lucky to normal, with no count given
        assertFalse("Send can be pressed with no count", send.findViewById(R.id.btn_send_redpacket_send).isEnabled());
        // The second toggle returns the packet to the lucky type before the receiver is chosen.
        AppDriver.press(send, R.id.tv_send_redpacket_changetostate);
        AppDriver.press(send, R.id.item_send_redpacket_who_can_get);
        // The picker is started for a result. The test builds the picker from the captured intent
        // and later hands its result code and data back to the sender.
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(send).getNextStartedActivityForResult();
        SelectContactActivity members = Robolectric.buildActivity(SelectContactActivity.class, pick.intent).setup().get();
        AppDriver.tapMember(members, "Bob");
        AppDriver.press(members, R.id.toolbar_right_icon);
        Shadows.shadowOf(send).receiveResult(pick.intent, Shadows.shadowOf(members).getResultCode(), Shadows.shadowOf(members).getResultIntent());
        AppDriver.draw(send);
        // Once a receiver is chosen, the exclusive icon must be reachable on the laid-out screen.
        AppDriver.reach(send.getWindow().getDecorView(), R.id.iv_send_redpacket_exclusive_icon);
        assertEquals("Bob", ((TextView) send.findViewById(R.id.tv_send_redpacket_whocanget)).getText().toString());
        ((EditText) send.findViewById(R.id.et_send_redpacket_blessing)).setText("Dinner for two");
        // Setting the amount again on each poll re-runs the screen's text-change handling until
        // Send enables.
        AppDriver.idleUntil(() -> {
            ((EditText) send.findViewById(R.id.et_send_redpacket_price)).setText("1.00");
            return send.findViewById(R.id.btn_send_redpacket_send).isEnabled();
        }, 20000);
        AppDriver.press(send, R.id.btn_send_redpacket_send);
        MoneySession.enterPayPassword();
        AppDriver.idleUntil(send::isFinishing, 20000);

        assertEquals(4000, ServerApp.server.balance(uidA));
        chat.findViewById(R.id.plus_iv).performClick();
        AppDriver.idleUntil(() -> AppDriver.find(chat.findViewById(R.id.chat_list), "Dinner for two") != null, 20000);
        // The media Bob received is JSON. It must carry category 6 and the blessing, and its
        // appointed list must hold only Bob's id, written as "[" + id + "]".
        String media = ServerApp.server.receivedMedia(uidB, SGMediaObject.RedPacket.constructor).get(0);
        assertTrue(media, media.contains("\"category\":6") && media.contains("Dinner for two"));
        assertEquals("[" + uidB + "]", JSON.parseObject(media).getString("appointedIdList"));
        // Alice's chat must show the packet card with the personal label.
        assertNotNull(AppDriver.find(chat.findViewById(R.id.chat_list), chat.getString(R.string.PersonalRedPacket)));
        assertNotNull(AppDriver.find(chat.findViewById(R.id.chat_list), chat.getString(R.string.ViewRedPacket))); // Bob's, not Alice's to open
    }
}
