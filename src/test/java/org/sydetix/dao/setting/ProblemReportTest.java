/*
 * Sends a problem report from the general settings screen. The test opens general through settings
 * and taps the check row. The dialog that follows must show its message. The server then must
 * receive a report carrying the user's uid and the host the client connected to.
 */
package org.sydetix.dao.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.LaunchFlow;
import org.sydetix.base.MainActivity;

/** Me → settings → general → report a problem: the report (who, which build, which server) reaches the stand-in at the stored address. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProblemReportTest.App.class)
public class ProblemReportTest {
    static final String PHONE = "13800000092";
    static long uid;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uid = server.registerUser(PHONE, "86", "Pat");
        }
    }

    @Test
    public void problemReportReachesTheServer() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE);
        AppDriver.openTab(main, 2);
        main.findViewById(R.id.lv_setting).performClick();
        Activity settings = LaunchFlow.next(main);
        settings.findViewById(R.id.lv_general).performClick();
        Activity general = LaunchFlow.next(settings);
        assertEquals(GeneralActivity.class, general.getClass());

        LaunchFlow.tap(general, R.id.tv_general_check);
        // The message is read from the latest dialog's own window, not from the activity.
        List<String> shown = AppDriver.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("问题已上报，我们将会尽快处理。"));
        // The report arrives after the dialog, so the test waits for the server's list to stop
        // being empty.
        AppDriver.idleUntil(() -> !ServerApp.server.problemReports().isEmpty(), LaunchFlow.WAIT);
        Map<String, String> report = ServerApp.server.problemReports().get(0);
        assertEquals(String.valueOf(uid), report.get("uid"));
        assertTrue(report.toString(), report.get("connectHost").contains("127.0.0.1"));
    }
}
