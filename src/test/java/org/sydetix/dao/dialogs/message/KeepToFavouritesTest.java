/*
 * Checks both outcomes of keeping a message to favourites. A text kept through its bubble menu
 * must raise the collection-success toast, once the first-time note is confirmed. A file message
 * whose bytes are on the server but not yet downloaded by A must instead show a dialog with the
 * download-before-collection text.
 */
package org.sydetix.dao.dialogs.message;

import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.telegram.sgnet.SGMediaObject;

/** Keeping Bob's text to favourites confirms it; keeping his file before it is downloaded tells A to download it first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = KeepToFavouritesTest.App.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class KeepToFavouritesTest {
    static final String PHONE_A = "13800000961";
    static long uidA;
    static long uidB;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser("13800000962", "86", "Bob");
            server.makeFriends(uidA, uidB);
        }
    }

    @Test
    public void keepingSaysWhatHappened() throws Exception {
        SGChatActivity chat = ChatSession.signInAndOpenChat(PHONE_A, uidB, "Keep this line");
        // File metadata sent as B. Size 5 matches the five bytes stored under fileKey, and the
        // bubble shows the title, which chooseFromMenu finds.
        SGMediaObject.File file = new SGMediaObject.File();
        file.title = "notes.txt";
        file.extension = "txt";
        file.size = 5;
        file.fileKey = uidB + "_" + uidA + "_notes";
        ServerApp.server.storeFile(file.fileKey, "notes".getBytes(StandardCharsets.UTF_8));
        ServerApp.server.sendMedia(uidB, uidA, SGMediaObject.File.constructor, file.toJSONString());

        ChatSession.chooseFromMenu(chat, "Keep this line", R.string.collection);
        ChatSession.confirm(); // the first time's note on favourites
        AppDriver.idleUntil(() -> chat.getString(R.string.collection_success).equals(ShadowToast.getTextOfLatestToast()), 10000);

        ChatSession.chooseFromMenu(chat, "notes.txt", R.string.collection);
        // Waits for a showing dialog whose visible texts include the prompt. A toast is not enough
        // here.
        AppDriver.idleUntil(() -> ShadowDialog.getLatestDialog().isShowing() && AppDriver.visibleTexts(ShadowDialog.getLatestDialog()
                .getWindow().getDecorView()).contains(chat.getString(R.string.download_before_collection)), 10000);
    }
}
