/*
 * Decodes camera preview frames on a thread with its own Looper. The constructor builds the reader
 * hints. run creates the handler and releases anyone waiting in getHandler. Each DECODE message
 * makes decode turn the frame upright and crop it to the scan window from CameraManager. It then
 * sends the result handler either DECODE_SUCCEEDED, with the Result, a JPEG thumbnail and its
 * scale, or DECODE_FAILED. QUIT ends the loop.
 */
package org.telegram.messenger.zxing.decode;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;

import java.io.ByteArrayOutputStream;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.telegram.messenger.zxing.camera.CameraManager;

/**
 * Decodes preview frames off the main thread. A DECODE message carries one frame; the result goes
 * back to the result handler as DECODE_SUCCEEDED (the Result, with the cropped picture under
 * "barcode_bitmap" and its scale under "barcode_scaled_factor") or DECODE_FAILED.
 */
public final class DecodeThread extends Thread {

    /**
     * DECODE and QUIT go to this thread's handler, and DECODE_SUCCEEDED and DECODE_FAILED go to
     * the result handler; CaptureHandler matches on these same values.
     */
    public static final int DECODE = 1;
    public static final int QUIT = 2;
    public static final int DECODE_SUCCEEDED = 3;
    public static final int DECODE_FAILED = 4;

    private final CameraManager cameraManager;
    private final Handler resultHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Opened once run has created handler. getHandler blocks until then, so the thread must be
     * started before anyone asks for the handler; an interrupted wait can return null.
     */
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    public DecodeThread(CameraManager cameraManager, Handler resultHandler, Collection<BarcodeFormat> decodeFormats,
                        Map<DecodeHintType, ?> baseHints, String characterSet, ResultPointCallback resultPointCallback) {
        this.cameraManager = cameraManager;
        this.resultHandler = resultHandler;
        // The hints are copied into a fresh EnumMap, so the puts below leave the caller's map
        // unchanged.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (baseHints != null) {
            hints.putAll(baseHints);
        }
        // When no formats are given, the reader looks for product, one-dimensional, QR and Data
        // Matrix codes.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = EnumSet.noneOf(BarcodeFormat.class);
            decodeFormats.addAll(BarcodeFormats.productFormats);
            decodeFormats.addAll(BarcodeFormats.oneDFormats);
            decodeFormats.addAll(BarcodeFormats.qrCodeFormats);
            decodeFormats.addAll(BarcodeFormats.dataMatrixFormats);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        // The reader reports candidate points through this callback while it decodes, so the
        // callback runs on this thread.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
        reader.setHints(hints);
    }

    public Handler getHandler() {
        try {
            handlerInitLatch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        // Created after Looper.prepare, so the handler is bound to this thread's looper and every
        // decode runs here.
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == DECODE) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                } else if (message.what == QUIT) {
                    Looper.myLooper().quit();
                }
            }
        };
        handlerInitLatch.countDown();
        Looper.loop();
    }

    /** Turns the landscape frame upright, crops it to the scan window and decodes it. */
    private void decode(byte[] data, int width, int height) {
        // Rotates the frame 90 degrees clockwise. Pixel (x, y) of the width x height frame goes to
        // row x, column height - 1 - y of an upright frame that is height wide. For a 640x480
        // frame, (0, 0) lands at index 479, the end of the first upright row. Only the first
        // width*height bytes are read.
        byte[] upright = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                upright[x * height + height - y - 1] = data[x + y * width];
            }
        }
        // The rect is null until the camera has chosen a preview size, and such a frame is
        // reported as a failure.
        Rect rect = cameraManager.getPreviewFrameRect();
        Result result = null;
        PlanarYUVLuminanceSource source = null;
        if (rect != null) {
            // Width and height are given swapped because the upright frame is height wide; only
            // the scan window is cropped out for decoding.
            source = new PlanarYUVLuminanceSource(upright, height, width, rect.left, rect.top, rect.width(), rect.height(), false);
            try {
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException e) {
                result = null;
            } finally {
                // reset runs whether or not the frame decoded, so no reader state carries over to
                // the next frame.
                reader.reset();
            }
        }
        if (result != null) {
            Message message = Message.obtain(resultHandler, DECODE_SUCCEEDED, result);
            Bundle bundle = new Bundle();
            // PlanarYUVLuminanceSource renders the crop at half size. A 300-pixel-wide window
            // gives a 150-pixel thumbnail and a scaled factor of 0.5, which maps result points
            // onto it.
            int[] pixels = source.renderThumbnail();
            int thumbWidth = source.getThumbnailWidth();
            Bitmap bitmap = Bitmap.createBitmap(pixels, 0, thumbWidth, thumbWidth, source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // JPEG at quality 50 keeps the Bundle small; CaptureHandler decodes the bytes back
            // into a bitmap.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
            bundle.putByteArray("barcode_bitmap", out.toByteArray());
            bundle.putFloat("barcode_scaled_factor", (float) thumbWidth / source.getWidth());
            message.setData(bundle);
            message.sendToTarget();
        } else {
            Message.obtain(resultHandler, DECODE_FAILED).sendToTarget();
        }
    }
}
