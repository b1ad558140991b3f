/*
 * Decodes a resource or a file into a Bitmap, and when BitmapFactory throws OutOfMemoryError,
 * doubles inSampleSize through reduce and tries again, returning null once the sample size has
 * reached 8. The caller's options object is changed in place, so afterwards it holds the sample
 * size that was last tried.
 */
package org.telegram.messenger.image.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap decoding that survives low memory: when a decode runs out of memory it is tried again
 * at half the size, down to 1/8.
 */
public class ImageDecoder {

    private static final int MAX_SAMPLE_SIZE = 8;

    public static Bitmap decodeResource(Resources resources, int resId, BitmapFactory.Options options) {
        while (true) {
            try {
                return BitmapFactory.decodeResource(resources, resId, options);
            } catch (OutOfMemoryError e) {
                if (!reduce(options)) {
                    return null;
                }
            }
        }
    }

    public static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        while (true) {
            try {
                return BitmapFactory.decodeFile(path, options);
            } catch (OutOfMemoryError e) {
                if (!reduce(options)) {
                    return null;
                }
            }
        }
    }

    private static boolean reduce(BitmapFactory.Options options) {
        // Zero or a negative value counts as 1, so a decode that starts unsampled is tried at 1,
        // 2, 4 and 8, four attempts in all, before giving up.
        int sampleSize = Math.max(1, options.inSampleSize);
        if (sampleSize >= MAX_SAMPLE_SIZE) {
            return false;
        }
        options.inSampleSize = sampleSize * 2;
        return true;
    }
}
