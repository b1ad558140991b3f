/*
 * Signs A in, has B send one text, and deletes that text from its bubble's menu. Before deleting,
 * it checks the text is among A's last 20 local messages with B and in the server's record of what
 * A received. Afterwards it waits up to ten seconds each for the text to leave the chat view, the
 * local database and that server record.
 */
package org.sydetix.dao.dialogs.message;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.foundation.db.greendao.bean.LMessage;

/** J21 delete: A deletes a received text from the bubble's menu; it leaves the chat and A's local database. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeleteMessageTest.App.class)
public class DeleteMessageTest {
    static final String PHONE_A = "13800000041";
    static long uidA;
    static long uidB;

    /**
     * Registers both users and makes them friends, so B's text reaches A's chat list.
     */
    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser("13800000042", "86", "Bob");
            server.makeFriends(uidA, uidB);
        }
    }

    @Test
    public void deleteAReceivedText() throws Exception {
        SGChatActivity chat = ChatSession.signInAndOpenChat(PHONE_A, uidB, "Delete me");
        assertTrue(texts(DbOperationCenter.getInstance().getRecentMessages(uidB, 20)).contains("Delete me"));
        assertTrue(ServerApp.server.receivedTexts(uidA).contains("Delete me"));

        ChatSession.chooseFromMenu(chat, "Delete me", R.string.Delete);
        AppDriver.idleUntil(() -> !AppDriver.visibleTexts(chat).contains("Delete me"), 10000);
        AppDriver.idleUntil(() -> !texts(DbOperationCenter.getInstance().getRecentMessages(uidB, 20)).contains("Delete me"), 10000);
        AppDriver.idleUntil(() -> !ServerApp.server.receivedTexts(uidA).contains("Delete me"), 10000);
    }

    /**
     * Maps messages to their msgPostContent so contains can compare by text. An empty input gives
     * an empty list.
     */
    private static java.util.List<String> texts(java.util.List<LMessage> messages) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (LMessage message : messages) {
            texts.add(message.msgPostContent);
        }
        return texts;
    }
}
