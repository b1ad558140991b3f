/*
 * Saves a received text as a favourite from its bubble menu, confirming the save. It then opens
 * the favourites list from the chat's attach panel and picks that entry to send it into the chat.
 * Success is the server holding the text among Bob's received texts and the favourites screen
 * finishing by itself.
 */
package org.sydetix.dao.dialogs.message;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.dao.collection.CollectionActivity;
import org.sydetix.dao.dialogs.SGChatActivity;

/** J16: A keeps Bob's text as a favourite, then sends it from the attach menu's favourites; Bob receives it from A. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SendCollectionTest.App.class)
public class SendCollectionTest {
    static final String PHONE_A = "13800000081";
    static long uidA;
    static long uidB;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser("13800000082", "86", "Bob");
            server.makeFriends(uidA, uidB);
        }
    }

    @Test
    public void sendAFavouriteIntoAChat() throws Exception {
        SGChatActivity chat = ChatSession.signInAndOpenChat(PHONE_A, uidB, "Keep this recipe");
        ChatSession.chooseFromMenu(chat, "Keep this recipe", R.string.collection);
        ChatSession.confirm();

        // The attach panel entry is chosen by its visible label, the collection string.
        AppDriver.attach(chat, chat.getString(R.string.collection));
        CollectionActivity favourites = Robolectric.buildActivity(CollectionActivity.class, AppDriver.nextStarted(chat, 5000)).setup().get();
        RecyclerView list = favourites.findViewById(R.id.listView);
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(list).contains("Keep this recipe"), 10000);
        // The click goes to the first child of the first row, not to the row itself.
        View item = ((ViewGroup) list.getChildAt(0)).getChildAt(0);
        item.performClick();
        // Sending the favourite asks for confirmation before anything is sent.
        ChatSession.confirm();

        AppDriver.idleUntil(() -> ServerApp.server.receivedTexts(uidB).contains("Keep this recipe"), 20000);
        // The favourites screen is expected to close on its own once the item has been sent.
        AppDriver.idleUntil(favourites::isFinishing, 5000);
    }
}
