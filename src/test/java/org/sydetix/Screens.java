package org.sydetix;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.sydetix.base.LaunchFlow;

/** Screens as a user sees them: a row of a list, the screen the app starts (also from itself, as a forced logout or the lock screen does), and the dialog on top. */
public final class Screens {
    private Screens() {
    }

    /** Taps the row of a laid-out list that shows the text; fails when no row shows it. */
    public static void tapRow(AbsListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (AppDriver.visibleTexts(row).contains(text)) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                AppDriver.idle();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + AppDriver.visibleTexts(list));
    }

    /** The next screen of this class the app starts, passing over others it starts meanwhile, created and shown; fails when none comes. */
    public static <T extends Activity> T started(Class<T> screen) throws Exception {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        long end = System.currentTimeMillis() + LaunchFlow.WAIT;
        while (System.currentTimeMillis() < end) {
            Intent intent = app.getNextStartedActivity();
            if (intent != null && intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                return AppDriver.show(intent, screen);
            }
            if (intent == null) {
                AppDriver.idle();
                Thread.sleep(50);
            }
        }
        fail("no " + screen.getSimpleName() + " started");
        return null;
    }

    /** The texts of the dialog on top, or none when no dialog shows. */
    public static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? new ArrayList<String>() : AppDriver.visibleTexts(dialog.getWindow().getDecorView());
    }
}
