/*
 * Drives the app from SMS sign-in to the user's QR code page and checks that the page is laid out
 * with the user's name and the scan tip. It then checks two menu options. "Save photo" must end
 * with a "Saved" toast and exactly one non-empty file in the public pictures directory. "Share"
 * must lead, through a share sheet, to a started ForwardActivity whose image path points at a
 * non-empty file. The nested App registers the phone number on the test server so sign-in can find
 * it, and the option helper opens the toolbar options dialog afresh for each choice.
 */
package org.sydetix.dao.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.Screens;
import org.sydetix.ServerApp;
import org.sydetix.base.LaunchFlow;
import org.sydetix.base.MainActivity;
import org.telegram.sgnet.SGMediaObject;

/** Me tab → personal info → my QR code: the page shows the name, QR and tips; "Save photo" puts the picture in the gallery, "Share" hands it on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = QrCodeSaveTest.App.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class QrCodeSaveTest {
    /**
     * Must be the same number that App registers and the test signs in with, or sign-in has no
     * account to find.
     */
    static final String PHONE = "13800000421";

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            server.registerUser(PHONE, "86", "Quinn");
        }
    }

    @Test
    public void myQrCodeSavedAndShared() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE);
        // Index 2 is the tab that holds the personal info row clicked next.
        AppDriver.openTab(main, 2);
        AppDriver.drain();
        AppDriver.click(main.findViewById(R.id.lv_personal_info));
        GeneralActivity info = Screens.started(GeneralActivity.class);
        AppDriver.drain();
        AppDriver.click(info.findViewById(R.id.lv_qr_code));
        QrCodeShowActivity qr = Screens.started(QrCodeShowActivity.class);
        AppDriver.draw(qr);
        // shown must find the root_qrcode_show view in the drawn window, and the failure message
        // reports that the card has no size.
        assertNotNull("the QR card has no size", AppDriver.shown(qr.getWindow().getDecorView(), R.id.root_qrcode_show));
        // Both strings must appear at once, and on failure the message is the whole list of
        // visible texts, so the screen's actual words are shown.
        assertTrue(AppDriver.visibleTexts(qr).toString(), AppDriver.visibleTexts(qr).containsAll(Arrays.asList("Quinn", "Scan this QR code to add me")));

        option(qr, "Save photo");
        // Saving does not finish inside the tap, so the test polls for the latest toast to read
        // "Saved", for at most LaunchFlow.WAIT, before it looks at the disk.
        AppDriver.idleUntil(() -> "Saved".equals(ShadowToast.getTextOfLatestToast()), LaunchFlow.WAIT);
        File[] pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // Exactly one file is expected, so a second save or a file left from earlier would fail
        // this count.
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].length() > 0);

        option(qr, "Share");
        // The share sheet is recognised by its dialog text, not by a view id, and is waited for up
        // to LaunchFlow.WAIT.
        AppDriver.idleUntil(() -> Screens.dialogTexts().contains("Scan to add me as a friend"), LaunchFlow.WAIT);
        AppDriver.drain();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // This call only requires that icon to be reachable in the sheet; the icon tapped is the
        // one on the next line.
        AppDriver.reach(sheet, R.id.iv_wechat);
        AppDriver.click(AppDriver.reach(sheet, R.id.iv_xianliao));
        Intent forward = AppDriver.nextStarted(qr, LaunchFlow.WAIT);
        assertEquals("org.sydetix.dao.common.ForwardActivity", forward.getComponent().getClassName());
        // The "data" extra must deserialize as SGMediaObject.ShareImage, and its imageUrl is read
        // as a local file path; a length above 0 proves the shared picture was written.
        String shared = ((SGMediaObject.ShareImage) forward.getSerializableExtra("data")).imageUrl;
        assertTrue(shared, new File(shared).length() > 0);
    }

    /** Opens the page's options and taps one. */
    private static void option(QrCodeShowActivity qr, String item) throws Exception {
        // The helper assumes the dialog opened by this menu item is the newest one, since
        // ShadowDialog.getLatestDialog is read right after.
        Shadows.shadowOf(qr).clickMenuItem(R.id.toolbar_right_icon);
        AppDriver.idle();
        Dialog options = ShadowDialog.getLatestDialog();
        ListView list = options.findViewById(R.id.dialog_list);
        // The list gets a fixed 800 by 600 draw so its rows are laid out before tapRow looks for
        // the row whose text is item.
        AppDriver.draw(list, 800, 600);
        Screens.tapRow(list, item);
    }
}
