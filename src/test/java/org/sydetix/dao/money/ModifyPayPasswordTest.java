/*
 * Alice starts with the shared pay password from MoneySession.readyToPay and opens the wallet. She
 * enters the old password, then the new one in both boxes, and waits for the success dialog, after
 * which the server must store the encrypted new password. The type helper checks that each box is
 * on screen and readable before typing into it.
 */
package org.sydetix.dao.money;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;
import org.sydetix.dao.money.account.BalanceActivity;
import org.sydetix.dao.money.account.PayPasswordSmsActivity;
import org.sydetix.foundation.cryptography.CryptoUtils;

/** Alice changes her pay password from the wallet: the old one, then the new one twice; the server keeps the new one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModifyPayPasswordTest.App.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class ModifyPayPasswordTest {
    static final String PHONE_A = "13800000141";
    static long uidA;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            // Sets the verified name and the shared pay password, so the modify row has a password
            // to change.
            MoneySession.readyToPay(server, uidA);
        }
    }

    @Test
    public void changeThePayPassword() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE_A);
        BalanceActivity wallet = MoneySession.openWallet(main);
        AppDriver.drain();
        AppDriver.press(wallet, R.id.tic_money_modify_paypwd);
        PayPasswordSmsActivity change = AppDriver.next(wallet, PayPasswordSmsActivity.class);
        type(change, R.id.et_psd, MoneySession.PAY_PASSWORD);
        // The test waits for the new-password boxes because they are null until the old-password
        // step moves on.
        AppDriver.idleUntil(() -> change.findViewById(R.id.et_paypassword_pwd1) != null, 20000);
        type(change, R.id.et_paypassword_pwd1, "246810");
        type(change, R.id.et_paypassword_pwd2, "246810");
        // A dialog counts only if it is showing and its texts include the success string; an older
        // or dismissed dialog does not.
        AppDriver.idleUntil(() -> {
            Dialog shown = ShadowDialog.getLatestDialog();
            return shown != null && shown.isShowing() && AppDriver.visibleTexts(shown.getWindow().getDecorView()).contains(change.getString(R.string.setSuccess));
        }, 20000);
        // The server stores the password encrypted, so the expected value goes through the same
        // encryption.
        assertEquals(CryptoUtils.encrypt("246810"), ServerApp.server.payPassword(uidA));
    }

    /** Reaches the password box on the laid-out screen as a finger does, checks it can be read, and types the password in it. */
    private static void type(PayPasswordSmsActivity screen, int box, String password) {
        AppDriver.draw(screen);
        View field = AppDriver.reach(screen.getWindow().getDecorView(), box);
        MoneySession.assertPasswordBoxReadable(field);
        ((EditText) field).setText(password);
        AppDriver.idle();
    }
}
