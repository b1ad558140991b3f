/*
 * Signs in as a verified user and checks that the expected words appear, screen by screen. It
 * starts on the Me tab, goes through the settings home and the general page, and ends with the
 * language choices shown on that page. It then opens the wallet from the main screen and checks
 * the titles of its rows. Every check goes through assertShows, which compares whole strings and
 * fails on the first word it does not find, printing the full list of visible texts.
 */
package org.sydetix.dao.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.LaunchFlow;
import org.sydetix.base.MainActivity;
import org.sydetix.base.fragment.MineFragment;
import org.sydetix.dao.money.account.BalanceActivity;

/**
 * The rows show their words: Me tab → settings home → general → language (radio buttons), and the
 * wallet's rows (titles of TextItemCell rows).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SettingsLabelsTest.App.class)
public class SettingsLabelsTest {
    /**
     * Registered in App and used for sign-in, so both must stay equal.
     */
    static final String PHONE = "13800000046";

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            // The returned uid is needed to mark this same user as verified on the next line.
            long uid = server.registerUser(PHONE, "86", "Grace");
            server.verifyRealName(uid, "Grace Wu", "110101199001011234"); // the wallet opens for a verified user
        }
    }

    @Test
    public void settingsRowsShowTheirWords() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE);
        // The guide start is taken off the main screen's queue, waiting up to 5000 ms, so later
        // nextStarted calls see the screens this test opens.
        AppDriver.nextStarted(main, 5000); // the first-run guide over the main screen

        AppDriver.openTab(main, 2);
        assertShows(AppDriver.visibleTexts(AppDriver.tabView(main, MineFragment.class)), "My profile", "Settings");
        main.findViewById(R.id.lv_setting).performClick();
        // LaunchFlow.next gives the activity that main started, and the class check makes sure the
        // row led to SettingActivity.
        Activity settings = LaunchFlow.next(main);
        assertEquals(SettingActivity.class, settings.getClass());
        assertShows(AppDriver.visibleTexts(settings), "Security", "Notifications", "Privacy", "General", "Sign out");

        settings.findViewById(R.id.lv_general).performClick();
        Activity general = LaunchFlow.next(settings);
        assertShows(AppDriver.visibleTexts(general), "Language", "Text size", "Chat background");
        // The language choices must then appear on the same general activity, not on a new screen.
        LaunchFlow.tap(general, R.id.tv_lan_setting);
        assertShows(AppDriver.visibleTexts(general), "English", "Simplified Chinese", "Traditional Chinese");

        View wallet = main.findViewById(R.id.lv_balance);
        // The wallet row is not clicked at once: the test polls wallet.isShown() for up to 20000
        // ms first.
        AppDriver.idleUntil(() -> wallet.isShown(), 20000);
        wallet.performClick();
        Intent open = AppDriver.nextStarted(main, 20000);
        assertEquals(BalanceActivity.class.getName(), open.getComponent().getClassName());
        // The started intent is only recorded by Robolectric, so the test builds BalanceActivity
        // from that intent and runs it through setup itself.
        BalanceActivity balance = Robolectric.buildActivity(BalanceActivity.class, open).setup().get();
        AppDriver.idle();
        assertShows(AppDriver.visibleTexts(balance), "Top up", "Withdraw", "Transactions", "Red packet records");
    }

    private static void assertShows(List<String> texts, String... words) {
        for (String word : words) {
            // List.contains needs an equal string, so a longer label containing the word does not
            // count.
            assertTrue(word + " not in " + texts, texts.contains(word));
        }
    }
}
