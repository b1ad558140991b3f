/*
 * Has the server deliver an audio clip from Bob, then waits for its bubble and for the local
 * database to hold it in its finished state. The bubble is then deleted from its menu. The bubble
 * is found by its length label, 3". Deleting must remove that label from A's chat and remove audio
 * from the kinds the server lists for A.
 */
package org.sydetix.dao.dialogs.message;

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
import org.telegram.sgnet.SGMediaObject;

/** J21 on a voice bubble: Bob's voice clip arrives and downloads; A deletes it from the bubble's menu, here and on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VoiceMenuTest.App.class)
public class VoiceMenuTest {
    static final String PHONE_A = "13800000071";
    static long uidA;
    static long uidB;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser("13800000072", "86", "Bob");
            server.makeFriends(uidA, uidB);
        }
    }

    @Test
    public void deleteAVoiceMessageFromItsMenu() throws Exception {
        SGChatActivity chat = ChatSession.signInAndOpenChat(PHONE_A, uidB, "Listen to this");
        // The clip's bytes plus a length of 3000, which the bubble is expected to show as 3".
        ServerApp.server.sendAudio(uidB, uidA, new byte[]{'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3}, 3000);
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(chat).contains("3\""), 20000);
        // The menu is opened only once the stored message is in the state downloadedAudio looks
        // for.
        AppDriver.idleUntil(() -> downloadedAudio() != null, 20000);

        ChatSession.chooseFromMenu(chat, "3\"", R.string.Delete);
        AppDriver.idleUntil(() -> !AppDriver.visibleTexts(chat).contains("3\""), 10000);
        // Deleting must also reach the server, not only clear the bubble.
        AppDriver.idleUntil(() -> !ServerApp.server.receivedMediaKinds(uidA).contains(SGMediaObject.Audio.constructor), 10000);
    }

    /**
     * Scans the 20 most recent stored messages for the chat with Bob and returns the first audio
     * message with sendState 1, or null if there is none.
     */
    private static LMessage downloadedAudio() {
        for (LMessage message : DbOperationCenter.getInstance().getRecentMessages(uidB, 20)) {
            if (message.mediaConstructor == SGMediaObject.Audio.constructor && message.sendState == 1) {
                return message;
            }
        }
        return null;
    }
}
