/*
 * Alice bills Bob 3.00 in a shared group, and Bob pays it on the server side with the encrypted
 * pay password. Alice's app then opens the bill card from the group chat and collects the money,
 * and the test checks both server balances. Amounts are kept in thousandths, so 3000 shows as
 * "3.00".
 */
package org.sydetix.dao.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.sydetix.foundation.cryptography.CryptoUtils;

/** Alice's group bill asks Bob for 3.00: once Bob's app has paid it, Alice's bill shows his payment and she receives the money. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GroupBillReceiveTest.App.class)
public class GroupBillReceiveTest {
    static final String PHONE_A = "13800000095";
    static long uidA;
    static long uidB;
    static long groupId;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser("13800000096", "86", "Bob");
            server.makeFriends(uidA, uidB);
            groupId = createGroup(uidA, uidB);
            MoneySession.readyToPay(server, uidA);
            MoneySession.readyToPay(server, uidB);
            // Bob starts with 5000 (5.00), which covers the 3000 bill; after paying he should hold
            // 2000.
            server.setBalance(uidB, 5000);
        }
    }

    @Test
    public void receiverSeesAPaymentAndReceives() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE_A);
        long billId = ServerApp.server.createGroupBill(uidA, groupId, "Taxi fare", Collections.singletonMap(uidB, 3000L));
        // The test takes a zero result as a successful payment. Paying before the chat opens means
        // the detail screen loads a bill that is already paid.
        assertEquals(0, ServerApp.server.payGroupBill(uidB, billId, CryptoUtils.encrypt(MoneySession.PAY_PASSWORD)));
        SGChatActivity chat = MoneySession.openChatShowing(main, main.getString(R.string.Bill), "Taxi fare");

        AppDriver.drain();
        AppDriver.tap(chat.findViewById(R.id.chat_list), "Taxi fare");
        GroupBillDetailActivity bill = AppDriver.next(chat, GroupBillDetailActivity.class);
        AppDriver.idleUntil(() -> bill.findViewById(R.id.btn_groupbill_detail_confirm).isShown(), 20000);
        AppDriver.draw(bill);
        assertTrue(AppDriver.visibleTexts(bill).toString(), AppDriver.visibleTexts(bill).contains(bill.getString(R.string.ReceiveRightNow)));
        // The state line formatted with 1 and 2 must appear alongside the receive label.
        assertTrue(AppDriver.visibleTexts(bill).contains(bill.getString(R.string.GroupBillState, "1", "2")));

        AppDriver.click(bill.findViewById(R.id.btn_groupbill_detail_confirm));
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(bill).contains(bill.getString(R.string.AlreadyReceive, "3.00")), 20000);
        // Receiving marks the bill done for Alice and moves the 3000 to her, although no balance
        // was set for her.
        assertTrue(ServerApp.server.billDone(billId, uidA));
        assertEquals(3000, ServerApp.server.balance(uidA));
        assertEquals(2000, ServerApp.server.balance(uidB));
    }
}
