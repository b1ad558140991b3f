/*
 * Runs the blur through a RenderScript context that lives for one call only: the bitmap is copied
 * into an input allocation, the intrinsic writes into a second allocation of the same type, and
 * the result is copied back over the bitmap's own pixels.
 */
package org.sydetix.foundation.image.transform.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Gaussian blur with the platform's RenderScript intrinsic; the radius is limited to 1..25.
 */
public class RenderScriptBlur {

    /**
     * Blurs the bitmap in place and returns it.
     */
    public static Bitmap blur(Context context, Bitmap bitmap, int radius) throws RSRuntimeException {
        // All four handles start as null so that the finally block destroys only those created
        // before any failure.
        RenderScript rs = null;
        Allocation input = null;
        Allocation output = null;
        ScriptIntrinsicBlur script = null;
        try {
            rs = RenderScript.create(context);
            input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            output = Allocation.createTyped(rs, input.getType());
            script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setInput(input);
            // The intrinsic accepts only 1 to 25, so radius 0 becomes 1 and radius 40 becomes 25.
            script.setRadius(Math.max(1, Math.min(25, radius)));
            script.forEach(output);
            output.copyTo(bitmap);
        } finally {
            if (script != null) {
                script.destroy();
            }
            if (input != null) {
                input.destroy();
            }
            if (output != null) {
                output.destroy();
            }
            if (rs != null) {
                rs.destroy();
            }
        }
        return bitmap;
    }
}
