/*
 * Checks the chat's emoji panel against GIFs the fake server holds. App stores three GIFs under
 * tag strings, and two of them carry the label the test opens. The test opens the panel, moves the
 * pager to index 2, finds the resumed GifLabelEmojiFragment whose label argument matches, and
 * waits for its grid to hold exactly two items. A long press and release on the first cell must
 * send B nothing. A plain click on it must send one ThirdImg media message.
 */
package org.sydetix.dao.dialogs.message;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.dao.expression.label.GifLabelEmojiFragment;
import org.telegram.sgnet.SGMediaObject;

/** The chat's emoji panel, GIF label "热门": the search at the stand-in finds the GIFs stored for it; tapping one sends it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GifSearchTest.App.class)
public class GifSearchTest {
    static final String PHONE_A = "13800000093";
    static long uidB;
    /** A 1x1 GIF. */
    static final byte[] GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0, (byte) 0xff, (byte) 0xff,
            (byte) 0xff, 0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3b};

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            long uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser("13800000094", "86", "Bob");
            server.makeFriends(uidA, uidB);
            // Only the first two tag strings contain the opened label, so the grid must end with
            // two items and the third GIF must not appear.
            server.addGif("热门 猫", GIF, 1, 1);
            server.addGif("热门 狗", GIF, 1, 1);
            server.addGif("生气", GIF, 1, 1);
        }
    }

    @Test
    public void gifLabelShowsTheServersGifs() throws Exception {
        SGChatActivity chat = ChatSession.signInAndOpenChat(PHONE_A, uidB, "Any funny gifs?");
        chat.findViewById(R.id.inputbox_emoji).performClick();
        AppDriver.idle();
        // The panel fragment's root view is the ViewPager holding the emoji and GIF pages.
        ViewPager pager = (ViewPager) chat.getSupportFragmentManager().findFragmentById(R.id.layout_chat_panel).getView();
        pager.setCurrentItem(2); // swiped to the first GIF label
        AppDriver.idle();
        RecyclerView grid = null;
        // The child fragment manager can hold several label pages. Only the resumed one whose
        // label argument matches is taken as the page on screen.
        for (Fragment page : chat.getSupportFragmentManager().findFragmentById(R.id.layout_chat_panel).getChildFragmentManager().getFragments()) {
            if (page instanceof GifLabelEmojiFragment && page.isResumed() && "热门".equals(page.getArguments().getString("label"))) {
                grid = page.getView().findViewById(R.id.recycler);
            }
        }
        RecyclerView results = grid;
        AppDriver.idleUntil(() -> results.getAdapter().getItemCount() == 2, 20000);
        // Lays the grid out at a fixed size so both items get child views. Without this, the
        // adapter count would not give views to touch.
        AppDriver.draw(results, 1080, 800);
        assertEquals(2, results.getChildCount());

        // a long press previews the GIF; lifting the finger sends nothing
        View first = results.getChildAt(0);
        long down = SystemClock.uptimeMillis();
        // Sends a down event, then advances the main looper 200 ms past the long-press timeout so
        // the long press fires, then lifts at the same point.
        first.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        first.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        // About two seconds of idling and real sleeping gives any send started by the release time
        // to reach the server before zero is asserted.
        for (int i = 0; i < 40; i++) {
            AppDriver.idle();
            Thread.sleep(50);
        }
        assertEquals(0, ServerApp.server.receivedMedia(uidB, SGMediaObject.ThirdImg.constructor).size());

        // A plain click on the same cell must send exactly one GIF.
        results.getChildAt(0).performClick();
        AppDriver.idleUntil(() -> ServerApp.server.receivedMedia(uidB, SGMediaObject.ThirdImg.constructor).size() == 1, 20000);
    }
}
