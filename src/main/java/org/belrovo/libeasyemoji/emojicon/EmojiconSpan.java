/*
 * A DynamicDrawableSpan that draws one emoji drawable resource, scaled to a given height with its
 * aspect ratio kept and offset against the text size. getDrawable loads and sizes the drawable on
 * first use. draw fetches it through a weak-reference cache and shifts the canvas so the image
 * sits at the line bottom or is centred, depending on the alignment given to the constructor.
 */
package org.belrovo.libeasyemoji.emojicon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import java.lang.ref.WeakReference;

public class EmojiconSpan extends DynamicDrawableSpan {

    private final Context context;
    private final int resourceId;
    private final int size;
    private final int textSize;
    private int drawableHeight;
    private int drawableWidth;
    /**
     * Half the gap between text size and image height; it is negative when the image is taller
     * than the text.
     */
    private int verticalOffset;
    private Drawable drawable;
    private WeakReference<Drawable> cachedDrawable;

    public EmojiconSpan(Context context, int resourceId, int size, int alignment, int textSize) {
        super(alignment);
        this.context = context;
        this.resourceId = resourceId;
        this.size = size;
        this.drawableHeight = size;
        this.drawableWidth = size;
        this.textSize = textSize;
    }

    @Override
    public Drawable getDrawable() {
        // The drawable is loaded on first use. If loading throws, the field stays null, an empty
        // placeholder is returned and the next call tries again.
        if (drawable == null) {
            try {
                drawable = context.getResources().getDrawable(resourceId);
                drawableHeight = size;
                // Width keeps the source aspect ratio using integer division: size 48 with a
                // 100x50 intrinsic size gives 48*100/50 = 96. A zero intrinsic height throws,
                // which lands in the catch.
                drawableWidth = drawableHeight*drawable.getIntrinsicWidth()
                        /drawable.getIntrinsicHeight();
                verticalOffset = (textSize - drawableHeight)/2;
                drawable.setBounds(0, verticalOffset, drawableWidth,
                        verticalOffset+drawableHeight);
            } catch (Exception e) {
                // swallow
                Drawable placeholder = new ColorDrawable();
                placeholder.setBounds(0, 0, size, size);
                return placeholder;
            }
        }
        return drawable;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable b = getCachedDrawable();
        canvas.save();

        // By default the image bottom meets the line bottom. In ALIGN_BASELINE mode it is centred:
        // top 0, bottom 60, height 48 and offset -4 give 30 - 24 + 4 = 10, so the image is drawn
        // from 6 to 54.
        int transY = bottom-b.getBounds().bottom;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY = (bottom - top)/2
                    + top
                    - (b.getBounds().bottom - b.getBounds().top)/2
                    - verticalOffset;
        }

        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    private Drawable getCachedDrawable() {
        WeakReference<Drawable> wr = cachedDrawable;
        Drawable d = null;

        if (wr == null || wr.get() == null) {
            d = getDrawable();
            cachedDrawable = new WeakReference<Drawable>(d);
        } else {
            d = wr.get();
        }

        return d;
    }
}
