package org.sydetix;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

/** What a screen shows once laid out at the window's size and drawn: views a user can see. */
public final class Drawn {
    private Drawn() {
    }

    /** Lays the window out and draws it, the way the screen is shown (cells that crash when drawn fail here). */
    public static void draw(Activity activity) {
        AppDriver.idle();
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            throw new AssertionError("window of " + activity + " not laid out");
        }
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A view with this id inside root that is shown on screen: visible up to root and of a real size. */
    public static View shown(View root, int id) {
        if (root.getVisibility() != View.VISIBLE || root.getWidth() == 0 || root.getHeight() == 0) {
            return null;
        }
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
