/*
 * Alice creates a 1.50 bill for Bob in a group, opens its card from the chat and taps remind
 * twice. The first tap shows a confirm dialog and sends Bob a text. The second tap, right after,
 * must only show a toast. reminders() counts the matching texts on the server, and
 * lastRemindTime() reads the reminder time stored on the bill card in the local database, which
 * must be set before the second tap.
 */
package org.sydetix.dao.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.Screens;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;
import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.dao.money.groupbill.GroupBillDetailActivity;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;

/** Alice reminds Bob of her unpaid group bill: the reminder reaches him, and a second one at once is refused (8 minutes apart). */
@RunWith(RobolectricTestRunner.class)
@Config(application = GroupBillRemindTest.App.class)
public class GroupBillRemindTest {
    static final String PHONE_A = "13800000097";
    static long uidA;
    static long uidB;
    static long groupId;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser("13800000098", "86", "Bob");
            server.makeFriends(uidA, uidB);
            groupId = createGroup(uidA, uidB);
            MoneySession.readyToPay(server, uidA);
        }
    }

    @Test
    public void secondReminderRefusedAtOnce() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE_A);
        long billId = ServerApp.server.createGroupBill(uidA, groupId, "Movie tickets", Collections.singletonMap(uidB, 1500L));
        SGChatActivity chat = MoneySession.openChatShowing(main, main.getString(R.string.Bill), "Movie tickets");
        AppDriver.drain();
        AppDriver.tap(chat.findViewById(R.id.chat_list), "Movie tickets");
        GroupBillDetailActivity bill = AppDriver.next(chat, GroupBillDetailActivity.class);
        AppDriver.idleUntil(() -> bill.findViewById(R.id.tv_groupbill_detail_remind).isShown(), 20000);
        AppDriver.draw(bill);

        AppDriver.click(bill.findViewById(R.id.tv_groupbill_detail_remind));
        assertTrue(Screens.dialogTexts().contains(bill.getString(R.string.RemindTipsMessage)));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // One reminder text must reach Bob. After that, the test waits for the card's stored time,
        // so the second tap happens only once that time is recorded.
        AppDriver.idleUntil(() -> reminders() == 1, 20000);
        AppDriver.idleUntil(() -> lastRemindTime(billId) > 0, 20000); // kept with the bill's card in the chat

        AppDriver.click(bill.findViewById(R.id.tv_groupbill_detail_remind));
        // With a reminder this recent, the tap gives the too-frequent toast and opens no dialog.
        assertEquals(bill.getString(R.string.RemindTooFrequentlyTips), ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.dialogTexts().isEmpty());
        // The pause and idle give any request the second tap might have sent time to reach the
        // server before the count is checked again.
        Thread.sleep(500);
        AppDriver.idle();
        assertEquals(1, reminders());
    }

    private static int reminders() {
        int count = 0;
        for (String text : ServerApp.server.receivedTexts(uidB)) {
            count += text.startsWith("@Bob") && text.contains("unpaid bill from Alice") ? 1 : 0;
        }
        return count;
    }

    /**
     * Looks up the bill cards stored for this group and bill, parses the first card's media and
     * returns its last remind time. With no card yet it returns 0, which the wait above treats as
     * not recorded.
     */
    private static long lastRemindTime(long billId) {
        List<LMessage> cards = DbOperationCenter.getInstance().getMediaMessages(groupId, billId, SGMediaObject.Groupbill.constructor);
        return cards.isEmpty() ? 0 : ((SGMediaObject.Groupbill) SGMediaRegistry.getInstance()
                .parseMedia(cards.get(0).mediaConstructor, cards.get(0).mediaAttribute, false)).lastRemindTime;
    }
}
