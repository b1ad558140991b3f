/*
 * Adds a bank card from the wallet, checks it on screen and on the server, then unbinds it. The
 * add flow passes through fragments of AddBankCardActivity, each found by class name through
 * fragmentView: card number, then verify info (bank, card phone, terms), then the SMS code the
 * server last sent to CARD_PHONE. Because the add screen is built apart from the list, the test
 * hands its result back to the card list itself. Unbinding goes through a toolbar dialog and the
 * pay password; afterwards the server holds no cards and 7890 is gone from the screen.
 */
package org.sydetix.dao.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.money.account.BalanceActivity;
import org.sydetix.dao.setting.AddBankCardActivity;
import org.sydetix.dao.setting.BankCardActivity;
import org.sydetix.dao.setting.fragment.balance.BankCardSmsCheckedFragment;
import org.sydetix.dao.setting.fragment.balance.BankCardVerifyInfoFragment;

/**
 * From the wallet's bank cards Alice adds a card: the number names its bank and type, the SMS code
 * sent to the card's phone binds it, the list shows it; she unbinds it with her pay password.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BankCardTest.App.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class BankCardTest {
    static final String PHONE_A = "13800000121";
    /**
     * This phone differs from the login phone, so lastSmsCode reads the code sent for the card and
     * not the login code.
     */
    static final String CARD_PHONE = "13900000121";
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
    public void addListAndUnbindACard() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE_A);
        BalanceActivity wallet = MoneySession.openWallet(main);
        AppDriver.drain();
        AppDriver.click(wallet.findViewById(R.id.tic_money_bankcard));
        BankCardActivity cards = AppDriver.next(wallet, BankCardActivity.class);
        AppDriver.idleUntil(() -> cards.findViewById(R.id.btn_bankcard_list_add).isShown(), 20000);

        AppDriver.drain();
        AppDriver.click(cards.findViewById(R.id.btn_bankcard_list_add));
        Intent addIntent = AppDriver.nextStarted(cards, 20000);
        // The add screen is built from the started intent, so its result must later be passed to
        // the card list with receiveResult.
        AddBankCardActivity add = Robolectric.buildActivity(AddBankCardActivity.class, addIntent).setup().get();
        EditText cardNum = add.findViewById(R.id.edit_card_num);
        cardNum.setText("6222 0212");
        // The clear icon must empty a partly typed number before the full one goes in; the spaces
        // are in the text but not on the server, as the cardNo check shows.
        AppDriver.press(add, R.id.iv_clear_card);
        assertEquals("", cardNum.getText().toString());
        cardNum.setText("6222 0212 3456 7890");
        AppDriver.click(add.findViewById(R.id.btn_confirm));

        View verify = fragmentView(add, BankCardVerifyInfoFragment.class);
        // From the number alone, the verify fragment shows the bank name and card type the test
        // expects.
        assertTrue(AppDriver.visibleTexts(verify).contains("中国工商银行 借记卡"));
        EditText phone = verify.findViewById(R.id.edit_phone_num);
        phone.setText("139");
        AppDriver.press(add, R.id.iv_clear_phone);
        assertEquals("", phone.getText().toString());
        phone.setText(CARD_PHONE);
        ((CheckBox) verify.findViewById(R.id.cb_register_phone_terms)).setChecked(true);
        AppDriver.click(verify.findViewById(R.id.btn_bind));

        View sms = fragmentView(add, BankCardSmsCheckedFragment.class);
        ((EditText) sms.findViewById(R.id.edit_sms_code)).setText(ServerApp.server.lastSmsCode(CARD_PHONE));
        AppDriver.click(sms.findViewById(R.id.btn_confirm));
        AppDriver.idleUntil(add::isFinishing, 20000);
        // The add screen's result code 1 is passed to the list with the same intent, after which
        // the list shows the last four digits and the bank name.
        assertEquals(1, Shadows.shadowOf(add).getResultCode());
        Shadows.shadowOf(cards).receiveResult(addIntent, 1, null);
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(cards).contains("7890"), 20000);
        assertTrue(AppDriver.visibleTexts(cards).contains("中国工商银行"));
        assertEquals("6222021234567890", ServerApp.server.bankCards(uidA).get(0).get("cardNo"));

        // The card is tapped by its last digits; the list screen's toolbar icon then opens a
        // dialog whose first item unbinds, and the pay password confirms it.
        AppDriver.tap(cards.findViewById(R.id.rv_bankcard_list), "7890");
        Shadows.shadowOf(cards).clickMenuItem(R.id.toolbar_right_icon);
        AppDriver.idle();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list)).performItemClick(null, 0, 0);
        MoneySession.enterPayPassword();
        // Both the server's list and the screen must lose the card.
        AppDriver.idleUntil(() -> ServerApp.server.bankCards(uidA).isEmpty(), 20000);
        AppDriver.idleUntil(() -> !AppDriver.visibleTexts(cards).contains("7890"), 20000);
    }

    /** The view of the activity's fragment of this class, once it is shown. */
    private static View fragmentView(Activity activity, Class<?> type) throws Exception {
        // Waits until a fragment tagged with the class's simple name exists and has a view; the
        // activity must be a BaseActivity, or the cast fails.
        AppDriver.idleUntil(() -> ((BaseActivity) activity).getSupportFragmentManager().findFragmentByTag(type.getSimpleName()) != null
                && ((BaseActivity) activity).getSupportFragmentManager().findFragmentByTag(type.getSimpleName()).getView() != null, 20000);
        return ((BaseActivity) activity).getSupportFragmentManager().findFragmentByTag(type.getSimpleName()).getView();
    }
}
