/*
 * Drives the wallet's top-up page against the test server that ServerApp sets up. The test signs
 * in, opens the wallet, picks the channel, types an amount on the page's own keypad and confirms.
 * The first confirm only opens the cashier web page and leaves the balance as it was. Once the
 * server marks the payment paid, confirming again credits it. Server amounts are in thousandths of
 * the shown unit, so a balance of 5000 shows as 5.00.
 */
package org.sydetix.dao.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;
import org.sydetix.dao.money.account.BalanceActivity;
import org.sydetix.dao.money.account.RechargeMoneyActivity;
import org.sydetix.dao.setting.util.NumKeyBoardView;

/**
 * Top-up from the wallet: the server's channel shows with its limit, a top-up opens the channel's
 * pay page and stays unpaid (the balance keeps its amount) until the payment is marked paid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RechargeTest.App.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class RechargeTest {
    static final String PHONE_A = "13800000101";
    static long uidA;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            MoneySession.readyToPay(server, uidA);
            server.setBalance(uidA, 5000);
        }
    }

    @Test
    public void topUpThroughTheChannel() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE_A);
        BalanceActivity wallet = MoneySession.openWallet(main);
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(wallet).contains("5.00"), 20000);

        AppDriver.drain();
        AppDriver.click(wallet.findViewById(R.id.layout_money_recharge));
        RechargeMoneyActivity recharge = AppDriver.next(wallet, RechargeMoneyActivity.class);
        // The channel row must be both listed and laid out with a height, since the channel list
        // loads after the page opens.
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(recharge).contains("支付宝")
                && AppDriver.find(recharge.findViewById(R.id.list_recharge_item), "支付宝").getHeight() > 0, 20000);
        NumKeyBoardView keypad = recharge.findViewById(R.id.keyboard);
        // Lays the page out at the 360x640 dp screen from the config, so the check below sees
        // whether the form fits above the keypad.
        AppDriver.draw(recharge);
        assertTrue("the form above the keypad is off screen", AppDriver.onScreen(recharge.findViewById(R.id.et_recharge_input))
                && AppDriver.onScreen(recharge.findViewById(R.id.btn_recharge_money_confirm)));
        // 6000 is over the channel's limit, so the limit text 5000.00 must show with a height.
        AppDriver.typeOnKeypad(keypad, "6000");
        View limit = AppDriver.find(recharge.getWindow().getDecorView(), "5000.00");
        assertTrue(AppDriver.visibleTexts(recharge).toString(), limit != null && limit.getHeight() > 0);
        // Four backspaces clear the 6000, leaving 100.
        AppDriver.typeOnKeypad(keypad, "\b\b\b\b100");
        AppDriver.idleUntil(() -> recharge.findViewById(R.id.btn_recharge_money_confirm).isEnabled(), 20000);

        AppDriver.drain();
        AppDriver.click(recharge.findViewById(R.id.btn_recharge_money_confirm));
        Intent payPage = AppDriver.nextStarted(recharge, 20000);
        assertEquals("org.sydetix.dao.common.WebViewActivity", payPage.getComponent().getClassName());
        assertTrue(payPage.getStringExtra("key.url"), payPage.getStringExtra("key.url").startsWith(ServerApp.server.httpBaseUrl() + "h5pay/cashier?"));
        // The top-up is still unpaid, so the balance stays 5000.
        assertEquals(5000, ServerApp.server.balance(uidA));

        ServerApp.server.markPaid(uidA);
        AppDriver.click(recharge.findViewById(R.id.btn_recharge_money_confirm));
        AppDriver.nextStarted(recharge, 20000);
        // 100 is credited as 100000 thousandths: 5000 + 100000 = 105000.
        assertEquals(105000, ServerApp.server.balance(uidA));
    }
}
