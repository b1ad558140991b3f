/*
 * Checks that the group owner can rename a group from its detail screen. Alice, Bob and Carol are
 * seeded with a group of the three. Alice opens the group through the GroupChat helper and then
 * its detail screen. From there she starts the name screen for a result, enters a title and saves.
 * The test checks the server's stored title, then hands the name screen's result back to the
 * detail screen and checks the title on both the detail and chat screens.
 */
package org.sydetix.dao.dialogs.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.dao.dialogs.ChatDetailActivity;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.dao.dialogs.view.GroupNameActivity;
import org.telegram.ui.Cells.InputCell;

/** The owner opens the group from the chat list and renames it on the chat's detail screen: the server stores the title, detail and chat screens show it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GroupTitleTest.App.class)
public class GroupTitleTest {
    static final String PHONE_A = "13800000061";
    static long groupId;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            // Both friendships are needed so Alice can create a group with Bob and Carol.
            long uidA = server.registerUser(PHONE_A, "86", "Alice");
            long uidB = server.registerUser("13800000062", "86", "Bob");
            long uidC = server.registerUser("13800000063", "86", "Carol");
            server.makeFriends(uidA, uidB);
            server.makeFriends(uidA, uidC);
            groupId = createGroup(uidA, uidB, uidC);
        }
    }

    @Test
    public void renameGroup() throws Exception {
        SGChatActivity chat = GroupChat.signInAndOpen(PHONE_A, groupId);

        ChatDetailActivity detail = GroupChat.openDetail(chat, "Untitled"); // no title set yet
        // The tap starts the name screen for a result; the captured request is used both to build
        // that screen and to return its result later.
        ShadowActivity.IntentForResult request = GroupChat.tapForResult(detail, R.id.tic_chatdetail_groupname);
        assertEquals(GroupNameActivity.class.getName(), request.intent.getComponent().getClassName());
        // Robolectric does not start the captured activity, so it is built here from the same
        // intent.
        GroupNameActivity nameScreen = Robolectric.buildActivity(GroupNameActivity.class, request.intent).setup().get();
        ((InputCell) nameScreen.findViewById(R.id.ic_simple_edittext)).setText("Book club");
        // Saving is a toolbar menu item, so it is clicked through the shadow rather than by a view
        // click.
        Shadows.shadowOf(nameScreen).clickMenuItem(R.id.toolbar_right_icon);
        // The screen finishes only after the save completes, so waiting on isFinishing orders the
        // server check after it.
        AppDriver.idleUntil(nameScreen::isFinishing, 20000);

        assertEquals("Book club", ServerApp.server.groupTitle(groupId));
        // The result is delivered by hand, as Robolectric does not route it back to the detail
        // screen.
        Shadows.shadowOf(detail).receiveResult(request.intent, Shadows.shadowOf(nameScreen).getResultCode(),
                Shadows.shadowOf(nameScreen).getResultIntent());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(nameScreen).getResultCode());
        assertTrue(AppDriver.visibleTexts(detail).contains("Book club"));
        // The chat header shows the title followed by the member count, here 3 for Alice, Bob and
        // Carol.
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(chat).contains("Book club(3)"), 20000);
    }
}
