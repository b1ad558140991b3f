/*
 * Checks burn after reading in a one-to-one chat. Bob turns the mode on for Alice and sends a
 * text, and Alice opens the chat and sees it. She then leaves, driving the chat through to
 * destroyed, and the test waits for the app's single-thread scheduler to run. When she reopens the
 * chat, the mode's notice is there and the text is gone.
 */
package org.sydetix.dao.dialogs.message;

import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;
import org.sydetix.dao.dialogs.SGChatActivity;

/** J27: Bob turns on burn after reading and sends a text; once Alice has read it and left the chat, it is gone from it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BurnAfterReadingTest.App.class)
public class BurnAfterReadingTest {
    static final String PHONE_A = "13800000191";
    static long uidA;
    static long uidB;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser("13800000192", "86", "Bob");
            server.makeFriends(uidA, uidB);
        }
    }

    @Test
    public void readMessageBurns() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE_A);
        // Set before the text is sent, so that text is sent with the mode on.
        ServerApp.server.setBurnAfterReading(uidB, uidA, true);
        ServerApp.server.sendText(uidB, uidA, "Burn this");
        // Bob's name in the dialog list means his chat row exists for openChat to tap.
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(main.findViewById(R.id.dialogs_list_view)).contains("Bob"), 20000);

        ActivityController<SGChatActivity> chat = openChat(main);
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(chat.get()).contains("Burn this"), 10000);
        AppDriver.draw(chat.get());
        chat.get().onBackPressed();
        // Leaving the chat is driven through the whole lifecycle, as Robolectric would not pause
        // or destroy it on its own.
        chat.pause().stop().destroy();
        // Leaving the chat queues the burn on the app's single-thread scheduler; this waits for it.
        Completable.complete().subscribeOn(Schedulers.single()).blockingAwait();

        SGChatActivity again = openChat(main).get();
        // Waiting for the notice ensures the reopened chat has loaded before the text's absence is
        // checked.
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(again).contains("Bob turned on burn after reading"), 10000);
        AppDriver.draw(again);
        assertFalse(AppDriver.visibleTexts(again).contains("Burn this"));
    }

    /**
     * Taps the first dialog row and builds the chat from the intent that tap started; the
     * controller is returned so the caller can drive its lifecycle.
     */
    private static ActivityController<SGChatActivity> openChat(MainActivity main) throws Exception {
        ((RecyclerView) main.findViewById(R.id.dialogs_list_view)).getChildAt(0).performClick();
        return Robolectric.buildActivity(SGChatActivity.class, AppDriver.nextStarted(main, 5000)).setup();
    }
}
