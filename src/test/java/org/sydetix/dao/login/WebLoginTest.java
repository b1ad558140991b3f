/*
 * Drives the web/PC login flow against the server that App seeds: a scanned QR code approved in
 * the app opens a web session, a second visit goes straight to the logout screen where logging out
 * ends it, and a gallery photo of the same QR code reaches the web login screen again. App
 * registers the user before start and leaves the id in the static uid, which the test uses to ask
 * the server about the session. The parts must run in this order, because the second relies on the
 * session the first opened and ends it before the third.
 */
package org.sydetix.dao.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
 * again shows the web logout screen (the session is live) → log out → OK: the server ends it. A
 * photo of the web page's QR code, picked in the scanner, opens the web login too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WebLoginTest.App.class)
public class WebLoginTest {
    static final String PHONE = "13800000091";
    /**
     * Static so that App.beforeStart, run when Robolectric creates the application, can hand the
     * registered id to the test method.
     */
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
        // The scanner is built from the intent the describe screen started, so it gets whatever
        // extras that screen sent; the decode result then carries the server's current QR text,
        // with a blank 8x8 bitmap as its image.
        ScanCodeActivity scanner = Robolectric.buildActivity(ScanCodeActivity.class, AppDriver.nextStarted(describe, 5000)).setup().get();
        // the camera recognises the QR code the web page shows
        scanner.handleDecodeResult(new Result(ServerApp.server.webLoginQrcode(), null, null, BarcodeFormat.QR_CODE),
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 1f);
        // The web login screen is built from the WebLoginActivity intent the scanner started
        // within LaunchFlow.WAIT, so it receives the scanned code.
        Activity webLogin = Robolectric.buildActivity(WebLoginActivity.class,
                AppDriver.nextStarted(scanner, WebLoginActivity.class, LaunchFlow.WAIT)).setup().get();
        // A freshly issued code must not show the code time-out message.
        assertFalse(AppDriver.visibleTexts(webLogin).contains(webLogin.getString(R.string.error_code_time_out)));
        LaunchFlow.tap(webLogin, R.id.tv_login);
        AppDriver.idleUntil(webLogin::isFinishing, LaunchFlow.WAIT);
        // The screen finishes with result code 1 after approval, and from then on the server
        // reports a live session for uid.
        assertEquals(1, Shadows.shadowOf(webLogin).getResultCode());
        assertTrue(ServerApp.server.webSessionLive(uid));

        main.findViewById(R.id.lv_webpc).performClick();
        Activity describeAgain = LaunchFlow.next(main);
        // With a live session the describe screen forwards to the logout screen and finishes
        // itself, so the activity after it is WebLogoutActivity.
        Activity webLogout = LaunchFlow.next(describeAgain);
        assertEquals(WebLogoutActivity.class, webLogout.getClass());
        assertTrue(describeAgain.isFinishing());
        LaunchFlow.tap(webLogout, R.id.tv_log_out);
        // Logging out asks for confirmation in a dialog; after OK the screen finishes with result
        // code 2 and the server no longer holds the session.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        AppDriver.idleUntil(webLogout::isFinishing, LaunchFlow.WAIT);
        assertEquals(2, Shadows.shadowOf(webLogout).getResultCode());
        assertFalse(ServerApp.server.webSessionLive(uid));

        // a photo of the web page's QR code, picked in the scanner, opens the web login as well
        main.findViewById(R.id.lv_webpc).performClick();
        Activity describeThird = LaunchFlow.next(main);
        describeThird.findViewById(R.id.btn_web_pc_scan).performClick();
        // The camera permission is granted before the scanner is built, so it is already in place
        // when the scanner starts.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ScanCodeActivity photoScanner = Robolectric.buildActivity(ScanCodeActivity.class, AppDriver.nextStarted(describeThird, 5000)).setup().get();
        // The toolbar's right icon starts the gallery; that intent is answered with RESULT_OK and
        // a file URI of a generated QR photo, as a picked image would be.
        Shadows.shadowOf(photoScanner).clickMenuItem(R.id.toolbar_right_icon);
        Intent gallery = AppDriver.nextStarted(photoScanner, 5000);
        Shadows.shadowOf(photoScanner).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(qrcodePhoto(photoScanner, ServerApp.server.webLoginQrcode()))));
        // For the photo path the only check is that the scanner starts a WebLoginActivity within
        // the wait.
        AppDriver.nextStarted(photoScanner, WebLoginActivity.class, LaunchFlow.WAIT);
    }

    /** A photo of the QR code for text, as the phone's gallery holds it. */
    private static File qrcodePhoto(Activity screen, String text) throws Exception {
        // Encodes the text as a 600x600 bit matrix and copies it pixel by pixel into an RGB image,
        // black where a bit is set and white elsewhere, so a QR decoder can read it back.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 600, 600);
        BufferedImage image = new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 600; x++) {
            for (int y = 0; y < 600; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        // The file goes into the activity's external cache directory under a fixed name, so each
        // call overwrites the photo before it.
        File photo = new File(screen.getExternalCacheDir(), "webqrcode.png");
        ImageIO.write(image, "png", photo);
        return photo;
    }
}
