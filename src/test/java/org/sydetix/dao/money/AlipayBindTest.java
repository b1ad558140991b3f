/*
 * Signs in a real-name-verified user who has no Alipay account, binds one by hand from the Me tab
 * and checks the binding on the server; a revoke attempt with an ID number that does not match
 * must then fail and leave the account bound. App registers and verifies the user before start and
 * passes the id through the static uid. The binding is confirmed by asking the server through
 * AlipayUtil, while the revoke outcome is read from the UserManager flag.
 */
package org.sydetix.dao.money;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.alipay.AlipayUtil;
import org.sydetix.base.MainActivity;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.money.account.AlipayRedPacketRecordDetailActivity;
import org.sydetix.dao.money.account.AlipayRevokeActivity;
import org.sydetix.dao.money.account.BindAlipayAccountActivity;
import org.telegram.sgnet.RedPacketNetworkResponse;
import org.telegram.ui.Cells.InputCell;

/** The Me tab's Alipay row of a verified user with no Alipay: the binding screen; an account typed in by hand is bound on the server and the Alipay red-packet records open; revoking it with a wrong ID number leaves it bound. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AlipayBindTest.App.class)
public class AlipayBindTest {
    static final String PHONE = "13800000253";
    static long uid;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uid = server.registerUser(PHONE, "86", "Alice");
            // The user is verified up front, so the Alipay row leads to the binding screen; this
            // ID number differs from the one typed on the revoke screen.
            server.verifyRealName(uid, "Alice Li", "110101199001011234");
        }
    }

    @Test
    public void bindAlipayFromTheMeTab() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE);
        AppDriver.openTab(main, 2);
        View alipay = main.findViewById(R.id.lv_redpacket);
        // The test waits for the row, then drains the screens the main activity opened itself, so
        // the next activity started is the one this click opens.
        AppDriver.idleUntil(alipay::isShown, 20000);
        AppDriver.drain();
        AppDriver.click(alipay);
        BindAlipayAccountActivity bind = AppDriver.next(main, BindAlipayAccountActivity.class);

        AppDriver.click(bind.findViewById(R.id.tv_bind_alipay_account_manual));
        // The manual form is a fragment found by its tag, and its view holds both the account
        // field and the bind button.
        View manual = bind.getSupportFragmentManager().findFragmentByTag("BindAlipayByManualFragment").getView();
        ((EditText) manual.findViewById(R.id.et_bind_alipay_account_input)).setText("alice@example.com");
        AppDriver.click(manual.findViewById(R.id.btn_bind_alipay_account));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick(); // the account is right
        // Success is judged by the latest showing dialog containing the BindAlipaySuccess text,
        // which appears only after the server has answered.
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppDriver.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), bind.getString(R.string.BindAlipaySuccess)) != null, 20000);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();

        // Confirming the success dialog leads the binding screen to start the Alipay red-packet
        // record detail screen.
        AppDriver.next(bind, AlipayRedPacketRecordDetailActivity.class);
        AtomicReference<RedPacketNetworkResponse> onServer = new AtomicReference<>(); // asked of the server, not the app's own flag
        // The response is stored in an AtomicReference, so the lambda given to idleUntil can see
        // when it arrives.
        AlipayUtil.checkAlipayAuthSet(true).subscribe(onServer::set);
        AppDriver.idleUntil(() -> onServer.get() != null, 20000);
        assertTrue(((RedPacketNetworkResponse.IsAlipayAuthSetResp) onServer.get()).isAlipayAuthSet);

        // Revoking it with an ID number not hers: the server refuses, and the app still counts it bound.
        AlipayRevokeActivity revoke = AppDriver.show(new AppIntent(".dao.money.account.AlipayRevokeActivity"), AlipayRevokeActivity.class);
        // The revoke screen is opened from its intent name, and its content layout shows once the
        // account data has loaded.
        AppDriver.idleUntil(() -> revoke.findViewById(R.id.layout_alipay_account_content).isShown(), 20000);
        ((InputCell) revoke.findViewById(R.id.ic_alipay_account_name)).getWrapEditText().setText("Alice");
        ((InputCell) revoke.findViewById(R.id.ic_alipay_account_certnum)).getWrapEditText().setText("110101199001019999");
        // The certificate number differs from the one verified in beforeStart, so the server
        // refuses and the test waits for the VerifyCertNumError dialog.
        AppDriver.press(revoke, R.id.btn_alipay_account_confirm);
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppDriver.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), revoke.getString(R.string.VerifyCertNumError)) != null, 20000);
        // The app's own flag stays true, so the failed revoke leaves the account bound on the app
        // side as well.
        assertTrue(UserManager.getInstance().isAlipayAuthSet());
    }
}
