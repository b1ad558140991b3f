/*
 * Checks group messaging both ways with A signed in as a plain member. B's text, sent through the
 * server, must reach A's chat list and then the opened chat. The chat's title must show the group
 * title and a count of three. A's reply, typed and sent from that chat, must then be received by
 * both B and C.
 */
package org.sydetix.dao.dialogs.group;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;
import org.sydetix.dao.dialogs.SGChatActivity;

/** A member's text to the group shows in A's group chat; A's text from the group chat reaches the other members. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GroupMessageTest.App.class)
public class GroupMessageTest {
    static final String PHONE_A = "13800000051";
    static long uidB;
    static long uidC;
    static long groupId;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            long uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser("13800000052", "86", "Bob");
            uidC = server.registerUser("13800000053", "86", "Carol");
            // B is friends with both others and creates the group, so A joins as a member rather
            // than owner.
            server.makeFriends(uidB, uidA);
            server.makeFriends(uidB, uidC);
            groupId = createGroup(uidB, uidA, uidC);
        }
    }

    @Test
    public void textsInAGroup() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE_A);

        ServerApp.server.sendText(uidB, groupId, "Hello group");
        // The main list is polled first so the group chat is in it before openFirstChat picks a
        // chat.
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(main).contains("Hello group"), 20000);

        SGChatActivity chat = AppDriver.openFirstChat(main);
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(chat).contains("Hello group"), 10000);
        assertTrue(AppDriver.visibleTexts(chat).contains(ServerApp.server.groupTitle(groupId) + "(3)"));

        ((EditText) chat.findViewById(R.id.send_edt)).setText("Hi all");
        chat.findViewById(R.id.send_btn).performClick();
        // Delivery to C is polled; B's copy is then checked once, on the expectation that both
        // arrive together.
        AppDriver.idleUntil(() -> ServerApp.server.receivedTexts(uidC).contains("Hi all"), 20000);
        assertTrue(ServerApp.server.receivedTexts(uidB).contains("Hi all"));
    }
}
