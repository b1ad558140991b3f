/*
 * Sends a text from A's chat and waits until the server holds it for Bob. It then recalls the text
 * through the bubble's menu and a confirmation. The server must list the text as recalled by A,
 * and the chat must show the recall tip in place of the text.
 */
package org.sydetix.dao.dialogs.message;

import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.dao.dialogs.SGChatActivity;

/** J22: A recalls a text just sent from the bubble's menu; the server marks it recalled and A's chat shows the recall tip. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RecallMessageTest.App.class)
public class RecallMessageTest {
    static final String PHONE_A = "13800000031";
    /**
     * Set in App.beforeStart; the fields are static so that both the application instance
     * Robolectric builds and the test instance can read them.
     */
    static long uidA;
    static long uidB;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser("13800000032", "86", "Bob");
            server.makeFriends(uidA, uidB);
        }
    }

    @Test
    public void recallASentText() throws Exception {
        SGChatActivity chat = ChatSession.signInAndOpenChat(PHONE_A, uidB, "Hello from Bob");
        ((EditText) chat.findViewById(R.id.send_edt)).setText("Oops, wrong chat");
        chat.findViewById(R.id.send_btn).performClick();
        // The recall starts only after the server holds the text for Bob, so there is a delivered
        // message to recall.
        AppDriver.idleUntil(() -> ServerApp.server.receivedTexts(uidB).contains("Oops, wrong chat"), 20000);

        ChatSession.chooseFromMenu(chat, "Oops, wrong chat", R.string.Recall);
        ChatSession.confirm();
        // The server side is checked first, then the chat's own tip, so a failure points at the
        // step that did not happen.
        AppDriver.idleUntil(() -> ServerApp.server.recalledTexts(uidA).contains("Oops, wrong chat"), 20000);
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(chat).contains(chat.getString(R.string.RecallMessageTipsOne)), 20000);
        // The original text must be gone from the chat, not merely joined by the tip.
        assertFalse(AppDriver.visibleTexts(chat).contains("Oops, wrong chat"));
    }
}
