package org.sydetix.dao.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.LaunchFlow;
import org.sydetix.base.MainActivity;
import org.sydetix.dao.setting.fragment.basicsetting.LanguageSetFragment;

/**
 * Me tab → settings → general → language: choosing simplified Chinese and saving restarts the main
 * screen, which then shows its words in Chinese.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LanguageTest.App.class)
public class LanguageTest {
    static final String PHONE = "13800000047";

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            server.registerUser(PHONE, "86", "Heidi");
        }
    }

    @Test
    public void simplifiedChineseAfterChoosingIt() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE);
        AppDriver.nextStarted(main, 5000); // the first-run guide over the main screen
        AppDriver.openTab(main, 2);
        main.findViewById(R.id.lv_setting).performClick();
        Activity settings = LaunchFlow.next(main);
        settings.findViewById(R.id.lv_general).performClick();
        FragmentActivity general = (FragmentActivity) LaunchFlow.next(settings);
        LaunchFlow.tap(general, R.id.tv_lan_setting);
        LaunchFlow.tap(general, R.id.select_rcn);

        LanguageSetFragment language = (LanguageSetFragment) general.getSupportFragmentManager()
                .findFragmentByTag(LanguageSetFragment.class.getSimpleName());
        // nothing is queued before Save, so the intent taken next is the one Save started
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        language.mHeaderView.getMenu().performIdentifierAction(R.id.toolbar_right_icon, 0);
        Intent restart = AppDriver.nextStarted(general, 5000);
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());

        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        AppDriver.idle();
        List<String> texts = AppDriver.visibleTexts(restarted);
        // the tab titles (set by the code) and the Me tab's rows (the layout's labels)
        for (String word : new String[]{"聊天", "通讯录", "我", "我的资料", "设置"}) {
            assertTrue(word + " not in " + texts, texts.contains(word));
        }
    }
}
