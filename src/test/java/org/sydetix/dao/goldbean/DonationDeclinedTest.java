/*
 * Checks that the group's owner can decline a member's donation under Robolectric. App.beforeStart
 * registers Alice and Bob as friends, creates their group and gives them 100 and 50 beans in it.
 * The test signs Alice in, and Bob's text brings up the group chat. Bob's donation of 30 is then
 * posted, Alice declines it from its card's detail, and the test checks the declined state and
 * that neither balance moved. After the detail closes, Alice's chat and Bob's notices must both
 * carry the decline.
 */
package org.sydetix.dao.goldbean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.dao.goldbean.donate.DonateDetailActivity;
import org.telegram.xlnet.XLNotificationObject;

/**
 * The group's owner declines a member's donation from its card's detail: the server's answer shows
 * it declined, its buttons go, the beans stay with the member, and both sides get the notice in the
 * group.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DonationDeclinedTest.App.class)
public class DonationDeclinedTest {
    static final String PHONE_A = "13800000237";
    static long uidA;
    static long uidB;
    static long groupId;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser("13800000238", "86", "Bob");
            server.makeFriends(uidA, uidB);
            groupId = createGroup(uidA, uidB);
            // With balances of 100 and 50, an agreed 30 would give 130 and 20; unchanged values
            // after the decline show that no beans moved.
            server.setBeans(uidA, groupId, 100);
            server.setBeans(uidB, groupId, 50);
        }
    }

    @Test
    public void donationDeclined() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE_A);
        ServerApp.server.sendText(uidB, groupId, "Hello all");
        // Alice's chat list must show Bob's text before openFirstChat, so the group is the chat
        // opened.
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(main).contains("Hello all"), 20000);
        SGChatActivity chat = AppDriver.openFirstChat(main);

        ServerApp.server.sendDonation(uidB, groupId, 30, "For the group");
        AppDriver.drain();
        // The card is found by its exact text, which includes the amount of 30.
        AppDriver.tap(chat.findViewById(R.id.chat_list), "Bob donates 30 gold beans to you");
        DonateDetailActivity donation = AppDriver.next(chat, DonateDetailActivity.class);
        AppDriver.draw(donation);
        AppDriver.click(donation.findViewById(R.id.btn_donate_detail_disagree));
        // The server answers asynchronously, and the declined label appears only once its reply
        // has been handled.
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(donation).contains(donation.getString(R.string.OperationDisagreed)), 20000);
        // Once declined, the agree button is no longer shown, so the donation cannot be accepted
        // afterwards.
        assertFalse(donation.findViewById(R.id.btn_donate_detail_agree).isShown());
        assertEquals(100, ServerApp.server.beans(uidA, groupId));
        assertEquals(50, ServerApp.server.beans(uidB, groupId));

        // the group is told: Alice's chat says she declined, and Bob gets the notice too
        donation.finish();
        AppDriver.idleUntil(() -> {
            AppDriver.draw(chat);
            return AppDriver.visibleTexts(chat.findViewById(R.id.chat_list)).contains("You declined the donation from Bob");
        }, 20000);
        // Bob's notices must include the donation notification's constructor value, showing that
        // the member side was told.
        assertTrue(ServerApp.server.receivedNotices(uidB).contains(XLNotificationObject.DonateGoldenBeanOpenNotification.constructor));
    }
}
