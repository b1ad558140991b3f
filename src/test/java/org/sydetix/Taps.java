package org.sydetix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** Taps on what a user sees: a view by the text it shows, and the screen that tap opened. */
public final class Taps {
    private Taps() {
    }

    /** Taps the first clickable view that holds the text (a bubble, a row, a button), waiting for it to show. */
    public static void tap(View root, String text) throws Exception {
        AppDriver.idleUntil(() -> find(root, text) != null, 20000);
        draw(root);
        View view = find(root, text);
        while (!view.isClickable()) {
            Assert.assertTrue("nothing clickable holds " + text, view.getParent() instanceof View);
            view = (View) view.getParent();
        }
        view.performClick();
        AppDriver.idle();
    }

    /** Draws a laid-out view as the screen does, so that a cell that breaks when drawn fails here. */
    public static void draw(View view) {
        Assert.assertTrue("not laid out: " + view, view.getWidth() > 0 && view.getHeight() > 0);
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Drops the activities this one started so far, so that the next one is what the next tap starts. */
    public static void drain(Activity activity) {
        while (Shadows.shadowOf(activity).getNextStartedActivity() != null) {
            // started before the tap under test
        }
    }

    /** The activity of this type that the last tap on this screen started, built and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent intent = AppDriver.nextStarted(from, 20000);
        Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The first visible TextView under root whose text contains the text, or null. */
    public static View find(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
