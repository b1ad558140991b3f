/*
 * Signs in, opens add friend from the contacts tab and grants the camera permission. The test then
 * scans twice from the same add-friend screen: first a user's code, then a group's code shared by
 * a member. The scan helper taps the scan entry and checks how the preview is laid out. It passes
 * a decoded result straight to the scanner, returns the screen that result starts, and asserts
 * that the scanner closes. Because the scanner closes, the second scan starts again from the add
 * screen; ScanQrcodeApprovalTest reuses the same helper.
 */
package org.sydetix.dao.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.Screens;
import org.sydetix.ServerApp;
import org.sydetix.base.LaunchFlow;
import org.sydetix.base.MainActivity;
import org.sydetix.base.fragment.ContactsFragment;
import org.sydetix.dao.contacts.view.AddFriendActivity;
import org.sydetix.dao.user.UserRequestActivity;

/** Contacts → add friend → scan (the camera's preview fills a phone's screen below the toolbar): a user's QR code opens their add-friend page; a group's QR code opens its join page, and joining makes a member. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScanQrcodeTest.App.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class ScanQrcodeTest {
    static final String PHONE = "13800000191";
    static long uid;
    static long leo;
    static long ned;
    static long groupId;

    /**
     * The signed-in user is neither anyone's friend nor a group member, so both scans lead to
     * request or join pages.
     */
    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uid = server.registerUser(PHONE, "86", "Kim");
            leo = server.registerUser("13800000192", "86", "Leo");
            long max = server.registerUser("13800000193", "86", "Max");
            ned = server.registerUser("13800000194", "86", "Ned");
            server.makeFriends(max, ned);
            groupId = createGroup(max, ned);
        }
    }

    @Test
    public void userAndGroupFoundByTheirQrcodes() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE);
        AppDriver.openTab(main, 1);
        AppDriver.drain();
        AppDriver.tabView(main, ContactsFragment.class).findViewById(R.id.layout_add_friend).performClick();
        Activity add = Screens.started(AddFriendActivity.class);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        // A user's code must open the add-friend request page, which then shows that user's name.
        Activity user = scan(add, ServerApp.server.qrcodeOf(leo));
        assertEquals(UserRequestActivity.class, user.getClass());
        LaunchFlow.waitForText(user, "Leo");

        Activity join = scan(add, ServerApp.server.groupQrcodeOf(groupId, ned));
        assertEquals(JoinGroupActivity.class, join.getClass());
        LaunchFlow.waitForText(join, ServerApp.server.groupTitle(groupId));
        LaunchFlow.tap(join, R.id.btn_join_group_confirm);
        // The join is confirmed by polling the server until the group's members include the user.
        AppDriver.idleUntil(() -> ServerApp.server.groupMembers(groupId).contains(uid), LaunchFlow.WAIT);
    }

    /** Taps "scan", sees the camera's preview fill the screen below the toolbar, and hands the scanner's decoder the code as the camera would: the screen the scan opens. */
    static Activity scan(Activity add, String qrcode) throws Exception {
        // Pending work is drained before the tap, so the scan entry is tapped on a settled screen.
        AppDriver.drain();
        LaunchFlow.tap(add, R.id.layout_scancode);
        ScanCodeActivity scanner = Screens.started(ScanCodeActivity.class);
        AppDriver.drain();
        AppDriver.draw(scanner);
        View preview = AppDriver.reach(scanner.getWindow().getDecorView(), R.id.qrcode_preview);
        // bar receives the header's x and y in the window. The preview must fill the root height
        // minus the header's top and its height. For example, a 1920 px root with a header 168 px
        // tall at y 72 leaves 1920 − 72 − 168 = 1680 px.
        int[] bar = new int[2];
        scanner.findViewById(R.id.header_bar).getLocationInWindow(bar);
        assertEquals(preview.getRootView().getHeight() - bar[1] - scanner.findViewById(R.id.header_bar).getHeight(), preview.getHeight());
        // The result is what a camera decode would give: the code text as a QR_CODE result, a
        // small 8×8 bitmap and a scale of 1f.
        scanner.handleDecodeResult(new Result(qrcode, null, null, BarcodeFormat.QR_CODE),
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 1f);
        // The screen the result starts is returned to the caller, which checks its class.
        Activity found = LaunchFlow.next(scanner);
        assertTrue(scanner.isFinishing());
        return found;
    }
}
