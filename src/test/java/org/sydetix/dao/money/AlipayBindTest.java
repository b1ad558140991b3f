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
import org.sydetix.dao.money.account.AlipayRedPacketRecordDetailActivity;
import org.sydetix.dao.money.account.BindAlipayAccountActivity;
import org.telegram.sgnet.RedPacketNetworkResponse;

/** The Me tab's Alipay row of a verified user with no Alipay: the binding screen; an account typed in by hand is bound on the server and the Alipay red-packet records open. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AlipayBindTest.App.class)
public class AlipayBindTest {
    static final String PHONE = "13800000253";
    static long uid;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uid = server.registerUser(PHONE, "86", "Alice");
            server.verifyRealName(uid, "Alice Li", "110101199001011234");
        }
    }

    @Test
    public void bindAlipayFromTheMeTab() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE);
        AppDriver.openTab(main, 2);
        View alipay = main.findViewById(R.id.lv_redpacket);
        AppDriver.idleUntil(alipay::isShown, 20000);
        AppDriver.drain();
        AppDriver.click(alipay);
        BindAlipayAccountActivity bind = AppDriver.next(main, BindAlipayAccountActivity.class);

        AppDriver.click(bind.findViewById(R.id.tv_bind_alipay_account_manual));
        View manual = bind.getSupportFragmentManager().findFragmentByTag("BindAlipayByManualFragment").getView();
        ((EditText) manual.findViewById(R.id.et_bind_alipay_account_input)).setText("alice@example.com");
        AppDriver.click(manual.findViewById(R.id.btn_bind_alipay_account));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick(); // the account is right
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppDriver.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), bind.getString(R.string.BindAlipaySuccess)) != null, 20000);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();

        AppDriver.next(bind, AlipayRedPacketRecordDetailActivity.class);
        AtomicReference<RedPacketNetworkResponse> onServer = new AtomicReference<>(); // asked of the server, not the app's own flag
        AlipayUtil.checkAlipayAuthSet(true).subscribe(onServer::set);
        AppDriver.idleUntil(() -> onServer.get() != null, 20000);
        assertTrue(((RedPacketNetworkResponse.IsAlipayAuthSetResp) onServer.get()).isAlipayAuthSet);
    }
}
