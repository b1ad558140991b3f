package org.sydetix.dao.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;
import org.sydetix.dao.common.WebViewActivity;

/** A text from B reaches A's chat list, and A's reply from the chat screen reaches B. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ChatTextTest.App.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class ChatTextTest {
    static final String PHONE_A = "13800000021";
    static final String PHONE_B = "13800000022";
    static long uidA;
    static long uidB;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser(PHONE_B, "86", "Bob");
            server.makeFriends(uidA, uidB);
        }
    }

    @Test
    public void textToAndFromAFriend() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE_A);

        ServerApp.server.sendText(uidB, uidA, "Hello from Bob");
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(main).contains("Hello from Bob"), 20000);
        assertTrue(AppDriver.visibleTexts(main).contains("Bob"));

        SGChatActivity chat = AppDriver.openFirstChat(main);
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(chat).contains("Hello from Bob"), 10000);
        assertFalse(AppDriver.visibleTexts(chat).contains(chat.getString(R.string.HoldToTalk)));

        ((EditText) chat.findViewById(R.id.send_edt)).setText("Hi Bob");
        chat.findViewById(R.id.send_btn).performClick();
        AppDriver.idleUntil(() -> ServerApp.server.receivedTexts(uidB).contains("Hi Bob"), 20000);

        // A link that starts with a capital letter, as a phone's keyboard types it, opens that page.
        ServerApp.server.sendText(uidB, uidA, "Http://example.com");
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(chat).contains("Http://example.com"), 20000);
        AppDriver.draw(chat);
        TextView link = (TextView) AppDriver.find(chat.getWindow().getDecorView(), "Http://example.com");
        assertTrue("the link is not on screen", AppDriver.onScreen(link));
        Layout layout = link.getLayout();
        AppDriver.drain();
        AppDriver.touch(link, link.getTotalPaddingLeft() + layout.getPrimaryHorizontal(8),
                link.getTotalPaddingTop() + (layout.getLineTop(0) + layout.getLineBottom(0)) / 2f);
        Intent page = AppDriver.nextStarted(chat, WebViewActivity.class, 5000);
        assertEquals("example.com", Uri.parse(page.getStringExtra("key.url")).getHost());
    }
}
