/*
 * Signs in, opens tab 2 and taps the wallet row once it is shown. It then confirms the disclaimer
 * dialog and checks that the library's wallet screen shows a zero balance.
 */
package org.sydetix.dao.money;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.velnetor.walletlib.ui.MyWalletActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;

/** The Me tab's third-party wallet row: after its disclaimer, the third-party wallet opens with its (unpaid) balance. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JrmfWalletTest.App.class)
public class JrmfWalletTest {
    static final String PHONE = "13800000254";

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            // Only the account is registered; no balance or pay password is set for it.
            server.registerUser(PHONE, "86", "Alice");
        }
    }

    @Test
    public void thirdPartyWalletFromTheMeTab() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE);
        AppDriver.openTab(main, 2);
        View wallet = main.findViewById(R.id.lv_jrmf_redPacket);
        AppDriver.idleUntil(wallet::isShown, 20000);
        AppDriver.drain();
        AppDriver.click(wallet);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick(); // the disclaimer

        // The wallet screen comes from the external wallet library. It is drawn before its visible
        // texts are read, and if the zero balance is missing the assertion message lists all of
        // them.
        MyWalletActivity opened = AppDriver.next(main, MyWalletActivity.class);
        AppDriver.draw(opened);
        assertTrue(AppDriver.visibleTexts(opened).toString(), AppDriver.visibleTexts(opened).contains("¥0.00"));
    }
}
