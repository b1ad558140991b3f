/*
 * Walks a user with no real-name verification from the wallet entry through the verification
 * pages. Tapping the wallet must raise the must_verify dialog, and its confirm leads to the tip
 * page and then the form. On the form, the clear button and Confirm stay inactive while fields are
 * empty, and the ID clear button empties its field and hides. Submitting a full ID finishes the
 * form with the verify_success toast, after which the same wallet tap opens BalanceActivity.
 */
package org.sydetix.dao.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;
import org.sydetix.dao.money.account.BalanceActivity;
import org.sydetix.dao.money.account.VerifyInputInfoActivity;
import org.sydetix.dao.money.account.VerifyTipActivity;

/**
 * Alice, not yet verified, taps the wallet: it asks her to verify her real name and leads to the form; she types her
 * name and ID number, clears a mistyped number with its clear button, types it again and submits; the server keeps her
 * verified, so the wallet now opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VerifyRealNameTest.App.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class VerifyRealNameTest {
    static final String PHONE = "13800000301";

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            // Only registration happens here, so the wallet asks for verification on the first
            // tap.
            server.registerUser(PHONE, "86", "Alice");
        }
    }

    @Test
    public void verifyMyRealNameFromTheWallet() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE);
        // Tab 2 holds the wallet entry.
        AppDriver.openTab(main, 2);
        View wallet = main.findViewById(R.id.lv_balance);
        AppDriver.idleUntil(wallet::isShown, 20000);
        AppDriver.drain();
        AppDriver.click(wallet);
        // Waits for a dialog that is showing and holds the must_verify text, not just any latest
        // dialog.
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppDriver.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.must_verify)) != null, 20000);
        AppDriver.click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));

        VerifyTipActivity tip = AppDriver.next(main, VerifyTipActivity.class);
        AppDriver.press(tip, R.id.btn_verify);
        VerifyInputInfoActivity form = AppDriver.next(tip, VerifyInputInfoActivity.class);
        EditText name = form.findViewById(R.id.edit_account_name);
        EditText certNo = form.findViewById(R.id.edit_id_card);
        AppDriver.draw(form);
        assertNull("a clear button shows on an empty field", AppDriver.shown(form.getWindow().getDecorView(), R.id.iv_clear_name));
        assertFalse("Confirm is enabled with nothing typed", form.findViewById(R.id.bth_confirm).isEnabled());
        name.setText("Alice Li");
        // A 13-digit partial number, which its clear button then empties.
        certNo.setText("1101011990010");
        AppDriver.press(form, R.id.iv_clear_certNo);
        assertEquals("", certNo.getText().toString());
        assertFalse(form.findViewById(R.id.iv_clear_certNo).isShown());
        // An 18-character number is entered before submitting.
        certNo.setText("110101199001011234");
        AppDriver.press(form, R.id.bth_confirm);
        AppDriver.idleUntil(form::isFinishing, 20000);
        // The form finishes and the latest toast must be verify_success.
        assertEquals(form.getString(R.string.verify_success), ShadowToast.getTextOfLatestToast());

        AppDriver.drain();
        // Now verified, the same tap opens the wallet page instead of the dialog.
        AppDriver.click(wallet);
        AppDriver.next(main, BalanceActivity.class);
    }
}
