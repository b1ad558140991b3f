/*
 * Two transfers from the friend, 3000 and 2000, wait in the user's chat. The test accepts the
 * first from its detail page and refunds the second through the clickable span in its tip. The
 * user's balance ends at 3000. The friend's ends at 7000: the 10000 start, less both transfers,
 * plus the refunded 2000.
 */
package org.sydetix.dao.money;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.dao.money.transfer.TransferDetailActivity;

/** Two transfers from Bob wait in Alice's chat: she receives the first (her balance grows) and refunds the second (it goes back to Bob). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TransferTest.App.class)
public class TransferTest {
    static final String PHONE_A = "13800000081";
    static long uidA;
    static long uidB;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser("13800000082", "86", "Bob");
            server.makeFriends(uidA, uidB);
            MoneySession.readyToPay(server, uidA);
            // Only the sender gets a balance; with none set for the receiver, accepting 3000
            // leaves her at exactly 3000.
            server.setBalance(uidB, 10000);
        }
    }

    @Test
    public void receiveOneTransferAndRefundAnother() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE_A);
        ServerApp.server.sendTransfer(uidB, uidA, 3000, "Rent share");
        ServerApp.server.sendTransfer(uidB, uidA, 2000, "Sent twice");
        // Waits on the later transfer's remark, so both bubbles are in the chat before either is
        // tapped.
        SGChatActivity chat = MoneySession.openChatShowing(main, "Bob", "Sent twice");

        AppDriver.drain();
        AppDriver.tap(chat.findViewById(R.id.chat_list), "Rent share");
        TransferDetailActivity first = AppDriver.next(chat, TransferDetailActivity.class);
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(first).contains(first.getString(R.string.ReadyToReceive)), 20000);
        first.findViewById(R.id.btn_transfer_detail_confirm).performClick();
        // Once the detail page shows the received state, the server balance is checked.
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(first).contains(first.getString(R.string.TransferAlreadyReceive)), 20000);
        assertEquals(3000, ServerApp.server.balance(uidA));

        AppDriver.drain();
        AppDriver.tap(chat.findViewById(R.id.chat_list), "Sent twice");
        TransferDetailActivity second = AppDriver.next(chat, TransferDetailActivity.class);
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(second).contains(second.getString(R.string.ReadyToReceive)), 20000);
        TextView tip = second.findViewById(R.id.tv_transfer_detail_tip);
        ((Spanned) tip.getText()).getSpans(0, tip.length(), ClickableSpan.class)[0].onClick(tip);
        AppDriver.idle();
        // Confirms the refund in the dialog the span opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(second).contains("Transfer refunded"), 20000);
        // The refund must not touch the receiver's 3000.
        assertEquals(3000, ServerApp.server.balance(uidA));
        // 10000 - 3000 - 2000 + 2000 = 7000.
        assertEquals(10000 - 3000, ServerApp.server.balance(uidB));
    }
}
