/*
 * Opens the balance screen from the Me tab of a verified user and checks its amount twice: 0.00
 * before any balance is set, then 12.34 after the server balance is set to 12340, so amounts are
 * held in thousandths.
 */
package org.sydetix.dao.money;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;
import org.sydetix.dao.money.account.BalanceActivity;

/** The wallet row on the Me tab opens the balance: 0.00 while nothing is paid, the amount the server holds after it is set. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BalanceTest.App.class)
public class BalanceTest {
    static final String PHONE = "13800000031";
    static long uid;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uid = server.registerUser(PHONE, "86", "Carol");
            server.verifyRealName(uid, "Carol Wang", "110101199001011234");
        }
    }

    @Test
    public void balanceFromTheMeTab() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE);

        // Tab 2 is the Me tab, where the wallet row is.
        AppDriver.openTab(main, 2);
        View wallet = main.findViewById(R.id.lv_balance);
        AppDriver.idleUntil(() -> wallet.isShown(), 20000);
        AppDriver.drain(); // screens the main screen opened itself (the guide)
        wallet.performClick();
        BalanceActivity unpaid = AppDriver.next(main, BalanceActivity.class);
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(unpaid).contains("0.00"), 20000);

        ServerApp.server.setBalance(uid, 12340);
        // A second BalanceActivity is built from the first one's intent, so it loads the amount
        // again after the change on the server.
        BalanceActivity paid = Robolectric.buildActivity(BalanceActivity.class, unpaid.getIntent()).setup().get();
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(paid).contains("12.34"), 20000);
    }
}
