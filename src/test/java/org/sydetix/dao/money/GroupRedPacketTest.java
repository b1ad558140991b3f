package org.sydetix.dao.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.dao.money.redpacket.RedPacketSendActivity;
import org.telegram.sgnet.SGMediaObject;

/** A lucky packet from a group chat's attach panel: its total comes off the balance and it shows in the group chat and reaches the members. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GroupRedPacketTest.App.class)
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
            server.makeFriends(uidA, uidB);
            groupId = createGroup(uidB, uidA);
            MoneySession.readyToPay(server, uidA);
            server.setBalance(uidA, 5000);
        }
    }

    @Test
    public void luckyPacketInAGroup() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE_A);
        ServerApp.server.sendText(uidB, groupId, "Who buys dinner?");
        SGChatActivity chat = MoneySession.openChatShowing(main, "Who buys dinner?", "Who buys dinner?");

        AppDriver.drain();
        AppDriver.attach(chat, chat.getString(R.string.BalanceRedPacket));
        RedPacketSendActivity send = AppDriver.next(chat, RedPacketSendActivity.class);
        ((EditText) send.findViewById(R.id.et_send_redpacket_redpacket_count)).setText("2");
        ((EditText) send.findViewById(R.id.et_send_redpacket_blessing)).setText("Dinner for two");
        AppDriver.idleUntil(() -> {
            ((EditText) send.findViewById(R.id.et_send_redpacket_price)).setText("1.00");
            return send.findViewById(R.id.btn_send_redpacket_send).isEnabled();
        }, 20000);
        send.findViewById(R.id.btn_send_redpacket_send).performClick();
        MoneySession.enterPayPassword();
        AppDriver.idleUntil(send::isFinishing, 20000);

        assertEquals(4000, ServerApp.server.balance(uidA));
        chat.findViewById(R.id.plus_iv).performClick();
        AppDriver.idleUntil(() -> AppDriver.find(chat.findViewById(R.id.chat_list), "Dinner for two") != null, 20000);
        String media = ServerApp.server.receivedMedia(uidB, SGMediaObject.RedPacket.constructor).get(0);
        assertTrue(media, media.contains("\"category\":4") && media.contains("Dinner for two"));
        assertNotNull(AppDriver.find(chat.findViewById(R.id.chat_list), chat.getString(R.string.GetRedPacket)));
    }
}
