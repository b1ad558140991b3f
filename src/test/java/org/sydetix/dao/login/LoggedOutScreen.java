package org.sydetix.dao.login;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.sydetix.AppDriver;
import org.sydetix.base.LaunchFlow;

/** Screens the app starts on its own (from the application, as a forced logout or the lock screen does), and the message they show. */
final class LoggedOutScreen {
    private LoggedOutScreen() {
    }

    /** Forgets the screens started so far, so that the next one found is started by what follows. */
    static void forgetStarted() {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStartedActivity() != null) {
            // dropped
        }
    }

    /** The next screen of this class the app starts, created and shown; fails when none comes. */
    static <T extends Activity> T started(Class<T> screen) throws Exception {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        long end = System.currentTimeMillis() + LaunchFlow.WAIT;
        while (System.currentTimeMillis() < end) {
            Intent intent = app.getNextStartedActivity();
            if (intent != null && intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                T activity = Robolectric.buildActivity(screen, intent).setup().get();
                AppDriver.idle();
                return activity;
            }
            if (intent == null) {
                AppDriver.idle();
                Thread.sleep(50);
            }
        }
        fail("no " + screen.getSimpleName() + " started");
        return null;
    }

    /** The texts of the dialog on top, or none. */
    static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? new ArrayList<String>() : AppDriver.visibleTexts(dialog.getWindow().getDecorView());
    }
}
