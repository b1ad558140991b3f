/*
 * Builds Glide 3 requests through one shared ImageLoader instance, so callers can show URLs, paths
 * or ImageRequest models in an ImageView, with a thumbnail, placeholder, error image, or rounded
 * or circle shaping. Each display method builds a new request and ends with into(), which starts
 * the load asynchronously. URL and path loads use the shared diskCacheStrategy field, while the
 * display methods that take an ImageRequest skip the disk cache. The listener variants wrap the
 * view in a target subclass that lets Glide update the view first and then reports the outcome.
 * The loadBitmap methods instead block until a Bitmap is decoded.
 */
package org.sydetix.foundation.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.Glide;

import org.sydetix.foundation.image.module.ImageRequest;
import org.sydetix.foundation.image.transform.CircleCropTransformation;
import org.sydetix.foundation.image.transform.RoundedCornerTransformation;

public class ImageLoader {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object;
     * without it, another thread could see a non-null reference before construction finishes.
     */
    private static volatile ImageLoader instance;
    /**
     * SOURCE makes Glide 3 store only the original downloaded data on disk, so one URL shown at
     * different sizes reuses one cached file. Nothing in this class changes the value.
     */
    private DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.SOURCE;

    /**
     * The first null check skips locking once the instance exists. The second check, under the
     * class lock, stops two threads that both saw null from each creating an instance.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * thumbnail(0.06f) first shows the same image loaded at 6% of the target size, for example
     * 60x48 for a 1000x800 view, while the full-size version loads.
     */
    public void display(Context context, String url, ImageView imageView, int errorImageId) {
        GenericRequestBuilder builder =
                Glide.with(context)
                        .load(url)
                        .diskCacheStrategy(diskCacheStrategy)
                        .thumbnail(0.06f);

        // An id of 0 or less skips the error image. A positive id is passed to both placeholder and error.
        if (errorImageId > 0) {
            builder.placeholder(errorImageId).error(errorImageId);
        }

        builder.into(imageView);
    }

    /**
     * asBitmap decodes to a still Bitmap, so an animated GIF shows only its first frame. Otherwise
     * this matches display.
     */
    public void displayCropped(Context context, String url, ImageView imageView, int errorImageId) {
        GenericRequestBuilder builder =
                Glide.with(context)
                        .load(url)
                        .asBitmap()
                        .diskCacheStrategy(diskCacheStrategy)
                        .thumbnail(0.06f);

        if (errorImageId > 0) {
            builder.placeholder(errorImageId).error(errorImageId);
        }

        builder.into(imageView);
    }

    public void displayModel(Context context, ImageRequest request, ImageView imageView, int errorImageId) {
        // DiskCacheStrategy.NONE keeps neither the source nor the result of an ImageRequest load
        // on disk, so each call fetches it again from its source.
        GenericRequestBuilder builder =
                Glide.with(context)
                        .load(request)
                        .diskCacheStrategy(DiskCacheStrategy.NONE);

        if (errorImageId > 0) {
            builder.placeholder(errorImageId).error(errorImageId);
        }

        builder.into(imageView);
    }

    /**
     * The listener gets request.localPath rather than a URL. A null listener is allowed, and then
     * only the target's own handling runs.
     */
    public void displayModelWithListener(Context context, final ImageRequest request, ImageView imageView, int errorImageId, final ImageLoader.ImageLoadListener listener) {
        // asGif has Glide decode the data as an animated GIF and pass a GlideDrawable to the
        // target below.
        GenericRequestBuilder builder =
                Glide.with(context)
                        .load(request)
                        .asGif()
                        .diskCacheStrategy(DiskCacheStrategy.NONE);

        if (errorImageId > 0) {
            builder.placeholder(errorImageId).error(errorImageId);
        }

        // Each override calls super first, so Glide has already set the drawable or the error
        // image on the view when the listener runs.
        GlideDrawableImageViewTarget target = new GlideDrawableImageViewTarget(imageView) {
            @Override
            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> animation) {
                super.onResourceReady(resource, animation);
                if (listener != null) {
                    // The bitmap argument is null because this path yields a GIF drawable, not a
                    // Bitmap.
                    listener.onLoadSucceeded(request.localPath, this.view, null);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                if (listener != null) {
                    listener.onLoadFailed(request.localPath, this.view);
                }
            }
        };

        builder.into(target);
    }

    public void displayCircle(Context context, String url, ImageView imageView, int errorImageId) {
        GenericRequestBuilder builder =
                Glide.with(context)
                        .load(url)
                        .diskCacheStrategy(diskCacheStrategy)
                        .dontAnimate();

        if (errorImageId > 0) {
            builder.placeholder(errorImageId).error(errorImageId);
        }

        builder.into(imageView);
    }

    public void displayRounded(Context context, String url, ImageView imageView, int errorImageId, int radius) {
        GenericRequestBuilder builder =
                Glide.with(context)
                        .load(url)
                        .diskCacheStrategy(diskCacheStrategy)
                        .transform(new RoundedCornerTransformation(context, radius));

        if (errorImageId > 0) {
            builder.placeholder(errorImageId).error(errorImageId);
        }

        builder.into(imageView);
    }

    public void displayModelRounded(Context context, ImageRequest request, ImageView imageView, int errorImageId, int radius) {
        GenericRequestBuilder builder =
                Glide.with(context)
                        .load(request)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transform(new RoundedCornerTransformation(context, radius));

        if (errorImageId > 0) {
            builder.placeholder(errorImageId).error(errorImageId);
        }

        builder.into(imageView);
    }


    /**
     * Delegates with needStroke false, so its listener behaviour and placeholder-only handling
     * match displayModelRoundedWithStroke.
     */
    public void displayModelRoundedWithListener(Context context, final ImageRequest request, ImageView imageView, int errorImageId, int radius, final ImageLoader.ImageLoadListener listener) {
        displayModelRoundedWithStroke(context, request, imageView, errorImageId, radius, false, listener);
    }

    /**
     * needStroke true selects the three-argument RoundedCornerTransformation with true; false uses
     * the two-argument form, the same one displayModelRounded uses.
     */
    public void displayModelRoundedWithStroke(Context context, final ImageRequest request, ImageView imageView, int errorImageId, int radius, boolean needStroke, final ImageLoader.ImageLoadListener listener) {
        GenericRequestBuilder builder =
                Glide.with(context)
                        .load(request)
                        .asBitmap()
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.NONE);

        if (needStroke) {
            builder.transform(new RoundedCornerTransformation(context, radius, true));
        } else {
            builder.transform(new RoundedCornerTransformation(context, radius));
        }

        // Only placeholder receives the error id here; error is not set, unlike the plain display methods.
        if (errorImageId > 0) {
            builder.placeholder(errorImageId);
        }

        com.bumptech.glide.request.target.BitmapImageViewTarget target = new com.bumptech.glide.request.target.BitmapImageViewTarget(imageView) {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                super.onResourceReady(resource, glideAnimation);
                if (listener != null) {
                    // The decoded, transformed Bitmap reaches the listener together with
                    // request.localPath, after super has already put it on the view.
                    listener.onLoadSucceeded(request.localPath, this.view, resource);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                if (listener != null) {
                    listener.onLoadFailed(request.localPath, this.view);
                }
            }
        };

        builder.into(target);
    }

    /**
     * Unlike the ImageRequest variants, this loads a plain path string with the shared disk cache
     * strategy, and the listener receives imgPath itself.
     */
    public void displayRoundedWithListener(Context context, final String imgPath, ImageView imageView, int errorImageId, int radius, final ImageLoader.ImageLoadListener listener) {
        GenericRequestBuilder builder =
                Glide.with(context)
                        .load(imgPath)
                        .asBitmap()
                        .diskCacheStrategy(diskCacheStrategy)
                        .transform(new RoundedCornerTransformation(context, radius));

        if (errorImageId > 0) {
            builder.placeholder(errorImageId);
        }

        com.bumptech.glide.request.target.BitmapImageViewTarget target = new com.bumptech.glide.request.target.BitmapImageViewTarget(imageView) {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                super.onResourceReady(resource, glideAnimation);
                if (listener != null) {
                    listener.onLoadSucceeded(imgPath, this.view, resource);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                if (listener != null) {
                    listener.onLoadFailed(imgPath, this.view);
                }
            }
        };

        builder.into(target);
    }

    /**
     * 加载为圆角或圆形图
     *
     * @param round 是否为圆形
     */
    public void displayRoundedOrCircle(Context context, String url, ImageView imageView, int errorImage, boolean round) {
        DrawableRequestBuilder<String> builder = Glide.with(context)
                .load(url)
                .diskCacheStrategy(diskCacheStrategy);

        // false always uses a fixed corner radius of 3; the caller cannot set it here.
        if (round) {
            builder.transform(new CircleCropTransformation(context));
        } else {
            builder.transform(new RoundedCornerTransformation(context, 3));
        }
        // Unlike the other display methods, errorImage is given to both placeholder and error
        // without a > 0 check.
        builder.placeholder(errorImage).error(errorImage).into(imageView);
    }

    /**
     * get() blocks the calling thread until decoding ends, so call this from a background thread.
     * Integer.MIN_VALUE for both sizes is Glide 3's Target.SIZE_ORIGINAL, which asks for the image
     * at its original dimensions. Any exception is swallowed and null is returned.
     */
    public Bitmap loadBitmap(Context context, String imgPath) {
        Bitmap bitmap = null;
        try {
            bitmap = Glide.with(context.getApplicationContext())
                    .load(imgPath)
                    .asBitmap()
                    .diskCacheStrategy(diskCacheStrategy)
                    .into(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .get();
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * Same blocking, original-size decode as loadBitmap, but for an ImageRequest. It uses the
     * shared diskCacheStrategy rather than the NONE used by the model display methods.
     */
    public Bitmap loadBitmapFromModel(Context context, ImageRequest request) {
        Bitmap bitmap = null;
        try {
            bitmap = Glide.with(context.getApplicationContext())
                    .load(request)
                    .asBitmap()
                    .diskCacheStrategy(diskCacheStrategy)
                    .into(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .get();
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * Differs from loadBitmap only by the extra skipMemoryCache(true) step. Failures also yield
     * null.
     */
    public Bitmap loadBitmapWithoutCache(Context context, String imgPath) {
        Bitmap bitmap = null;
        try {
            // skipMemoryCache(true) neither reads from nor writes to Glide's memory cache, so a
            // repeat call decodes again, though the disk cache strategy still applies.
            bitmap = Glide.with(context.getApplicationContext())
                    .load(imgPath)
                    .asBitmap()
                    .diskCacheStrategy(diskCacheStrategy)
                    .skipMemoryCache(true)
                    .into(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .get();
        } catch (Exception e) {

        }
        return bitmap;
    }

    /**
     * Only error receives the error id, and only when it is positive.
     */
    public void displayWithErrorIcon(Context context, String url, ImageView imageView, int errorRes) {
        GenericRequestBuilder builder =
                Glide.with(context)
                        .load(url)
                        .asBitmap()
                        .diskCacheStrategy(diskCacheStrategy);
        if (errorRes > 0) {
            builder.error(errorRes);
        }
        builder.into(imageView);
    }

    public void displayModelWithErrorIcon(ImageRequest request, ImageView imageView, int errorRes) {
        // The context is the view's application context, so the caller passes no Context, and the
        // request is tied to the application lifecycle rather than to an Activity's.
        GenericRequestBuilder builder =
                Glide.with(imageView.getContext().getApplicationContext())
                        .load(request)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.NONE);
        if (errorRes > 0) {
            builder.error(errorRes);
        }
        builder.into(imageView);
    }

    /**
     * Both callbacks run after Glide has updated the view. localPath is the request's localPath,
     * or the loaded path string when the call comes from displayRoundedWithListener.
     */
    public interface ImageLoadListener {

        void onLoadFailed(String localPath, ImageView imageView);

        /**
         * bitmap is null when the call comes from displayModelWithListener, which loads a GIF
         * drawable.
         */
        void onLoadSucceeded(String localPath, ImageView imageView, Bitmap bitmap);
    }
}
