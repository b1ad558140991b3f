/*
 * Signs in and captures the first-run guide's launch. A user who is not a friend then sends a
 * message, so a chat with them exists. The test opens the search from the chat list header's menu,
 * types into the search box, clears it with its delete button, and types a prefix of the sender's
 * name. Finally it taps the first result row and checks that the launched chat targets that
 * sender's dialog id.
 */
package org.sydetix.dao.common.search;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;
import org.sydetix.base.fragment.ChatListFragment;

/** The chats tab's search opens the chats and groups search; typing a name finds that chat and a tap opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SearchChatTest.App.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class SearchChatTest {
    static final String PHONE_A = "13800000141";
    static long uidA;
    static long uidDave;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            server.makeFriends(uidA, server.registerUser("13800000142", "86", "Bob"));
            // This third user is registered but is not made anyone's friend, so the chat exists
            // only through the message sent later.
            uidDave = server.registerUser("13800000143", "86", "Dave");
        }
    }

    @Test
    public void chatFoundFromTheChatsTab() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE_A);
        AppDriver.nextStarted(main, 5000); // the first-run guide over the main screen
        // The message creates the chat the search must find. Waiting for its text on the main
        // screen confirms it has arrived.
        ServerApp.server.sendText(uidDave, uidA, "Hello from Dave");
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(main).contains("Hello from Dave"), 20000);

        // The chat list fragment is picked out of the main screen's fragments by type, and get()
        // throws if none is present.
        ChatListFragment chats = (ChatListFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(ChatListFragment.class::isInstance).findFirst().get();
        // performIdentifierAction runs the menu item's action as a tap would. The search screen it
        // starts is captured as an intent and built here.
        chats.mHeaderView.getMenu().performIdentifierAction(R.id.contacts_search, 0);
        Intent open = AppDriver.nextStarted(main, 5000);
        assertEquals(SearchDialogActivity.class.getName(), open.getComponent().getClassName());
        SearchDialogActivity search = Robolectric.buildActivity(SearchDialogActivity.class, open).setup().get();
        EditText input = search.findViewById(R.id.et_search_input);
        input.setText("dab");
        // The delete button must empty the box before the real query is typed.
        AppDriver.press(search, R.id.img_search_del);
        assertEquals("", input.getText().toString());
        input.setText("dav");
        View results = search.findViewById(R.id.layout_search_dialog_contact_container);
        // Results are read only inside the contact container, and polled for up to 20 seconds.
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(results).contains("Dave"), 20000);

        RecyclerView list = results.findViewById(R.id.rv_search_dialog_result_list);
        // The first row, which the test treats as the sender's chat, is tapped.
        list.getChildAt(0).performClick();
        Intent chat = AppDriver.nextStarted(search, 5000);
        assertEquals("org.sydetix.dao.dialogs.SGChatActivity", chat.getComponent().getClassName());
        // The chat is opened with the sender's user id as dialogId. The 0 default makes a missing
        // extra fail.
        assertEquals(uidDave, chat.getLongExtra("dialogId", 0));
    }
}
