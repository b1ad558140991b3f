/*
 * Goes from a chat to its details, then to the chat-record search, then back to the chat at a hit.
 * The target is a text Bob sends through the server after the chat has opened. Searching for
 * "meeting" must list that text with Bob's name and must not list the opening "Hi Alice". Each
 * screen is built by hand from the intent the one before it started. The hit's intent must carry
 * Bob's id as dialogId.
 */
package org.sydetix.dao.dialogs.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.business.search.ChatRecordSearchActivity;
import org.sydetix.dao.dialogs.ChatDetailActivity;
import org.sydetix.dao.dialogs.SGChatActivity;

/** J38: from the chat's details, "find chat records" with a keyword lists the received text that holds it; the hit opens the chat. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SearchChatRecordTest.App.class)
public class SearchChatRecordTest {
    static final String PHONE_A = "13800000061";
    static long uidA;
    static long uidB;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser("13800000062", "86", "Bob");
            server.makeFriends(uidA, uidB);
        }
    }

    @Test
    public void findAReceivedText() throws Exception {
        SGChatActivity chat = ChatSession.signInAndOpenChat(PHONE_A, uidB, "Hi Alice");
        ServerApp.server.sendText(uidB, uidA, "The meeting moved to Friday");
        // Waiting for the text to show in the chat makes sure it has arrived before any search
        // runs.
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(chat).contains("The meeting moved to Friday"), 20000);

        chat.findViewById(R.id.tv_header_title).performClick();
        ChatDetailActivity detail = Robolectric.buildActivity(ChatDetailActivity.class, AppDriver.nextStarted(chat, 5000)).setup().get();
        detail.findViewById(R.id.tic_chatdetail_record).performClick();
        ChatRecordSearchActivity search = Robolectric.buildActivity(ChatRecordSearchActivity.class,
                AppDriver.nextStarted(detail, 5000)).setup().get();
        ((EditText) search.findViewById(R.id.et_search_input)).setText("meeting");
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(search).contains("The meeting moved to Friday"), 10000);
        // The hit is expected to show the sender's name with it.
        assertTrue(AppDriver.visibleTexts(search).contains("Bob"));
        // The opening message lacks the keyword, so listing it would mean the filter failed.
        assertFalse(AppDriver.visibleTexts(search).contains("Hi Alice"));

        RecyclerView results = search.findViewById(R.id.recycler);
        // The first child is taken as the hit, since only one text holds the keyword.
        results.getChildAt(0).performClick();
        Intent open = AppDriver.nextStarted(search, 5000);
        // getLongExtra returns 0 when dialogId is absent, which would not equal Bob's id.
        assertEquals(uidB, open.getLongExtra("dialogId", 0));
        SGChatActivity atHit = Robolectric.buildActivity(SGChatActivity.class, open).setup().get();
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(atHit).contains("The meeting moved to Friday"), 10000);
    }
}
