/*
 * Drives one sign-in from start to finish. B sends a link card and a text, and A keeps both to
 * favourites through each bubble's menu and the confirm dialog that may follow. A then opens the
 * favourites list from the third tab and the search screen from its toolbar. On that screen, the
 * Link filter must list only the link and show the Link string as its key. After the bar is
 * cleared and a word is typed, the results must narrow to the text. The static uids are written by
 * App and read by the test.
 */
package org.sydetix.dao.dialogs.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.Screens;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;
import org.sydetix.dao.collection.CollectionActivity;
import org.sydetix.dao.collection.CollectionSearchActivity;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.telegram.sgnet.SGMediaObject;

/** A keeps Bob's link and text as favourites; the favourites' search shows its filters, its Link filter lists the link alone, and a word finds the text until its clear empties the field. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CollectionSearchTest.App.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class CollectionSearchTest {
    static final String PHONE_A = "13800000181";
    /**
     * Set in App.beforeStart from the fake server's registrations and read by the test to address
     * messages. They are static because App and the test class are separate objects.
     */
    static long uidA;
    static long uidB;

    /**
     * The test application's beforeStart hook registers A and B and makes them friends on the fake
     * server, so A's SMS sign-in finds an account that already has a friend.
     */
    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser("13800000182", "86", "Bob");
            server.makeFriends(uidA, uidB);
        }
    }

    @Test
    public void favouritesSearchedByWordAndKind() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE_A);
        SGMediaObject.Link link = new SGMediaObject.Link();
        link.url = "https://example.org/trip";
        link.title = "Trip plan";
        link.content = "Days and places";
        // The link goes out as a media message whose body is the Link's JSON, tagged with the Link
        // constructor. A's chat shows it as a card whose title chooseFromMenu later finds.
        ServerApp.server.sendMedia(uidB, uidA, SGMediaObject.Link.constructor, link.toJSONString());
        ServerApp.server.sendText(uidB, uidA, "Pancake recipe");
        // Waits until the text shows on the main screen, so a dialog exists before openFirstChat
        // picks one.
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(main).contains("Pancake recipe"), 20000);
        SGChatActivity chat = AppDriver.openFirstChat(main);
        // Each keep uses the bubble menu's collection item and then confirm(). confirm() presses
        // only when a confirm dialog is showing, so the same pair of calls works whether or not a
        // note appears.
        ChatSession.chooseFromMenu(chat, "Trip plan", R.string.collection);
        ChatSession.confirm();
        ChatSession.chooseFromMenu(chat, "Pancake recipe", R.string.collection);
        ChatSession.confirm();

        // Tab index 2 holds the favourites row pressed next. drain lets pending work finish before
        // the press.
        AppDriver.openTab(main, 2);
        AppDriver.drain();
        AppDriver.press(main, R.id.lv_collection);
        CollectionActivity favourites = Screens.started(CollectionActivity.class);
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(favourites.findViewById(R.id.listView)).contains("Pancake recipe"), 10000);
        // The toolbar's right icon is a menu item, so it is clicked through the activity's shadow
        // instead of through a view.
        Shadows.shadowOf(favourites).clickMenuItem(R.id.toolbar_right_icon);
        CollectionSearchActivity search = Screens.started(CollectionSearchActivity.class);
        View results = search.findViewById(R.id.listView);
        View none = search.findViewById(R.id.tv_empty);
        // The empty-state view turning GONE is the starting condition for the filter checks below.
        AppDriver.idleUntil(() -> none.getVisibility() == View.GONE, 10000);

        // Picking the Link filter must list the link card. draw lays the list out so visibleTexts
        // sees every row before the text's absence is checked.
        AppDriver.press(search, R.id.search_link);
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(results).contains("Trip plan"), 10000);
        AppDriver.draw(search);
        List<String> links = AppDriver.visibleTexts(results);
        assertTrue(links.toString(), !links.contains("Pancake recipe"));
        // The chosen filter's name must appear in tv_title_key. reach looks for it anywhere under
        // the decor view.
        assertEquals(search.getString(R.string.Link), ((TextView) AppDriver.reach(search.getWindow().getDecorView(), R.id.tv_title_key)).getText().toString());

        // Clears the bar before the word is typed. The results must then hold the text and not the
        // link card, whose title lacks the word.
        AppDriver.press(search, R.id.img_search_del);
        EditText input = (EditText) AppDriver.reach(search.getWindow().getDecorView(), R.id.et_search_input);
        input.setText("recipe");
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(results).contains("Pancake recipe"), 10000);
        assertFalse(AppDriver.visibleTexts(results).contains("Trip plan"));
        // A second clear must leave the input empty.
        AppDriver.press(search, R.id.img_search_del);
        assertEquals("", input.getText().toString());
    }
}
