package org.sydetix.dao.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;

/**
 * Promoting a game on a phone's screen: Alice goes Me → promotion platform → apply for a new game, finds a game
 * by name and opens it; its promote screen shows the strategy and agency agreement switches (a long strategy
 * collapses to 3 lines and expands again), and Promote opens the promoter's page of the game.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GamePromoteTest.App.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class GamePromoteTest {
    static final String PHONE_A = "13800000205";
    static final String STRATEGY = "Share your link in the groups you join and with your friends. Each friend who signs up through it"
            + " plays free for a week, and you earn a share of what they spend in the game for a year. Shares are paid monthly"
            + " to your wallet, and the promotion list shows what each of your links has earned so far.";

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            server.registerUser(PHONE_A, "86", "Alice");
            server.addGame(0, "Star Party", "Play together", STRATEGY, "Pay monthly", "com.example.starparty", "parachesstarparty://");
        }
    }

    @Test
    public void promoteScreenShowsStrategyAgreementAndButton() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE_A);
        AppDriver.openTab(main, 2);
        AppDriver.drain();
        AppDriver.press(main, R.id.lv_promotion);
        GamePromotionListActivity promotions = AppDriver.next(main, GamePromotionListActivity.class);
        AppDriver.press(promotions, R.id.btn_game_promoting_applynewgame);
        GameSearchActivity search = AppDriver.next(promotions, GameSearchActivity.class);
        AppDriver.draw(search);
        EditText input = (EditText) AppDriver.reach(search.getWindow().getDecorView(), R.id.et_search_input);
        input.setText("Star");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View results = search.findViewById(R.id.rv_game_promoting_list);
        AppDriver.idleUntil(() -> AppDriver.find(results, "Star Party") != null, 20000);
        AppDriver.tap(results, search.getString(R.string.enter));
        GamePromoteDetailActivity detail = AppDriver.next(search, GamePromoteDetailActivity.class);
        detail.getWindow().getDecorView().dispatchWindowFocusChanged(true); // the shown window gets focus, as on a phone

        // A long strategy shows in full; its switch collapses it to 3 lines and expands it again, each time.
        TextView strategy = detail.findViewById(R.id.tv_game_promotedetail_strategy);
        TextView strategySwitch = detail.findViewById(R.id.tv_game_promotedetail_strategy_switch);
        AppDriver.draw(detail);
        int full = strategy.getHeight();
        assertTrue(strategy.getLineCount() > 3);
        for (int i = 0; i < 3; i++) {
            AppDriver.press(detail, R.id.tv_game_promotedetail_strategy_switch);
            AppDriver.draw(detail);
            assertEquals(detail.getString(i % 2 == 0 ? R.string.FullText : R.string.BriefText), strategySwitch.getText().toString());
            assertTrue(strategy.getHeight() + " px, in full " + full, i % 2 == 0 ? strategy.getMaxLines() == 3 && strategy.getHeight() < full : strategy.getHeight() == full);
        }
        AppDriver.press(detail, R.id.tv_game_promotedetail_agencyterm_switch);
        AppDriver.draw(detail);
        assertEquals(detail.getString(R.string.BriefText), ((TextView) AppDriver.reach(detail.getWindow().getDecorView(), R.id.tv_game_promotedetail_agencyterm_switch)).getText().toString());
        assertTrue(AppDriver.visibleTexts(detail).containsAll(Arrays.asList(STRATEGY, "Pay monthly")));
        Button promote = (Button) AppDriver.reach(detail.getWindow().getDecorView(), R.id.btn_game_info_button);
        assertEquals(detail.getString(R.string.Promote), promote.getText().toString());

        // Promote hands the promoter's link to the browser; the page there shows the game and who promotes it.
        AppDriver.click(promote);
        Intent link = AppDriver.nextStarted(detail, 20000);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        HttpURLConnection page = (HttpURLConnection) new URL(link.getDataString()).openConnection();
        assertEquals(200, page.getResponseCode());
        try (Scanner html = new Scanner(page.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            String text = html.next();
            assertTrue(text, text.contains("<h1>Star Party</h1>") && text.contains("Play together") && text.contains("Promoted by Alice"));
        }
    }
}
