/*
 * Withdraws 12.00 from a balance of 50000 to the card bound in beforeStart. spin turns the city
 * picker's two wheels frame by frame. The choice must reach both the page text and the card stored
 * on the server. The amount is then typed on the page's own keypad, checking that a second point
 * is ignored. After the pay password is entered, the balance must fall to 38000, as 12.00 is 12000
 * in server units.
 */
package org.sydetix.dao.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.LaunchFlow;
import org.sydetix.base.MainActivity;
import org.sydetix.dao.money.account.BalanceActivity;
import org.sydetix.dao.money.account.WithdrawMoneyActivity;
import org.sydetix.dao.setting.util.NumKeyBoardView;
import org.sydetix.dao.setting.util.wheelView.WheelView;

/** Alice withdraws 12.00 to her bank card: she picks the card's province and city on the wheels, types the amount and her pay password on the keypad; the server takes it from her balance. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WithdrawTest.App.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class WithdrawTest {
    static final String PHONE_A = "13800000441";
    static long uidA;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            MoneySession.readyToPay(server, uidA);
            server.setBalance(uidA, 50000);
            server.bindBankCard(uidA, "6222021234567890", "Alice Li", "110101199001011234", "13900000441");
        }
    }

    @Test
    public void cityPickedAndMoneyWithdrawn() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE_A);
        BalanceActivity wallet = MoneySession.openWallet(main);
        AppDriver.drain();
        AppDriver.click(wallet.findViewById(R.id.layout_money_withdrawals));
        WithdrawMoneyActivity withdraw = AppDriver.next(wallet, WithdrawMoneyActivity.class);
        // LaunchFlow.WAIT is the time limit for every wait in this test.
        AppDriver.idleUntil(() -> ((TextView) withdraw.findViewById(R.id.tv_withdraw_balance)).getText().length() > 0, LaunchFlow.WAIT);

        AppDriver.click(withdraw.findViewById(R.id.layout_check_address));
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // 1080x1920 px is the 360x640 dp screen at xxhdpi's density of 3, so the picker is laid
        // out at the configured screen size before the wheels turn.
        AppDriver.draw(picker.getWindow().getDecorView(), 1080, 1920);
        // Moving two rows from the first entry selects the third province listed; the second
        // wheel's entries follow that choice.
        spin(picker.findViewById(R.id.picker_one), 2); // 北京市, 上海市, 广东省
        spin(picker.findViewById(R.id.picker_two), 1); // 广州市, 深圳市
        picker.findViewById(R.id.tv_confirm).performClick();
        AppDriver.idleUntil(() -> "广东省 深圳市".equals(((TextView) withdraw.findViewById(R.id.tv_select_city)).getText().toString()), LaunchFlow.WAIT);
        // The choice must be saved to the server's card record, not only shown on the page.
        Map<String, Object> card = ServerApp.server.bankCards(uidA).get(0);
        assertEquals("广东省", card.get("province"));
        assertEquals("深圳市", card.get("city"));

        View amount = withdraw.findViewById(R.id.et_withdraw_input);
        NumKeyBoardView keypad = withdraw.findViewById(R.id.keyboard);
        AppDriver.click(amount); // brings the keypad up
        AppDriver.draw(withdraw);
        assertTrue("the form above the keypad, or its hide arrow, is off screen", AppDriver.onScreen(amount)
                && AppDriver.onScreen(withdraw.findViewById(R.id.btn_withdraw_money_confirm)) && AppDriver.onScreen(keypad.getIvDismiss()));
        AppDriver.typeOnKeypad(keypad, "1.."); // the point key tapped twice keeps one point
        assertEquals("1.", ((TextView) amount).getText().toString());
        // Two backspaces clear the "1." before the real amount is typed.
        AppDriver.typeOnKeypad(keypad, "\b\b");
        AppDriver.typeOnKeypad(keypad, "12.00");
        AppDriver.idleUntil(() -> withdraw.findViewById(R.id.btn_withdraw_money_confirm).isEnabled(), LaunchFlow.WAIT);
        AppDriver.click(withdraw.findViewById(R.id.btn_withdraw_money_confirm));
        MoneySession.enterPayPassword();
        // 50000 - 12000 = 38000.
        AppDriver.idleUntil(() -> ServerApp.server.balance(uidA) == 38000, LaunchFlow.WAIT);
    }

    /** Turns a wheel on by this many rows, as a flick does, and lets it settle frame by frame (its scroller posts itself again until time has moved on). */
    private static void spin(WheelView wheel, int rows) {
        wheel.scroll(rows, 0);
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        // At most 200 frames of 16 ms, about 3.2 s of clock, stopping early once the main looper
        // has no task left.
        for (int frame = 0; frame < 200 && !looper.isIdle(); frame++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            looper.runOneTask();
        }
        // Runs whatever is still queued once the wheel has settled.
        AppDriver.idle();
    }
}
