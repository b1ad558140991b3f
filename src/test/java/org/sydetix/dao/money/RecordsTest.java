/*
 * Checks the wallet's money records and sent red-packet records against payments the test server
 * makes on the user's behalf. Money records must list the 1000 red packet and the 1500 transfer as
 * outgoing 1.00 and 1.50. In the red-packet records, one packet is deleted through its long-press
 * menu and the count drops from 1 to 0. Then seventeen more packets go out, the newest row is
 * deleted, and the list is scrolled until the oldest row appears, with its neighbour still
 * present.
 */
package org.sydetix.dao.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;
import org.sydetix.dao.money.account.BalanceActivity;
import org.sydetix.dao.money.account.MoneyRecordDetailActivity;
import org.sydetix.dao.money.account.RedPacketRecordDetailActivity;
import org.telegram.messenger.LocaleController;

/** Alice's red packet and transfer are in her money records; in her sent red-packet records she deletes the packet and the server no longer counts it; with more than a page of them, scrolling on after a delete still shows every other one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RecordsTest.App.class)
public class RecordsTest {
    static final String PHONE_A = "13800000111";
    static long uidA;
    static long uidB;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser("13800000112", "86", "Bob");
            server.makeFriends(uidA, uidB);
            MoneySession.readyToPay(server, uidA);
            server.setBalance(uidA, 5000);
        }
    }

    @Test
    public void recordsListedAndAPacketRecordDeleted() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE_A);
        // The payments are made on the server after sign-in and before the wallet opens, so the
        // records pages load them.
        ServerApp.server.sendRedPacket(uidA, uidB, 1000, 1, "Thanks");
        ServerApp.server.sendTransfer(uidA, uidB, 1500, "Book");
        BalanceActivity wallet = MoneySession.openWallet(main);

        AppDriver.drain();
        AppDriver.click(wallet.findViewById(R.id.tic_money_money_detail));
        MoneyRecordDetailActivity records = AppDriver.next(wallet, MoneyRecordDetailActivity.class);
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(records).contains("- 1.50") && AppDriver.visibleTexts(records).contains("- 1.00"), 20000);
        assertTrue(AppDriver.visibleTexts(records).contains(records.getString(R.string.Transfer)));
        assertTrue(AppDriver.visibleTexts(records).contains(records.getString(R.string.RedPacket)));

        AppDriver.drain();
        AppDriver.click(wallet.findViewById(R.id.tic_money_redpacket_detail));
        RedPacketRecordDetailActivity packets = AppDriver.next(wallet, RedPacketRecordDetailActivity.class);
        TextView count = packets.findViewById(R.id.tv_redpacket_record_detail_count);
        AppDriver.idleUntil(() -> count.getText().length() > 0, 20000);
        // Switches the page through its toolbar's right menu item; the NormalRedPacket row is
        // awaited only after this.
        Shadows.shadowOf(packets).clickMenuItem(R.id.toolbar_right_icon);
        String row = packets.getString(R.string.NormalRedPacket);
        AppDriver.idleUntil(() -> AppDriver.find(packets.findViewById(R.id.red_packet_detail_listView), row) != null, 20000);
        assertEquals("1", count.getText().toString());
        View cell = AppDriver.find(packets.findViewById(R.id.red_packet_detail_listView), row);
        // find returns the view holding the text, but the long-press listener sits on an ancestor
        // cell, so the loop climbs parents until it reaches a long-clickable view.
        while (!cell.isLongClickable()) {
            cell = (View) cell.getParent();
        }
        cell.performLongClick();
        AppDriver.idle();
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        // Picks the first entry of the long-press dialog, which here removes the record.
        items.performItemClick(null, 0, 0);
        AppDriver.idleUntil(() -> AppDriver.find(packets.findViewById(R.id.red_packet_detail_listView), row) == null, 20000);
        // The count drops from 1 to 0 once the row is gone.
        assertEquals("0", count.getText().toString());

        // Amounts run 10, 20, ... 170, so each row has a distinct amount to find it by; the 2 ms
        // sleep spaces their send times apart.
        for (int i = 1; i <= 17; i++) {
            ServerApp.server.sendRedPacket(uidA, uidB, 10 * i, 1, "Thanks " + i);
            Thread.sleep(2);
        }
        AppDriver.drain();
        // A fresh records page is opened, so it loads all seventeen packets.
        AppDriver.click(wallet.findViewById(R.id.tic_money_redpacket_detail));
        RedPacketRecordDetailActivity more = AppDriver.next(wallet, RedPacketRecordDetailActivity.class);
        TextView total = more.findViewById(R.id.tv_redpacket_record_detail_count);
        RecyclerView list = more.findViewById(R.id.red_packet_detail_listView);
        AppDriver.idleUntil(() -> total.getText().length() > 0, 20000);
        Shadows.shadowOf(more).clickMenuItem(R.id.toolbar_right_icon);
        // 170 is the last packet sent; the wait needs both the total and its row before that row
        // is deleted below.
        AppDriver.idleUntil(() -> "17".contentEquals(total.getText()) && AppDriver.find(list, LocaleController.formatAmount(170L)) != null, 20000);
        cell = AppDriver.find(list, LocaleController.formatAmount(170L));
        while (!cell.isLongClickable()) {
            cell = (View) cell.getParent();
        }
        cell.performLongClick();
        AppDriver.idle();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list)).performItemClick(null, 0, 0);
        AppDriver.idleUntil(() -> "16".contentEquals(total.getText()), 20000);
        float dp = more.getResources().getDisplayMetrics().density; // a phone's screen, 360x640 dp
        // Each pass lays the window out at phone size before scrolling, so the list has a bounded
        // height to scroll within. Scrolling goes on until the 10 row, the first packet sent, is
        // bound.
        AppDriver.idleUntil(() -> {
            AppDriver.draw(more.getWindow().getDecorView(), (int) (360 * dp), (int) (640 * dp));
            list.scrollBy(0, 5000);
            return AppDriver.find(list, LocaleController.formatAmount(10L)) != null;
        }, 20000);
        // The 20 row beside it must still be listed as well.
        assertTrue(AppDriver.find(list, LocaleController.formatAmount(20L)) != null);
    }
}
