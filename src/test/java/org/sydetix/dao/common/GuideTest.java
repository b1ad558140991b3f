/*
 * Signs in, captures the guide screen that the main screen starts, and presses through its two
 * pages. After each draw it checks that exactly two texts, one page's Next and Skip, are visible.
 * The second page's Next finishes the guide and stores GuideFlag as 1; the flag is read with a
 * default of 0, so an unset flag fails.
 */
package org.sydetix.dao.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;
import org.sydetix.foundation.utils.PreferenceUtils;

/** The first-run guide over the main screen shows one page at a time, with that page's Next and Skip; its last Next ends this part of the guide. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GuideTest.App.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class GuideTest {
    static final String PHONE_A = "13800000951";

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            server.registerUser(PHONE_A, "86", "Alice");
        }
    }

    @Test
    public void guidePagesShowOneAtATime() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE_A);
        // nextStarted waits up to 20 seconds for the guide's launch, and show turns that launch
        // into the GuideActivity under test.
        GuideActivity guide = AppDriver.show(AppDriver.nextStarted(main, GuideActivity.class, 20000), GuideActivity.class);
        AppDriver.draw(guide);
        // Two visible texts means a single page. Both pages visible at once would show four.
        assertEquals("one page's buttons", 2, AppDriver.visibleTexts(guide).size());
        AppDriver.press(guide, R.id.btn_guide_next_one);
        AppDriver.draw(guide);
        assertEquals("one page's buttons", 2, AppDriver.visibleTexts(guide).size());
        AppDriver.press(guide, R.id.btn_guide_next_two);
        assertTrue(guide.isFinishing());
        assertEquals(1, PreferenceUtils.getInt(guide, "GuideFlag", 0));
    }
}
