/*
 * Tops up 100 from a card bound before start and checks the credit both on the server and in the
 * wallet. After the bank-card channel and the amount come two dialogs: the bank picker, listing
 * the bound card by bank and last four digits, and the SMS dialog with its own keypad. shownDialog
 * waits for each of them in turn. The payment is marked paid before the code is typed, so
 * submitting the code leads to the success screen and a 105000 balance. The wallet refreshes once
 * it is handed the recharge screen's result.
 */
package org.sydetix.dao.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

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
import org.sydetix.dao.money.account.RechargeMoneyActivity;

/**
 * Top-up from a bound bank card: the bank-card channel, the bank picker, the SMS code sent to the
 * card's phone typed on the SMS dialog's keypad; the deposit is credited once it is paid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BankRechargeTest.App.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class BankRechargeTest {
    static final String PHONE_A = "13800000131";
    static final String CARD_PHONE = "13900000131";
    static long uidA;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            MoneySession.readyToPay(server, uidA);
            server.setBalance(uidA, 5000);
            // The SMS code typed later on the dialog's keypad is sent to CARD_PHONE, and the
            // card's last four digits, 7890, label it in the picker.
            server.bindBankCard(uidA, "6222021234567890", "Alice Li", "110101199001011234", CARD_PHONE);
        }
    }

    @Test
    public void topUpFromABoundCard() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE_A);
        BalanceActivity wallet = MoneySession.openWallet(main);
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(wallet).contains("5.00"), 20000);
        AppDriver.drain();
        AppDriver.click(wallet.findViewById(R.id.layout_money_recharge));
        Intent rechargeIntent = AppDriver.nextStarted(wallet, 20000);
        // The intent is kept so the recharge result can be delivered back to the wallet at the
        // end.
        RechargeMoneyActivity recharge = AppDriver.show(rechargeIntent, RechargeMoneyActivity.class);
        AppDriver.idleUntil(() -> AppDriver.find(recharge.findViewById(R.id.list_recharge_item), "银行卡") != null, 20000);
        AppDriver.draw(recharge);
        // The screen is drawn first, so the check covers the bank-card row lying in the visible
        // area and not only being in the list.
        assertTrue("the bank-card channel is off screen", AppDriver.onScreen(AppDriver.find(recharge.findViewById(R.id.list_recharge_item), "银行卡")));
        AppDriver.tap(recharge.findViewById(R.id.list_recharge_item), "银行卡");
        AppDriver.typeOnKeypad(recharge.findViewById(R.id.keyboard), "100");
        AppDriver.idleUntil(() -> recharge.findViewById(R.id.btn_recharge_money_confirm).isEnabled(), 20000);
        AppDriver.press(recharge, R.id.btn_recharge_money_confirm);

        Dialog picker = shownDialog(R.id.bank_list);
        // The close icon is brought into reach before the bound card's row is checked for being on
        // screen and tapped.
        AppDriver.reach(picker.getWindow().getDecorView(), R.id.iv_close);
        assertTrue("the bound card is off screen", AppDriver.onScreen(AppDriver.find(picker.getWindow().getDecorView(), "中国工商银行(7890)")));
        AppDriver.tap(picker.findViewById(R.id.bank_list), "中国工商银行(7890)");

        Dialog sms = shownDialog(R.id.tv_sms_tip);
        View window = sms.getWindow().getDecorView();
        // The pay-password box on the SMS dialog must pass MoneySession's readability check.
        MoneySession.assertPasswordBoxReadable(sms.findViewById(R.id.et_dialog_input_pay_pwd));
        AppDriver.reach(window, R.id.iv_close);
        assertTrue(AppDriver.visibleTexts(window).toString(), AppDriver.visibleTexts(window).contains("中国工商银行(7890)"));
        // Marking paid before the code is typed means the payment is already paid when the code is
        // submitted, so the deposit is credited.
        ServerApp.server.markPaid(uidA);
        AppDriver.typeOnKeypad(sms.findViewById(R.id.keyboard), ServerApp.server.lastSmsCode(CARD_PHONE));
        Intent done = AppDriver.nextStarted(recharge, 20000);
        // The recharge screen starts the success screen and finishes, and the balance becomes 5000
        // + 100000 = 105000.
        assertEquals("org.sydetix.dao.money.account.RechargeSuccessActivity", done.getComponent().getClassName());
        assertTrue(recharge.isFinishing());
        assertEquals(105000, ServerApp.server.balance(uidA));
        // The wallet is given the recharge screen's own result code, after which it shows 105.00.
        Shadows.shadowOf(wallet).receiveResult(rechargeIntent, Shadows.shadowOf(recharge).getResultCode(), null);
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(wallet).contains("105.00"), 20000);
    }

    /** The dialog on top holding this view, once it shows and is laid out. */
    private static Dialog shownDialog(int id) throws Exception {
        // Waits until the latest dialog is showing, contains the view and is laid out, so the
        // later onScreen checks see real positions.
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null
                && ShadowDialog.getLatestDialog().getWindow().getDecorView().isLaidOut(), 20000);
        return ShadowDialog.getLatestDialog();
    }
}
