/*
 * Sets up a group whose owner has turned on join approval and signs in as a user outside it. The
 * test reaches the join page through Contacts, add friend and ScanQrcodeTest.scan, which it feeds
 * the group's code as shared by a member. Confirming the join must lead to ErrorActivity with the
 * approval tip. On the server, the user must be listed as waiting but not as a member.
 */
package org.sydetix.dao.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.Manifest;
import android.app.Activity;

import java.util.Arrays;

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

/** Kim scans the QR code of a group that needs approval and asks to join: she is told to wait, and her request is in the owner's list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScanQrcodeApprovalTest.App.class)
public class ScanQrcodeApprovalTest {
    static final String PHONE = "13800000195";
    static long uid;
    static long ned;
    static long groupId;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            // A checked exception from the server calls would otherwise escape beforeStart, so it
            // is rethrown as an IllegalStateException that fails the app's start.
            try {
                uid = server.registerUser(PHONE, "86", "Kim");
                long max = server.registerUser("13800000196", "86", "Max");
                ned = server.registerUser("13800000197", "86", "Ned");
                server.makeFriends(max, ned);
                groupId = createGroup(max, ned);
                // The owner turns on approval only after the group exists, so the group was
                // created without it.
                server.setGroupAuth(max, groupId, true);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void joinByQrcodeWaitsForTheOwner() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE);
        // Tab 1 is the tab whose view tabView returns for ContactsFragment, which holds the
        // add-friend entry.
        AppDriver.openTab(main, 1);
        AppDriver.drain();
        AppDriver.tabView(main, ContactsFragment.class).findViewById(R.id.layout_add_friend).performClick();
        Activity add = Screens.started(AddFriendActivity.class);
        // The scan screen uses the camera, so the permission is granted on Robolectric's shadow
        // application before scan runs.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        // The second argument to groupQrcodeOf is the member whose shared code is scanned, not the
        // owner who set approval.
        Activity join = ScanQrcodeTest.scan(add, ServerApp.server.groupQrcodeOf(groupId, ned));
        assertEquals(JoinGroupActivity.class, join.getClass());
        LaunchFlow.waitForText(join, ServerApp.server.groupTitle(groupId));
        AppDriver.drain();
        LaunchFlow.tap(join, R.id.btn_join_group_confirm);
        Activity waiting = Screens.started(ErrorActivity.class);
        LaunchFlow.waitForText(waiting, waiting.getString(R.string.AdminOpenGroupAuthFlagTips));
        // The joining user must be the only entry in the waiting list.
        assertEquals(Arrays.asList(uid), ServerApp.server.waitingToJoin(groupId));
        assertFalse(ServerApp.server.groupMembers(groupId).contains(uid));
    }
}
