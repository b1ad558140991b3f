/*
 * Bob bills Alice 2.50 in a group, and Alice opens the card from the chat twice: first with no
 * balance set, then with 5.00. The first detail screen must show the lack-of-money area and ignore
 * the confirm tap. The second hides that area, asks for the pay password, and ends with the paid
 * label and the server's record.
 */
package org.sydetix.dao.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.dao.money.groupbill.GroupBillDetailActivity;

/**
 * Bob's group bill asks Alice for 2.50: with an empty wallet the bill shows the balance short and
 * paying does nothing; once she has money she pays it with her pay password and the server marks her paid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GroupBillTest.App.class)
public class GroupBillTest {
    static final String PHONE_A = "13800000091";
    static long uidA;
    static long uidB;
    static long groupId;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser("13800000092", "86", "Bob");
            server.makeFriends(uidA, uidB);
            groupId = createGroup(uidB, uidA);
            // Only Alice gets a pay password, and no balance is set for her here, so her first
            // attempt has nothing to pay with.
            MoneySession.readyToPay(server, uidA);
        }
    }

    @Test
    public void payABillOnceThereIsMoney() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE_A);
        // The bill is created on the server before the chat opens, so its card can be found in the
        // group chat by its title.
        long billId = ServerApp.server.createGroupBill(uidB, groupId, "Team dinner", Collections.singletonMap(uidA, 2500L));
        SGChatActivity chat = MoneySession.openChatShowing(main, main.getString(R.string.Bill), "Team dinner");

        AppDriver.drain();
        AppDriver.tap(chat.findViewById(R.id.chat_list), "Team dinner");
        GroupBillDetailActivity unpaid = AppDriver.next(chat, GroupBillDetailActivity.class);
        AppDriver.idleUntil(() -> unpaid.findViewById(R.id.btn_groupbill_detail_confirm).isShown(), 20000);
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.layout_groupbill_detail_lackofmoney).getVisibility());
        unpaid.findViewById(R.id.btn_groupbill_detail_confirm).performClick();
        // The fixed wait and idle let any payment call the tap might make finish before the test
        // checks that none happened.
        Thread.sleep(1000);
        AppDriver.idle();
        assertNull(AppDriver.find(unpaid.getWindow().getDecorView(), unpaid.getString(R.string.AlreadyPayAmount, "2.50")));
        assertFalse(ServerApp.server.billDone(billId, uidA));

        // 5000 covers the 2500 bill. The card is then tapped again, so a fresh detail screen reads
        // the new balance.
        ServerApp.server.setBalance(uidA, 5000);
        AppDriver.drain();
        AppDriver.tap(chat.findViewById(R.id.chat_list), "Team dinner");
        GroupBillDetailActivity paid = AppDriver.next(chat, GroupBillDetailActivity.class);
        AppDriver.idleUntil(() -> paid.findViewById(R.id.btn_groupbill_detail_confirm).isShown(), 20000);
        assertEquals(View.GONE, paid.findViewById(R.id.layout_groupbill_detail_lackofmoney).getVisibility());
        paid.findViewById(R.id.btn_groupbill_detail_confirm).performClick();
        MoneySession.enterPayPassword();
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(paid).contains(paid.getString(R.string.AlreadyPayAmount, "2.50")), 20000);
        assertTrue(ServerApp.server.billDone(billId, uidA));
        // 5000 less the 2500 paid leaves 2500.
        assertEquals(2500, ServerApp.server.balance(uidA));
    }
}
