/*
 * Opens a one-to-one chat's detail screen and reads every visible text on it. Tapping the header
 * title starts ChatDetailActivity. The test builds it from the intent the chat started and runs it
 * to visible, since Robolectric does not launch the next activity by itself. The rows for chat
 * records and clear history must show, and six group-only rows must not.
 */
package org.sydetix.dao.dialogs.message;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.dao.dialogs.ChatDetailActivity;
import org.sydetix.dao.dialogs.SGChatActivity;

/** A one-to-one chat's details: its own rows (chat records, clear history), none of a group's (name, notice, management, store, bean reward, delete and leave). */
@RunWith(RobolectricTestRunner.class)
@Config(application = PrivateChatDetailTest.App.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class PrivateChatDetailTest {
    static final String PHONE_A = "13800000111";
    static long uidB;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            // Only A's sign-in and the friendship matter here, so A's uid stays local. B's uid is
            // kept because the chat is opened with B's text.
            long uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser("13800000112", "86", "Bob");
            server.makeFriends(uidA, uidB);
        }
    }

    @Test
    public void privateChatDetailsShowNoGroupRows() throws Exception {
        SGChatActivity chat = ChatSession.signInAndOpenChat(PHONE_A, uidB, "Hello Alice");
        chat.findViewById(R.id.tv_header_title).performClick();
        ChatDetailActivity detail = Robolectric.buildActivity(ChatDetailActivity.class, AppDriver.nextStarted(chat, 5000)).setup().visible().get();
        AppDriver.idle();
        // Drawing lays the rows out so visibleTexts sees them all. Passing rows.toString() as each
        // message shows what was on screen when an assertion fails.
        AppDriver.draw(detail);
        List<String> rows = AppDriver.visibleTexts(detail);
        assertTrue(rows.toString(), rows.contains(detail.getString(R.string.chat_record)));
        assertTrue(rows.toString(), rows.contains(detail.getString(R.string.ClearChatHistory)));
        assertFalse(rows.toString(), rows.contains(detail.getString(R.string.GroupName)));
        assertFalse(rows.toString(), rows.contains(detail.getString(R.string.GroupNotice)));
        assertFalse(rows.toString(), rows.contains(detail.getString(R.string.GroupManage)));
        assertFalse(rows.toString(), rows.contains(detail.getString(R.string.DeleteAndExit)));
        assertFalse(rows.toString(), rows.contains(detail.getString(R.string.Shop)));
        assertFalse(rows.toString(), rows.contains(detail.getString(R.string.bean_reward)));
    }
}
