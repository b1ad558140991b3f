/*
 * Glide transformation that clips an image to a rounded rectangle of the same size, optionally
 * with a thin grey outline along the rounded edge. The radius is given in dp and turned into
 * pixels once, in the constructor. Each transform paints the source through a shader into a pooled
 * or new ARGB_8888 bitmap. getId joins the class name, the rounded pixel radius and the border
 * flag to form the cache key.
 */
package org.sydetix.foundation.image.transform;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 圆角变换
 */
public class RoundedCornerTransformation extends BitmapTransformation {
    /**
     * Corner radius in pixels, after density scaling.
     */
    private float cornerRadius = 0;
    private boolean hasBorder;


    public RoundedCornerTransformation(Context context, int cornerRadius, boolean hasBorder) {
        super(context);
        // Uses the system display density, e.g. 8 dp at density 3.0 gives 24 px.
        this.cornerRadius = cornerRadius * Resources.getSystem().getDisplayMetrics().density;//获取屏幕密度
        this.hasBorder=hasBorder;
    }

    public RoundedCornerTransformation(Context context, int cornerRadius) {
        this(context, cornerRadius,false);
    }

    /**
     * outWidth and outHeight are ignored, so the result always matches the source size.
     */
    @Override
    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCorners(pool, toTransform);
    }

    /**
     * 绘制圆角
     */
    private Bitmap roundCorners(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap source) {
        Bitmap result;
        // A null source gives a null result.
        if (source == null) {
            result = null;
        } else {
            result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // CLAMP with a rect the size of the bitmap maps the source pixel for pixel. Only the
            // corners outside the rounded shape are left undrawn.
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

            //画边框圆角
            if(hasBorder) {
                // The stroke is 2 px regardless of density. A stroke straddles its path, so the
                // rect is inset by half the width: on 100x100 it runs from 1,1 to 99,99, keeping
                // the whole line inside the bitmap.
                int strokeWidth = 2;
                float halfBorderWidth = strokeWidth / 2f;
                Paint borderPaint = new Paint();
                borderPaint.setStyle(Paint.Style.STROKE);
                borderPaint.setStrokeWidth(strokeWidth);
                // Opaque light grey.
                borderPaint.setColor(0xffcccccc);
                borderPaint.setStrokeCap(Paint.Cap.ROUND);
                borderPaint.setAntiAlias(true);
                borderPaint.setStrokeJoin(Paint.Join.ROUND);
                //计算画出圆角边框的矩形
                RectF rect =
                        new RectF(
                                halfBorderWidth,
                                halfBorderWidth,
                                source.getWidth() - halfBorderWidth,
                                source.getHeight() - halfBorderWidth);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint);
            }
        }
        return result;
    }

    @Override
    public String getId() {
        // Rounding the radius means, for example, that 24 px with a border yields the class name
        // followed by "24border".
        return getClass().getName() + Math.round(cornerRadius) + (hasBorder ? "border" : "");
    }
}
