/*
 * Checks game search on a fixed 360dp by 640dp xxhdpi phone screen through Robolectric. The App
 * subclass seeds the server in beforeStart with one user and two games, and the single test signs
 * Alice in with PHONE_A. It then walks from the Me tab to her empty games list, then to the manage
 * screen, where it searches by name and checks the result row and its Add button. Finally it opens
 * the game's page and clears the search field.
 */
package org.sydetix.dao.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Layout;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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

/**
 * Searching the games on a phone's screen: Alice, with no games yet, goes Me → games → Manage Apps, types a
 * game's name and sees that game listed and not the other one, its Add button with its whole label, its row opens
 * the game's page; the search's clear button empties the field.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameSearchTest.App.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class GameSearchTest {
    static final String PHONE_A = "13800000204";

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            server.registerUser(PHONE_A, "86", "Alice");
            // The two names share no word, so a search for "Star" must list Star Party alone; the
            // assertNull on Moon Chess below relies on this.
            server.addGame(0, "Star Party", "Play together", "com.example.starparty", "parachesstarparty://");
            server.addGame(0, "Moon Chess", "Chess by moonlight", "com.example.moonchess", "moonchess://");
        }
    }

    @Test
    public void gameFoundByName() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE_A);
        AppDriver.openTab(main, 2);
        AppDriver.drain();
        AppDriver.press(main, R.id.lv_game);
        UserPlayAppListActivity mine = AppDriver.next(main, UserPlayAppListActivity.class);
        // Alice has no games, so the list's empty view becomes visible once loading ends; manage
        // is pressed only after that, with the wait capped at 20000 ms.
        AppDriver.idleUntil(() -> mine.findViewById(R.id.lv_empty).isShown(), 20000);
        AppDriver.press(mine, R.id.btn_manage_app);
        GameSearchActivity search = AppDriver.next(mine, GameSearchActivity.class);

        AppDriver.draw(search);
        EditText input = (EditText) AppDriver.reach(search.getWindow().getDecorView(), R.id.et_search_input);
        input.setText("Star");
        // Setting the text alone does not search; the editor action with IME_ACTION_SEARCH
        // triggers it as the keyboard's Search key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View results = search.findViewById(R.id.rv_gamelist_list);
        // Results arrive asynchronously, so this polls the list for the row instead of asserting
        // at once.
        AppDriver.idleUntil(() -> AppDriver.find(results, "Star Party") != null, 20000);
        AppDriver.draw(search);
        assertTrue(AppDriver.onScreen(AppDriver.find(results, "Star Party")));
        assertNull(AppDriver.find(results, "Moon Chess"));
        // findViewById returns the first btn_item_game under the list, which is Star Party's
        // because it is the only result.
        TextView add = results.findViewById(R.id.btn_item_game);
        Layout label = add.getLayout();
        assertEquals(search.getString(R.string.Add), add.getText().toString());
        assertTrue(AppDriver.onScreen(add));
        // Passes only if the label sits on one line with nothing ellipsized, its measured text
        // width plus left and right padding fits the view's width, and its layout height plus top
        // and bottom padding fits its height. For example, 60 px of text with 24 px of padding
        // needs a width of at least 84 px. The message carries the view's size.
        assertTrue("label cut: " + add.getWidth() + "x" + add.getHeight(), label.getLineCount() == 1 && label.getEllipsisCount(0) == 0
                && add.getPaint().measureText(add.getText().toString()) + add.getTotalPaddingLeft() + add.getTotalPaddingRight() <= add.getWidth()
                && label.getHeight() + add.getTotalPaddingTop() + add.getTotalPaddingBottom() <= add.getHeight());
        AppDriver.tap(results, "Star Party");
        GameInfoActivity info = AppDriver.next(search, GameInfoActivity.class);
        // The game's page is started from the search screen and counts as open once its visible
        // texts include the name.
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(info).contains("Star Party"), 20000);

        // The clear button is pressed on the search activity itself, which still holds the field
        // and the list while the game's page is on top.
        AppDriver.press(search, R.id.img_search_del);
        AppDriver.draw(search);
        assertEquals("", input.getText().toString());
        // Once the field is empty, the clear button must hide and the earlier result must leave
        // the list.
        assertFalse("the clear button stays over an empty field", search.findViewById(R.id.img_search_del).isShown());
        assertNull(AppDriver.find(results, "Star Party"));
    }
}
