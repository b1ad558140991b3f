/*
 * Registers two users as friends, signs in as the first, and has the server send a poke from the
 * second with the text "Wake up". The test waits up to 20000 ms for the chat list to show the
 * "[shook]" marker next to the sender's name. It then opens the first chat and waits up to 10000
 * ms for the poke line with its text.
 */
package org.sydetix.dao.shake;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;
import org.sydetix.dao.dialogs.SGChatActivity;

/** J16: Bob pokes Alice; she sees the poke in her chat list and, with its text, in the chat with him. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PokeTest.App.class)
public class PokeTest {
    static final String PHONE_A = "13800000171";
    /**
     * Static so the uids set in App's beforeStart are readable in the test method.
     */
    static long uidA;
    static long uidB;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser("13800000172", "86", "Bob");
            server.makeFriends(uidA, uidB);
        }
    }

    @Test
    public void pokeReceived() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE_A);
        // The sender's uid comes first and the receiver's second, so the signed-in first user is
        // the one who is poked.
        ServerApp.server.poke(uidB, uidA, "Wake up");
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(main).contains("[shook]"), 20000);
        assertTrue(AppDriver.visibleTexts(main).contains("Bob"));

        SGChatActivity chat = AppDriver.openFirstChat(main);
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(chat).contains("# shook Wake up"), 10000);
        // The chat is drawn once more after the wait; no assertion follows.
        AppDriver.draw(chat);
    }
}
