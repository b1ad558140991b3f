/*
 * Settings kept on the one shared instance drive each pick. openPicker adds a headless
 * RequestFragment, and its onCreate starts a GET_CONTENT intent, wrapped in a chooser with a
 * capture intent when the camera is on. onActivityResult gathers uris from the clip data, the
 * single data uri or the camera file, then posts collect to EventDispatcher. collect copies each
 * uri into the picker cache, crops single still images or shrinks large ones, and the list is
 * posted to the main looper for the callback. cropImage runs the same centre crop on a file
 * already on disk. collect reads crop, multiSelect, selectLimit and the crop settings when the
 * result arrives, so changing them between openPicker and the result changes how that result is
 * handled.
 */
package org.sydetix.foundation.ui.imagepicker;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.sydetix.foundation.image.ImageFileHelper;
import org.sydetix.foundation.image.ImageUtils;
import org.sydetix.foundation.ui.imagepicker.model.LocalMedia;
import org.sydetix.foundation.ui.imagepicker.view.CropImageView;
import org.sydetix.foundation.utils.FileUtils;
import org.sydetix.foundation.utils.IntentUtils;
import org.sydetix.foundation.utils.LogUtils;
import org.sydetix.foundation.utils.EventDispatcher;

/**
 * Picks images (and, when multi-select, videos) through the system gallery (and camera, when
 * enabled) and hands back copies in the app's cache, cropped and compressed as configured. The
 * settings stay on the shared instance, so callers set what they need before each openPicker.
 * The system picker shows its own preview and zoom, so setPreview, setZoomEnabled and
 * setAutoReturnAfterCapture only record the wish.
 */
public class ImagePicker {
    private static final String TAG = "ImagePicker";
    /**
     * Tag under which openPicker adds the request fragment, and by which it finds and removes an
     * earlier one.
     */
    private static final String FRAGMENT_TAG = "ImagePicker.request";
    /**
     * Longest side, in pixels, that compressIfLarge leaves alone; a larger still image is
     * subsampled and saved again as JPEG.
     */
    private static final int MAX_COMPRESSED_SIDE = 1280;

    private boolean showCamera;
    private boolean multiSelect;
    private boolean crop;
    private boolean squareCrop = true;
    private boolean compress = true;
    private boolean preview;
    private boolean zoomEnabled;
    private boolean autoReturnAfterCapture = true;
    /**
     * Cap on the items collect keeps: uris past it are skipped without being copied. The system
     * picker is not told this limit, so the user may choose more.
     */
    private int selectLimit = 9;
    /**
     * cropWidth and cropHeight matter only as a ratio, and only when squareCrop is false: the
     * output height becomes outputWidth * cropHeight / cropWidth.
     */
    private int cropWidth = 600;
    private int cropHeight = 600;
    /**
     * With squareCrop, both output sides are the smaller of outputWidth and outputHeight;
     * otherwise outputWidth is the width and outputHeight is not read.
     */
    private int outputWidth = 800;
    private int outputHeight = 800;
    private CropImageView.Style style = CropImageView.Style.RECTANGLE;

    private ImagePicker() {
    }

    /**
     * Holder is initialised when getInstance first touches it, and class initialisation runs only
     * once, so every caller shares one ImagePicker.
     */
    private static class Holder {
        static final ImagePicker INSTANCE = new ImagePicker();
    }

    public static ImagePicker getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Read when RequestFragment starts: when true, a .jpg name in the picker cache becomes the
     * capture output, and a camera intent is offered beside the gallery.
     */
    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    /**
     * Read twice: when the intent is built, where it allows several items and videos, and when the
     * result is collected, where it turns cropping off so only compression can apply.
     */
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    /**
     * Crops single picks to the crop aspect and the output size.
     */
    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    /**
     * true: square crop; false: the cropWidth x cropHeight aspect.
     */
    public void setSquareCrop(boolean squareCrop) {
        this.squareCrop = squareCrop;
    }

    /**
     * Re-encodes uncropped still images larger than 1280 pixels on a side.
     */
    public void setCompress(boolean compress) {
        this.compress = compress;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    public void setAutoReturnAfterCapture(boolean autoReturnAfterCapture) {
        this.autoReturnAfterCapture = autoReturnAfterCapture;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    /**
     * CIRCLE crops to a round PNG with a transparent outside.
     */
    public void setStyle(CropImageView.Style style) {
        this.style = style;
    }

    public void setCropWidth(int cropWidth) {
        this.cropWidth = cropWidth;
    }

    public void setCropHeight(int cropHeight) {
        this.cropHeight = cropHeight;
    }

    public void setOutputWidth(int outputWidth) {
        this.outputWidth = outputWidth;
    }

    public void setOutputHeight(int outputHeight) {
        this.outputHeight = outputHeight;
    }

    /**
     * Opens the picker; the callback gets the picked items on the main thread, or is not called
     * when the user backs out.
     */
    public void openPicker(Activity activity, ImagePickerCallback callback) {
        FragmentManager manager = activity.getFragmentManager();
        Fragment old = manager.findFragmentByTag(FRAGMENT_TAG);
        // Removing an earlier request fragment drops its callback, so only the latest openPicker
        // call hears back from the picker.
        if (old != null) {
            manager.beginTransaction().remove(old).commitAllowingStateLoss();
        }
        RequestFragment fragment = new RequestFragment();
        // The callback goes in a plain field, not arguments. A fragment recreated from saved state
        // finds it null, and onCreate removes that fragment without starting anything.
        fragment.callback = callback;
        // Adding the fragment runs its onCreate, which launches the picker;
        // commitAllowingStateLoss lets the add go through even after the activity's state was
        // saved.
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /**
     * Crops the image at path as configured and hands the path of the cropped copy to the
     * callback on the main thread.
     */
    public void cropImage(final Activity activity, final String path, final FileCallback callback) {
        // Only the application context goes into the posted work, so that work does not hold the
        // activity.
        final Context appContext = activity.getApplicationContext();
        EventDispatcher.getInstance().post(new Runnable() {
            @Override
            public void run() {
                final String result = cropToFile(appContext, path);
                // When cropping fails, cropToFile returns null and the callback is never called.
                if (result != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFileSelected(result);
                        }
                    });
                }
            }
        });
    }

    /**
     * A null cameraFile gives the bare gallery intent; otherwise the result is a chooser whose
     * extra entry is a capture intent writing to the uri that IntentUtils.getFileUri makes for
     * cameraFile.
     */
    private Intent buildPickIntent(Context context, File cameraFile) {
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
        // A multi-select pick (the chat's gallery) may take videos too; single picks are images.
        gallery.setType(multiSelect ? "*/*" : "image/*");
        if (multiSelect) {
            gallery.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        }
        gallery.addCategory(Intent.CATEGORY_OPENABLE);
        gallery.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiSelect);
        if (cameraFile == null) {
            return gallery;
        }
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, IntentUtils.getFileUri(context, cameraFile));
        // Lets the camera app write to the output uri.
        camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Intent chooser = Intent.createChooser(gallery, null);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        return chooser;
    }

    /**
     * Copies the picked uris into the cache (at most selectLimit), then crops or compresses.
     */
    private List<LocalMedia> collect(Context context, List<Uri> uris) {
        List<LocalMedia> result = new ArrayList<>();
        for (Uri uri : uris) {
            // Only successful copies count toward the limit: with selectLimit 9 and 12 uris, of
            // which one fails to copy, the loop stops after the tenth uri, once 9 copies are in.
            if (result.size() >= selectLimit) {
                break;
            }
            String mime = context.getContentResolver().getType(uri);
            // A null or non-video MIME type counts as an image.
            int type = mime != null && mime.startsWith("video/") ? LocalMedia.TYPE_VIDEO : LocalMedia.TYPE_IMAGE;
            // The copy is named by the clock alone, with no extension.
            File copy = newCacheFile(context, "");
            if (!FileUtils.copyUriToFile(context, uri, copy.getPath())) {
                continue;
            }
            String path = copy.getPath();
            String extension = ImageFileHelper.getExtension(path);
            // GIFs (by extension or MIME type) and videos keep the raw copy; decoding and saving
            // them would leave a single still JPEG.
            if (type == LocalMedia.TYPE_IMAGE && !"gif".equals(extension) && !"image/gif".equals(mime)) {
                // Cropping applies to single picks only. When it succeeds the uncropped copy is
                // deleted; when it fails the uncropped copy is returned instead.
                if (crop && !multiSelect) {
                    String cropped = cropToFile(context, path);
                    if (cropped != null) {
                        copy.delete();
                        path = cropped;
                    }
                } else if (compress) {
                    // compressIfLarge returns the same path when it changes nothing.
                    path = compressIfLarge(context, path);
                }
            }
            result.add(new LocalMedia(path, type));
        }
        return result;
    }

    private String compressIfLarge(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A bounds-only decode that fails reports -1 for both sides, so an unreadable file is
        // returned unchanged, as is one whose longest side is at most 1280.
        if (Math.max(options.outWidth, options.outHeight) <= MAX_COMPRESSED_SIDE) {
            return path;
        }
        // The sample size is asked for a 640 by 640 target, half the limit, so the decoded bitmap
        // is reduced by whatever factor ImageUtils returns for that target, not scaled to exactly
        // 1280.
        options.inSampleSize = ImageUtils.calculateInSampleSize(options, MAX_COMPRESSED_SIDE / 2, MAX_COMPRESSED_SIDE / 2);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        // BitmapFactory ignores the EXIF orientation, and the JPEG written here carries no EXIF,
        // so the rotation is baked into the pixels.
        bitmap = rotateByExif(path, bitmap);
        File out = newCacheFile(context, ".jpg");
        boolean ok = save(bitmap, out, Bitmap.CompressFormat.JPEG);
        bitmap.recycle();
        // If saving fails the original copy is kept; on success it is deleted and the new file
        // takes its place.
        if (!ok) {
            return path;
        }
        new File(path).delete();
        return out.getPath();
    }

    /**
     * Centre crop to the configured aspect, scaled to the output size. Null when the image cannot
     * be read or written.
     */
    private String cropToFile(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // An image whose bounds cannot be read gives null, so the caller keeps the uncropped file.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // Square: 800 and 800 give 800x800. Rectangle: cropWidth 600, cropHeight 400 and
        // outputWidth 800 give 800 x round(800 * 400 / 600) = 800x533.
        int outW = squareCrop ? Math.min(outputWidth, outputHeight) : outputWidth;
        int outH = squareCrop ? outW : Math.round(outputWidth * (float) cropHeight / cropWidth);
        options.inSampleSize = ImageUtils.calculateInSampleSize(options, outW, outH);
        options.inJustDecodeBounds = false;
        Bitmap source = BitmapFactory.decodeFile(path, options);
        if (source == null) {
            return null;
        }
        source = rotateByExif(path, source);
        // Takes the largest centred rectangle with the output aspect: full width first, and full
        // height when that would be too tall. With a 1000x600 source and a square output, cropH is
        // 1000 > 600, so cropW becomes 600 and src is (200, 0, 800, 600).
        float aspect = (float) outW / outH;
        int srcW = source.getWidth();
        int srcH = source.getHeight();
        int cropW = srcW;
        int cropH = Math.round(srcW / aspect);
        if (cropH > srcH) {
            cropH = srcH;
            cropW = Math.round(srcH * aspect);
        }
        Rect src = new Rect((srcW - cropW) / 2, (srcH - cropH) / 2, (srcW + cropW) / 2, (srcH + cropH) / 2);
        // ARGB_8888 keeps an alpha channel, so the corners outside the circle stay transparent.
        Bitmap output = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        boolean circle = style == CropImageView.Style.CIRCLE;
        if (circle) {
            // The shader matrix maps the crop rectangle onto the whole output, and drawOval paints
            // only the inscribed ellipse, which is a circle when the output is square.
            BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            matrix.setRectToRect(new RectF(src), new RectF(0, 0, outW, outH), Matrix.ScaleToFit.FILL);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            canvas.drawOval(new RectF(0, 0, outW, outH), paint);
        } else {
            // Scales the crop rectangle to fill the whole output, using the bitmap filter flag set
            // on the paint.
            canvas.drawBitmap(source, src, new Rect(0, 0, outW, outH), paint);
        }
        source.recycle();
        File out = newCacheFile(context, circle ? ".png" : ".jpg");
        // The circle is saved as PNG because JPEG would drop the transparent corners.
        boolean ok = save(output, out, circle ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG);
        output.recycle();
        return ok ? out.getPath() : null;
    }

    /**
     * Only the three plain rotation tags map to an angle; any other value, mirrored ones included,
     * and any read error return the bitmap as it is. When a rotated copy is made the input is
     * recycled, so callers must use the returned bitmap.
     */
    private static Bitmap rotateByExif(String path, Bitmap bitmap) {
        int degrees;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException e) {
            return bitmap;
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    private static boolean save(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 85 applies to JPEG; PNG is lossless and ignores it. The stream is closed in
            // finally whether compress succeeds or throws.
            return bitmap.compress(format, 85, out);
        } catch (IOException e) {
            LogUtils.error(TAG, "save " + file, e);
            return false;
        } finally {
            FileUtils.closeQuietly(out);
        }
    }

    private static File newCacheFile(Context context, String extension) {
        // Files go under cache/picker, named by System.nanoTime(). Only the directory is created
        // here, not the file, so the camera file is empty or missing until something writes to it.
        File dir = new File(context.getCacheDir(), "picker");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, System.nanoTime() + extension);
    }

    /**
     * Headless fragment that starts the system picker and receives its result.
     */
    public static class RequestFragment extends Fragment {
        private static final int REQUEST_PICK = 7101;

        ImagePickerCallback callback;
        private File cameraFile;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A recreated fragment has lost its callback, so it removes itself rather than start a
            // pick no one would hear about.
            if (callback == null) {
                remove();
                return;
            }
            ImagePicker picker = ImagePicker.getInstance();
            // The camera file is chosen once, when the request starts, and kept for
            // onActivityResult.
            cameraFile = picker.showCamera ? newCacheFile(getActivity(), ".jpg") : null;
            startActivityForResult(picker.buildPickIntent(getActivity(), cameraFile), REQUEST_PICK);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, final Intent data) {
            if (requestCode != REQUEST_PICK) {
                return;
            }
            // Callback, context and camera file are copied into finals because the posted work
            // outlives this fragment, which removes itself next.
            final ImagePickerCallback resultCallback = callback;
            final Context appContext = getActivity().getApplicationContext();
            final File photo = cameraFile;
            remove();
            // On cancel or failure the camera file is deleted and the callback is never called.
            if (resultCode != Activity.RESULT_OK) {
                if (photo != null) {
                    photo.delete();
                }
                return;
            }
            final List<Uri> uris = new ArrayList<>();
            // Clip data (several items) comes first, then the single data uri. A capture with
            // EXTRA_OUTPUT may return no data, so the camera file is used last, and only if
            // something was written to it.
            ClipData clip = data == null ? null : data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data != null && data.getData() != null) {
                uris.add(data.getData());
            } else if (photo != null && photo.length() > 0) {
                uris.add(Uri.fromFile(photo));
            }
            EventDispatcher.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // With no uris found, collect returns an empty list and the callback gets that
                    // list. collect has already copied the photo into a new cache file, so the
                    // camera file is deleted afterwards.
                    final List<LocalMedia> media = ImagePicker.getInstance().collect(appContext, uris);
                    if (photo != null) {
                        photo.delete();
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            resultCallback.onImagesPicked(media);
                        }
                    });
                }
            });
        }

        private void remove() {
            // The fragment manager is null once the fragment is detached, and then there is
            // nothing to remove it from.
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }

    public interface ImagePickerCallback {
        void onImagesPicked(List<LocalMedia> result);
    }

    public interface FileCallback {
        void onFileSelected(String path);
    }
}
