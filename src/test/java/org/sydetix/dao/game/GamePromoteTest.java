package org.sydetix.dao.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;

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
 * by name and opens it; its promote screen shows the strategy and agency agreement switches, each expands its
 * text, and the promote button says what it does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GamePromoteTest.App.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class GamePromoteTest {
    static final String PHONE_A = "13800000205";

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            server.registerUser(PHONE_A, "86", "Alice");
            server.addGame(0, "Star Party", "Play together", "Share your link", "Pay monthly", "com.example.starparty", "parachesstarparty://");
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

        for (int[] ids : new int[][] {{R.id.tv_game_promotedetail_strategy_switch, R.id.tv_game_promotedetail_strategy},
                {R.id.tv_game_promotedetail_agencyterm_switch, R.id.tv_game_promotedetail_agencyterm}}) {
            AppDriver.press(detail, ids[0]);
            AppDriver.draw(detail);
            assertEquals(detail.getString(R.string.BriefText), ((TextView) AppDriver.reach(detail.getWindow().getDecorView(), ids[0])).getText().toString());
            AppDriver.reach(detail.getWindow().getDecorView(), ids[1]);
        }
        assertTrue(AppDriver.visibleTexts(detail).containsAll(Arrays.asList("Share your link", "Pay monthly")));
        Button promote = (Button) AppDriver.reach(detail.getWindow().getDecorView(), R.id.btn_game_info_button);
        assertEquals(detail.getString(R.string.Promote), promote.getText().toString());
    }
}
