/*
 * Blurs bitmaps for Glide. The source is drawn, downscaled by the sampling factor, into a pooled
 * or new ARGB_8888 bitmap. That bitmap is blurred with RenderScript on API 18 and up, with
 * JavaBlur used below that or when RenderScript throws. The result is wrapped as a resource tied
 * to the same pool, and getId puts radius and sampling into the cache key.
 */
package org.sydetix.foundation.image.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.renderscript.RSRuntimeException;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.Glide;

public class BlurTransformation implements Transformation<Bitmap> {

    private static int DEFAULT_RADIUS = 25;
    private static int DEFAULT_SAMPLING = 1;

    private Context appContext;
    private com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool;
    private int radius;
    private int sampling;

    public BlurTransformation(Context context, int radius, int sampling) {
        this(context, Glide.get(context).getBitmapPool(), radius, sampling);
    }

    public BlurTransformation(Context context, com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, int radius, int sampling) {
        // Keeps only the application context, so the object does not hold on to an Activity.
        appContext = context.getApplicationContext();
        bitmapPool = pool;
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int width = source.getWidth();
        int height = source.getHeight();
        // Integer division: a 101x51 source with sampling 2 gives 50x25. Sampling 0 throws
        // ArithmeticException, and a sampling larger than a side gives a zero size, which
        // createBitmap rejects.
        int scaledWidth = width / sampling;
        int scaledHeight = height / sampling;

        // Reuses a pooled bitmap of exactly this size and config when there is one, otherwise
        // allocates.
        Bitmap bitmap = bitmapPool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // Scaling by 1/sampling lets the full source, drawn at 0,0, exactly fill the smaller
        // bitmap. FILTER_BITMAP_FLAG smooths the downscale.
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(source, 0, 0, paint);

        // Both paths blur the downscaled bitmap. A RenderScript failure at run time falls back to
        // JavaBlur on the same input.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                bitmap = org.sydetix.foundation.image.transform.blur.RenderScriptBlur.blur(appContext, bitmap, radius);
            } catch (RSRuntimeException e) {
                bitmap = org.sydetix.foundation.image.transform.blur.JavaBlur.blur(bitmap, radius, true);
            }
        } else {
            bitmap = org.sydetix.foundation.image.transform.blur.JavaBlur.blur(bitmap, radius, true);
        }

        // The output keeps the reduced size. It is not scaled back to the source size or to
        // outWidth/outHeight.
        return com.bumptech.glide.load.resource.bitmap.BitmapResource.obtain(bitmap, bitmapPool);
    }

    @Override
    public String getId() {
        // Must change whenever radius or sampling changes, or Glide would serve cached blurs made
        // with other settings.
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
