package org.sydetix.dao.money;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import org.robolectric.shadows.ShadowDialog;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.base.MainActivity;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.dao.money.account.BalanceActivity;
import org.sydetix.foundation.cryptography.CryptoUtils;
import org.sydetix.stubserver.StubServer;

/** The steps the money tests share: the wallet from the Me tab, the chat a peer's money message opened, the pay password. */
public final class MoneySession {
    public static final String PAY_PASSWORD = "123456";

    private MoneySession() {
    }

    /** Gives the user (Alice Li) a verified real name and the pay password, as the wallet's payments need. */
    static void readyToPay(StubServer server, long uid) {
        server.verifyRealName(uid, "Alice Li", "110101199001011234");
        server.setPayPassword(uid, CryptoUtils.encrypt(PAY_PASSWORD));
    }

    /** Opens the wallet (balance screen) from the Me tab's wallet row. */
    public static BalanceActivity openWallet(MainActivity main) throws Exception {
        AppDriver.openTab(main, 2);
        View wallet = main.findViewById(R.id.lv_balance);
        AppDriver.idleUntil(wallet::isShown, 20000);
        AppDriver.drain();
        AppDriver.click(wallet);
        BalanceActivity balance = AppDriver.next(main, BalanceActivity.class);
        AppDriver.idleUntil(() -> balance.findViewById(R.id.tic_money_bankcard).isEnabled()
                && balance.findViewById(R.id.tic_money_modify_paypwd).isEnabled(), 20000); // the pay password state loaded
        return balance;
    }

    /** Opens the chat at the top of the chat list once the list shows the text (the peer's or group's name). */
    static SGChatActivity openChatShowing(MainActivity main, String listText, String chatText) throws Exception {
        AppDriver.idleUntil(() -> AppDriver.find(main.findViewById(R.id.dialogs_list_view), listText) != null, 20000);
        SGChatActivity chat = AppDriver.openFirstChat(main);
        AppDriver.idleUntil(() -> AppDriver.find(chat.findViewById(R.id.chat_list), chatText) != null, 20000);
        return chat;
    }

    /** Types the pay password on the keypad of the pay password dialog on top. */
    public static void enterPayPassword() throws Exception {
        enterPayPassword(PAY_PASSWORD);
    }

    /** Types this password on the keypad of the pay password dialog on top, its password boxes and close button shown; the dialog typed in. */
    static Dialog enterPayPassword(String password) throws Exception {
        AppDriver.idleUntil(() -> payDialog() != null && payDialog().getWindow().getDecorView().isLaidOut(), 20000);
        Dialog dialog = payDialog();
        assertPasswordBoxReadable(dialog.findViewById(R.id.et_dialog_input_pay_pwd));
        assertTrue("the close button is off screen", AppDriver.onScreen(dialog.findViewById(R.id.iv_dialog_input_pay_pwd_close)));
        AppDriver.typeOnKeypad(dialog.findViewById(R.id.keyboard), password);
        return dialog;
    }

    /** Fails unless the password box is on screen and wide enough that its six slots can be read (32 dp each). */
    public static void assertPasswordBoxReadable(View box) {
        assertTrue("the password box is off screen", AppDriver.onScreen(box));
        assertTrue("the password box's six slots are " + box.getWidth() / 6 + " px each", box.getWidth() / 6 >= 32 * box.getResources().getDisplayMetrics().density);
    }

    private static Dialog payDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.et_dialog_input_pay_pwd) != null ? dialog : null;
    }
}
