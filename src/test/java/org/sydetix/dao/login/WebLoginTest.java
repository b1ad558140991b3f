package org.sydetix.dao.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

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
import org.sydetix.base.LaunchFlow;
import org.sydetix.base.MainActivity;
import org.sydetix.dao.common.ScanCodeActivity;
import org.sydetix.dao.setting.WebPcDescriptActivity;

/**
 * Me → web/PC → scan the web page's QR code → log in: the server opens a web session. Me → web/PC
 * again shows the web logout screen (the session is live) → log out → OK: the server ends it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WebLoginTest.App.class)
public class WebLoginTest {
    static final String PHONE = "13800000091";
    static long uid;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uid = server.registerUser(PHONE, "86", "Wendy");
        }
    }

    @Test
    public void approveWebLoginThenLogTheWebOut() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE);
        AppDriver.openTab(main, 2);

        main.findViewById(R.id.lv_webpc).performClick();
        Activity describe = LaunchFlow.next(main);
        assertEquals(WebPcDescriptActivity.class, describe.getClass());
        describe.findViewById(R.id.btn_web_pc_scan).performClick();
        ScanCodeActivity scanner = Robolectric.buildActivity(ScanCodeActivity.class, AppDriver.nextStarted(describe, 5000)).setup().get();
        // the camera recognises the QR code the web page shows
        scanner.handleDecodeResult(new Result(ServerApp.server.webLoginQrcode(), null, null, BarcodeFormat.QR_CODE),
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 1f);
        Activity webLogin = Robolectric.buildActivity(WebLoginActivity.class,
                AppDriver.nextStarted(scanner, WebLoginActivity.class, LaunchFlow.WAIT)).setup().get();
        assertFalse(AppDriver.visibleTexts(webLogin).contains(webLogin.getString(R.string.error_code_time_out)));
        LaunchFlow.tap(webLogin, R.id.tv_login);
        AppDriver.idleUntil(webLogin::isFinishing, LaunchFlow.WAIT);
        assertEquals(1, Shadows.shadowOf(webLogin).getResultCode());
        assertTrue(ServerApp.server.webSessionLive(uid));

        main.findViewById(R.id.lv_webpc).performClick();
        Activity describeAgain = LaunchFlow.next(main);
        Activity webLogout = LaunchFlow.next(describeAgain);
        assertEquals(WebLogoutActivity.class, webLogout.getClass());
        assertTrue(describeAgain.isFinishing());
        LaunchFlow.tap(webLogout, R.id.tv_log_out);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        AppDriver.idleUntil(webLogout::isFinishing, LaunchFlow.WAIT);
        assertEquals(2, Shadows.shadowOf(webLogout).getResultCode());
        assertFalse(ServerApp.server.webSessionLive(uid));
    }
}
