/*
 * Checks a member's donation to the group's owner on a fixed phone screen under Robolectric.
 * App.beforeStart gives Bob, the signed-in user, 50 beans in the group he shares with Alice. The
 * test opens the donate screen from the attach panel and checks that Donate is disabled with no
 * amount and that the amount field uses a number keyboard. It then donates 30 with a message and
 * checks what Alice receives, and that Bob's beans stay put. After the server records Alice's
 * agreement, Bob's chat must show the notice and his balance must drop.
 */
package org.sydetix.dao.goldbean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.KeyEvent;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.dao.goldbean.donate.DonateSendActivity;
import org.telegram.sgnet.SGMediaObject;

/**
 * A donation from the group chat's attach panel: a member offers beans to the group's owner, who
 * gets the offer in the group; the beans stay with the member until the owner agrees, and the
 * member's chat then says the owner accepted it. Donate can't be pressed before an amount is given,
 * and the amount field takes numbers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GroupDonateTest.App.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class GroupDonateTest {
    static final String PHONE_B = "13800000236";
    static long uidA;
    static long uidB;
    static long groupId;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser("13800000235", "86", "Alice");
            uidB = server.registerUser(PHONE_B, "86", "Bob");
            server.makeFriends(uidA, uidB);
            groupId = createGroup(uidA, uidB);
            // Only Bob is given beans, since he is the one who donates here.
            server.setBeans(uidB, groupId, 50);
        }
    }

    @Test
    public void donationSentAndReceivedByOwner() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE_B);
        // Alice's text makes the group the first chat in Bob's list.
        ServerApp.server.sendText(uidA, groupId, "Hello all");
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(main).contains("Hello all"), 20000);
        SGChatActivity chat = AppDriver.openFirstChat(main);

        AppDriver.drain();
        AppDriver.attach(chat, chat.getString(R.string.Donate));
        DonateSendActivity send = AppDriver.next(chat, DonateSendActivity.class);
        AppDriver.draw(send);
        assertFalse("Donate can be pressed with no amount", AppDriver.reach(send.getWindow().getDecorView(), R.id.btn_goldbean_donate_send).isEnabled());
        EditText count = (EditText) AppDriver.reach(send.getWindow().getDecorView(), R.id.et_goldbean_donate_count);
        // The mask keeps only the input class, so flags such as decimal or signed still pass as
        // long as the class is numeric.
        assertEquals("The count field offers a letter keyboard", InputType.TYPE_CLASS_NUMBER, count.getInputType() & InputType.TYPE_MASK_CLASS);
        ((EditText) send.findViewById(R.id.et_goldbean_donate_applytext)).setText("For the group");
        // The count is re-entered on each poll until Donate is enabled, within 20000 ms.
        AppDriver.idleUntil(() -> {
            ((EditText) send.findViewById(R.id.et_goldbean_donate_count)).setText("30");
            return send.findViewById(R.id.btn_goldbean_donate_send).isEnabled();
        }, 20000);
        AppDriver.click(send.findViewById(R.id.btn_goldbean_donate_send));
        AppDriver.idleUntil(send::isFinishing, 20000);

        String donation = ServerApp.server.receivedMedia(uidA, SGMediaObject.DonateGoldenBean.constructor).get(0);
        assertTrue(donation, donation.contains("For the group") && donation.contains("\"beanNum\":30"));
        // The offer alone moves no beans, and Bob keeps 50 until the owner agrees.
        assertEquals(50, ServerApp.server.beans(uidB, groupId));

        // Alice agrees: Bob's chat tells him
        assertEquals(0, ServerApp.server.dealDonation(uidA, groupId, JSON.parseObject(donation).getLongValue("donateId"), true));
        chat.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // back closes the attach panel
        chat.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back closes the attach panel, and the chat is redrawn on each poll until the acceptance
        // notice is in its list.
        AppDriver.idleUntil(() -> {
            AppDriver.draw(chat);
            return AppDriver.visibleTexts(chat.findViewById(R.id.chat_list)).contains("Alice accepted your donation");
        }, 20000);
        // The owner's agreement takes the 30 beans from Bob: 50 - 30 = 20.
        assertEquals(20, ServerApp.server.beans(uidB, groupId));
    }
}
