package org.sydetix.foundation.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.a.a.c_2;
import com.a.a.d.b.b_2;
import com.a.a.e_2;
import com.a.a.h.b.d;
import com.a.a.i_2;

import org.sydetix.foundation.image.module.ImageRequest;
import org.sydetix.foundation.image.transform.CircleCropTransformation;
import org.sydetix.foundation.image.transform.RoundedCornerTransformation;

/**
 * Image loading entry points. Every display method treats an error id of 0 or less as "no error
 * image", except displayRoundedOrCircle.
 */
public class ImageLoader {

    /**
     * volatile lets the double-checked lock in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile ImageLoader instance;
    /**
     * Used by the URL and path loaders and by loadBitmapFromModel. The other ImageRequest loaders
     * pass NONE instead.
     */
    private b_2 diskCacheStrategy = b_2.SOURCE;

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    public void display(Context context, String url, ImageView imageView, int errorImageId) {
        e_2 builder =
                i_2.b(context)
                        .a(url)
                        .a(diskCacheStrategy)
                        .a(0.06f);

        // An id of 0 or less skips the error image. A positive id is passed to both d and c.
        if (errorImageId > 0) {
            builder.d(errorImageId).c(errorImageId);
        }

        builder.a(imageView);
    }

    public void displayCropped(Context context, String url, ImageView imageView, int errorImageId) {
        e_2 builder =
                i_2.b(context)
                        .a(url)
                        .j()
                        .a(diskCacheStrategy)
                        .a(0.06f);

        if (errorImageId > 0) {
            builder.d(errorImageId).c(errorImageId);
        }

        builder.a(imageView);
    }

    public void displayModel(Context context, ImageRequest dataMode, ImageView imageView, int errorImageId) {
        e_2 builder =
                i_2.b(context)
                        .a(dataMode)
                        .a(b_2.NONE);

        if (errorImageId > 0) {
            builder.d(errorImageId).c(errorImageId);
        }

        builder.a(imageView);
    }

    /**
     * The listener gets dataMode.localPath rather than a URL. A null listener is allowed, and then
     * only the target's own handling runs.
     */
    public void displayModelWithListener(Context context, final ImageRequest dataMode, ImageView imageView, int errorImageId, final ImageLoader.ImageLoadListener listener) {
        e_2 builder =
                i_2.b(context)
                        .a(dataMode)
                        .k()
                        .a(b_2.NONE);

        if (errorImageId > 0) {
            builder.d(errorImageId).c(errorImageId);
        }

        d target = new d(imageView) {
            @Override
            public void b(Drawable placeholder) {
                // The target's own handling runs before the listener is called.
                super.b(placeholder);
                if (listener != null) {
                    // The bitmap argument is always null on this path.
                    listener.onLoadSucceeded(dataMode.localPath, this.a, null);
                }
            }

            @Override
            public void a(Exception e, Drawable errorDrawable) {
                super.a(e, errorDrawable);
                if (listener != null) {
                    listener.onLoadFailed(dataMode.localPath, this.a);
                }
            }
        };

        builder.a(target);
    }

    public void displayCircle(Context context, String url, ImageView imageView, int errorImageId) {
        e_2 builder =
                i_2.b(context)
                        .a(url)
                        .k()
                        .a(diskCacheStrategy)
                        .d();

        if (errorImageId > 0) {
            builder.d(errorImageId).c(errorImageId);
        }

        builder.a(imageView);
    }

    public void displayRounded(Context context, String url, ImageView imageView, int errorImageId, int radius) {
        e_2 builder =
                i_2.b(context)
                        .a(url)
                        .a(diskCacheStrategy)
                        .a(new RoundedCornerTransformation(context, radius));

        if (errorImageId > 0) {
            builder.d(errorImageId).c(errorImageId);
        }

        builder.a(imageView);
    }

    public void displayModelRounded(Context context, ImageRequest dataMode, ImageView imageView, int errorImageId, int radius) {
        e_2 builder =
                i_2.b(context)
                        .a(dataMode)
                        .a(b_2.NONE)
                        .a(new RoundedCornerTransformation(context, radius));

        if (errorImageId > 0) {
            builder.d(errorImageId).c(errorImageId);
        }

        builder.a(imageView);
    }


    /**
     * Same as displayModelRoundedWithStroke with needStroke false.
     */
    public void displayModelRoundedWithListener(Context context, final ImageRequest dataMode, ImageView imageView, int errorImageId, int radius, final ImageLoader.ImageLoadListener listener) {
        displayModelRoundedWithStroke(context, dataMode, imageView, errorImageId, radius, false, listener);
    }

    public void displayModelRoundedWithStroke(Context context, final ImageRequest dataMode, ImageView imageView, int errorImageId, int radius, boolean needStroke, final ImageLoader.ImageLoadListener listener) {
        e_2 builder =
                i_2.b(context)
                        .a(dataMode)
                        .j()
                        .c()
                        .a(b_2.NONE);

        // The three-argument constructor with true gives the stroked variant.
        if (needStroke) {
            builder.b(new RoundedCornerTransformation(context, radius, true));
        } else {
            builder.b(new RoundedCornerTransformation(context, radius));
        }

        // Only d receives the error id here; c is not set, unlike the plain display methods.
        if (errorImageId > 0) {
            builder.d(errorImageId);
        }

        com.a.a.h.b.b target = new com.a.a.h.b.b(imageView) {
            @Override
            public void a(Bitmap resource, com.a.a.h.a.c<? super Bitmap> glideAnimation) {
                super.a(resource, glideAnimation);
                if (listener != null) {
                    // The decoded Bitmap is passed on here, whereas displayModelWithListener
                    // always passes null.
                    listener.onLoadSucceeded(dataMode.localPath, this.a, resource);
                }
            }

            @Override
            public void a(Exception e, Drawable errorDrawable) {
                super.a(e, errorDrawable);
                if (listener != null) {
                    listener.onLoadFailed(dataMode.localPath, this.a);
                }
            }
        };

        builder.a(target);
    }

    public void displayRoundedWithListener(Context context, final String imgPath, ImageView imageView, int errorImageId, int radius, final ImageLoader.ImageLoadListener listener) {
        e_2 builder =
                i_2.b(context)
                        .a(imgPath)
                        .j()
                        .a(diskCacheStrategy)
                        .a(new RoundedCornerTransformation(context, radius));

        if (errorImageId > 0) {
            builder.d(errorImageId);
        }

        com.a.a.h.b.b target = new com.a.a.h.b.b(imageView) {
            @Override
            public void a(Bitmap resource, com.a.a.h.a.c<? super Bitmap> glideAnimation) {
                super.a(resource, glideAnimation);
                if (listener != null) {
                    listener.onLoadSucceeded(imgPath, this.a, resource);
                }
            }

            @Override
            public void a(Exception e, Drawable errorDrawable) {
                super.a(e, errorDrawable);
                if (listener != null) {
                    listener.onLoadFailed(imgPath, this.a);
                }
            }
        };

        builder.a(target);
    }

    /**
     * 加载为圆角或圆形图
     *
     * @param round 是否为圆形
     */
    public void displayRoundedOrCircle(Context context, String url, ImageView imageView, int errorImage, boolean round) {
        c_2<String> builder = i_2.b(context)
                .a(url)
                .a(diskCacheStrategy);

        if (round) {
            builder.a(new CircleCropTransformation(context));
        } else {
            // Non-circular images use a fixed radius of 3.
            builder.a(new RoundedCornerTransformation(context, 3));
        }
        // Unlike the other methods, errorImage is passed on even when it is 0 or negative.
        builder.a(errorImage).b(errorImage).a(imageView);
    }

    /**
     * Returns null on any failure, and the exception is dropped without logging. Uses the
     * application context, not the one passed in.
     */
    public Bitmap loadBitmap(Context context, String imgPath) {
        Bitmap bitmap = null;
        try {
            // Both size arguments are Integer.MIN_VALUE. The result of get() is returned as is.
            bitmap = i_2.b(context.getApplicationContext())
                    .a(imgPath)
                    .j()
                    .a(diskCacheStrategy)
                    .d(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .get();
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * Same steps as loadBitmap but takes an ImageRequest. It keeps diskCacheStrategy, unlike the
     * display methods for ImageRequest.
     */
    public Bitmap loadBitmapFromModel(Context context, ImageRequest dataMode) {
        Bitmap bitmap = null;
        try {
            bitmap = i_2.b(context.getApplicationContext())
                    .a(dataMode)
                    .j()
                    .a(diskCacheStrategy)
                    .d(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .get();
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * Differs from loadBitmap only by the extra a(true) step. Failures also yield null.
     */
    public Bitmap loadBitmapWithoutCache(Context context, String imgPath) {
        Bitmap bitmap = null;
        try {
            bitmap = i_2.b(context.getApplicationContext())
                    .a(imgPath)
                    .j()
                    .a(diskCacheStrategy)
                    .a(true)
                    .d(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .get();
        } catch (Exception e) {

        }
        return bitmap;
    }

    /**
     * Only c receives the error id, and only when it is positive.
     */
    public void displayWithErrorIcon(Context context, String url, ImageView imageView, int errorRes) {
        e_2 builder =
                i_2.b(context)
                        .a(url)
                        .j()
                        .a(diskCacheStrategy);
        if (errorRes > 0) {
            builder.c(errorRes);
        }
        builder.a(imageView);
    }

    /**
     * The context comes from the view's application context, so none is passed in.
     */
    public void displayModelWithErrorIcon(ImageRequest dataMode, ImageView imageView, int errorRes) {
        e_2 builder =
                i_2.b(imageView.getContext().getApplicationContext())
                        .a(dataMode)
                        .j()
                        .a(b_2.NONE);
        if (errorRes > 0) {
            builder.c(errorRes);
        }
        builder.a(imageView);
    }

    /**
     * localPath is the path or URL the request was built from. bitmap is null when the load came
     * from displayModelWithListener.
     */
    public interface ImageLoadListener {

        void onLoadFailed(String localPath, ImageView imageView);

        void onLoadSucceeded(String localPath, ImageView imageView, Bitmap bitmap);
    }
}
