/*
 * Converts sizes and margins from dp to pixels and builds FrameLayout or LinearLayout params from
 * them.
 */
package org.telegram.ui.Components;

import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.telegram.messenger.AndroidUtilities;

/**
 * Layout parameters with sizes and margins given in dp. MATCH_PARENT (-1) and WRAP_CONTENT (-2)
 * are passed through unchanged.
 */
public class LayoutParamsHelper {

    private static int size(float size) {
        // Any negative value passes through as is, so -1 and -2 keep their MATCH_PARENT and
        // WRAP_CONTENT meaning. A float size is converted by dp; a negative one is truncated by
        // the int cast.
        return size < 0 ? (int) size : AndroidUtilities.dp(size);
    }

    public static FrameLayout.LayoutParams createFrame(int width, float height) {
        return new FrameLayout.LayoutParams(size(width), size(height));
    }

    public static FrameLayout.LayoutParams createFrame(int width, float height, int gravity) {
        return new FrameLayout.LayoutParams(size(width), size(height), gravity);
    }

    public static FrameLayout.LayoutParams createFrame(int width, float height, int gravity,
                                                       float left, float top, float right, float bottom) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size(width), size(height), gravity);
        // Margins are always dp and are never treated as special values.
        params.setMargins(AndroidUtilities.dp(left), AndroidUtilities.dp(top), AndroidUtilities.dp(right), AndroidUtilities.dp(bottom));
        return params;
    }

    public static LinearLayout.LayoutParams createLinear(int width, float height) {
        return new LinearLayout.LayoutParams(size(width), size(height));
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height, float weight) {
        // The weight is passed on unchanged and is not scaled by dp.
        return new LinearLayout.LayoutParams(size(width), size(height), weight);
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height,
                                                         float left, float top, float right, float bottom) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size(width), size(height));
        params.setMargins(AndroidUtilities.dp(left), AndroidUtilities.dp(top), AndroidUtilities.dp(right), AndroidUtilities.dp(bottom));
        // Only this overload sets gravity explicitly, to NO_GRAVITY.
        params.gravity = Gravity.NO_GRAVITY;
        return params;
    }
}
