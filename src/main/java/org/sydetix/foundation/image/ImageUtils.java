package org.sydetix.foundation.image;

import android.graphics.BitmapFactory;

public class ImageUtils {

    /**
     * Largest power of two that keeps the decoded image at least reqWidth x reqHeight, for
     * options filled by a bounds-only decode.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        int halfHeight = options.outHeight / 2;
        int halfWidth = options.outWidth / 2;
        while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
