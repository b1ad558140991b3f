package org.telegram.messenger.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * The back camera for the portrait scanner: opens it on a surface, runs the preview, hands single
 * preview frames to a handler and knows where the scan frame lies on the screen and in a frame.
 * Preview frames are turned upright (rotated by 90 degrees) before they are decoded, so frame
 * coordinates are given for the upright picture.
 */
public final class CameraManager {

    private final Context context;
    private Camera camera;
    private boolean previewing;
    private Camera.Size previewSize;
    private Rect frameRect;
    private Rect previewFrameRect;
    private Handler previewHandler;
    private int previewMessage;

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Handler handler = previewHandler;
            if (handler != null && previewSize != null) {
                handler.obtainMessage(previewMessage, previewSize.width, previewSize.height, data).sendToTarget();
                previewHandler = null;
            }
        }
    };

    public CameraManager(Context context) {
        this.context = context;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        Camera theCamera = camera;
        if (theCamera == null) {
            theCamera = Camera.open();
            if (theCamera == null) {
                throw new IOException("No back camera");
            }
            camera = theCamera;
        }
        theCamera.setPreviewDisplay(holder);
        theCamera.setDisplayOrientation(90);
        Camera.Parameters parameters = theCamera.getParameters();
        previewSize = bestPreviewSize(parameters.getSupportedPreviewSizes());
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        theCamera.setParameters(parameters);
        frameRect = null;
        previewFrameRect = null;
    }

    /** The preview size closest in shape and size to the (landscape) screen. */
    private Camera.Size bestPreviewSize(List<Camera.Size> sizes) {
        Point screen = screenSize();
        int screenLong = Math.max(screen.x, screen.y);
        int screenShort = Math.min(screen.x, screen.y);
        Camera.Size best = sizes.get(0);
        long bestScore = Long.MAX_VALUE;
        for (Camera.Size size : sizes) {
            long score = Math.abs(size.width - screenLong) + Math.abs(size.height - screenShort);
            if (score < bestScore) {
                bestScore = score;
                best = size;
            }
        }
        return best;
    }

    private Point screenSize() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
            frameRect = null;
            previewFrameRect = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewHandler = null;
            previewing = false;
        }
    }

    /**
     * Sends the next preview frame to handler as message what, with the frame width and height
     * as arg1 and arg2 and the YUV bytes as obj.
     */
    public synchronized void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = what;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /** The square scan window on the screen, centred, 5/8 of the screen width wide. */
    public synchronized Rect getFrameRect() {
        if (frameRect == null) {
            Point screen = screenSize();
            int side = screen.x * 5 / 8;
            int left = (screen.x - side) / 2;
            int top = (screen.y - side) / 3;
            frameRect = new Rect(left, top, left + side, top + side);
        }
        return frameRect;
    }

    /** The scan window in the coordinates of an upright preview frame. */
    public synchronized Rect getPreviewFrameRect() {
        if (previewFrameRect == null) {
            if (previewSize == null) {
                return null;
            }
            Rect frame = getFrameRect();
            Point screen = screenSize();
            // Upright frames are previewSize.height wide and previewSize.width high.
            float scaleX = (float) previewSize.height / screen.x;
            float scaleY = (float) previewSize.width / screen.y;
            previewFrameRect = new Rect((int) (frame.left * scaleX), (int) (frame.top * scaleY),
                    (int) (frame.right * scaleX), (int) (frame.bottom * scaleY));
        }
        return previewFrameRect;
    }
}
