/*
 * Builds its own UI in code, a full-size SurfaceView for the preview plus two buttons, and drives
 * the android.hardware.Camera API. The camera opens only once both start() has been called and the
 * surface exists, whichever happens second. It is released on stop() or when the surface is
 * destroyed. Pressing the capture button schedules startRecording after LONG_PRESS_MS: a release
 * before that cancels it and takes a photo, and a later release stops the recording.
 */
package org.sydetix.foundation.ui.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.sydetix.foundation.utils.LogUtils;

/**
 * Full-screen camera with two controls: the round button takes a photo when tapped and records a
 * video while held; the cross closes. Results go to the CameraViewListener. Runs between start()
 * and stop().
 */
@SuppressWarnings("deprecation")
public class CameraView extends FrameLayout implements SurfaceHolder.Callback {
    private static final String TAG = "CameraView";
    /**
     * Hold time after ACTION_DOWN before a press becomes a recording.
     */
    private static final long LONG_PRESS_MS = 500;

    private final SurfaceView surfaceView;
    private final View captureButton;
    private Camera camera;
    private MediaRecorder recorder;
    private File videoFile;
    private String saveVideoPath;
    private boolean autoFocus = true;
    private boolean surfaceReady;
    private boolean started;
    /**
     * True only between a successful recorder.start() and stopRecording; the touch listener uses
     * it to choose between stopping a video and taking a photo.
     */
    private boolean recording;
    private CameraViewListener listener;

    /**
     * Kept as one field so the same instance can be posted on press and removed on release or
     * stop.
     */
    private final Runnable startRecording = new Runnable() {
        @Override
        public void run() {
            startRecording();
        }
    };

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        float density = getResources().getDisplayMetrics().density;
        // 72 dp converted to pixels, for example 216 px at density 3.0; both buttons use this
        // size.
        int buttonSize = (int) (72 * density);
        captureButton = new View(context);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.WHITE);
        circle.setStroke((int) (6 * density), Color.LTGRAY);
        captureButton.setBackground(circle);
        LayoutParams captureParams = new LayoutParams(buttonSize, buttonSize, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        captureParams.bottomMargin = (int) (40 * density);
        addView(captureButton, captureParams);
        captureButton.setOnTouchListener(new CaptureTouchListener());

        TextView closeButton = new TextView(context);
        closeButton.setText("\u2715");
        closeButton.setTextColor(Color.WHITE);
        closeButton.setTextSize(26);
        closeButton.setGravity(Gravity.CENTER);
        LayoutParams closeParams = new LayoutParams(buttonSize, buttonSize, Gravity.BOTTOM | Gravity.START);
        closeParams.bottomMargin = (int) (40 * density);
        closeParams.leftMargin = (int) (32 * density);
        addView(closeButton, closeParams);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    /**
     * Directory for recorded videos; files are named by the time of recording.
     */
    public void setSaveVideoPath(String saveVideoPath) {
        this.saveVideoPath = saveVideoPath;
    }

    public void setCameraViewListener(CameraViewListener listener) {
        this.listener = listener;
    }

    public void start() {
        started = true;
        openCamera();
    }

    public void stop() {
        started = false;
        // Drops a pending long press so no recording starts after stop; a recording in progress is
        // discarded (keep is false) and not delivered.
        removeCallbacks(startRecording);
        if (recording) {
            stopRecording(false);
        }
        releaseCamera();
    }

    private void openCamera() {
        // Called from both start() and surfaceCreated, so whichever of them comes second opens the
        // camera; repeat calls are ignored while a camera is held.
        if (!started || !surfaceReady || camera != null) {
            return;
        }
        try {
            // Opens the first back-facing camera and returns null on a device that has none.
            camera = Camera.open();
            if (camera == null) {
                return;
            }
            // Turns the preview 90 degrees for a portrait screen; setRotation only asks the driver
            // to rotate or tag the JPEG, which is why onPictureTaken still checks the decoded
            // shape.
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (autoFocus && focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            parameters.setRotation(90);
            camera.setParameters(parameters);
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (Exception e) {
            LogUtils.error(TAG, "open camera failed", e);
            // Releasing on any failure leaves camera null, so a later start or surface callback
            // can try again.
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (Exception ignored) {
            }
            camera.release();
            camera = null;
        }
    }

    private void takePicture() {
        if (camera == null) {
            return;
        }
        try {
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera cam) {
                    // The preview stops after a picture is taken, so it is restarted here, but
                    // only if this view still holds that same camera; after stop(), camera is null
                    // and nothing restarts.
                    if (camera != null && camera == cam) {
                        camera.startPreview();
                    }
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    // A decoded image wider than it is tall is still in sensor orientation, for
                    // example 1920x1080 becomes 1080x1920 after the turn; createBitmap can return
                    // the same object, which must then not be recycled.
                    if (bitmap != null && bitmap.getWidth() > bitmap.getHeight()) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(90);
                        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        if (rotated != bitmap) {
                            bitmap.recycle();
                        }
                        bitmap = rotated;
                    }
                    if (bitmap != null && listener != null) {
                        listener.onPhotoCaptured(bitmap);
                    }
                }
            });
        } catch (RuntimeException e) {
            LogUtils.error(TAG, "take picture failed", e);
        }
    }

    private void startRecording() {
        // Without a camera or a save directory the long press does nothing and recording stays
        // false, so the release then takes a photo.
        if (camera == null || saveVideoPath == null) {
            return;
        }
        File dir = new File(saveVideoPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        videoFile = new File(dir, System.currentTimeMillis() + ".mp4");
        try {
            // The camera must be unlocked before MediaRecorder can use it; releaseRecorder locks
            // it again.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // Sets the output format, codecs and 480p frame size in one call, which has to come
            // after both sources are set.
            recorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_480P));
            recorder.setOrientationHint(90);
            recorder.setOutputFile(videoFile.getAbsolutePath());
            recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            recorder.prepare();
            recorder.start();
            recording = true;
        } catch (Exception e) {
            LogUtils.error(TAG, "start recording failed", e);
            // On any failure the partly set-up recorder is released, the camera is locked again
            // and the empty output file is deleted; recording stays false.
            releaseRecorder();
            videoFile.delete();
        }
    }

    /**
     * Ends the recording; a kept recording is handed to the listener.
     */
    private void stopRecording(boolean keep) {
        // Cleared first so that a later ACTION_UP, ACTION_CANCEL or stop() won't stop the recorder
        // a second time.
        recording = false;
        boolean ok = true;
        try {
            // MediaRecorder.stop throws when no valid data was recorded, for example on a very
            // short clip; that file is then deleted and not delivered.
            recorder.stop();
        } catch (RuntimeException e) {
            ok = false;
        }
        releaseRecorder();
        if (ok && keep && listener != null) {
            listener.onVideoRecorded(videoFile.getAbsolutePath());
        } else {
            videoFile.delete();
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            // Resetting before release returns the recorder to its idle state; locking then gives
            // the camera back to this view so preview and photos work again.
            recorder.reset();
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            try {
                camera.lock();
            } catch (RuntimeException ignored) {
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera doesn't outlive its preview surface; a new surfaceCreated reopens it while
        // start() is still in effect.
        surfaceReady = false;
        releaseCamera();
    }

    /**
     * Pressing longer than LONG_PRESS_MS starts a recording that ends on release; a shorter press
     * takes a photo.
     */
    private class CaptureTouchListener implements OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Returning true for ACTION_DOWN is needed to receive the later ACTION_UP or
                    // ACTION_CANCEL of the same gesture.
                    postDelayed(startRecording, LONG_PRESS_MS);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    removeCallbacks(startRecording);
                    if (recording) {
                        // ACTION_UP keeps the video and ACTION_CANCEL discards it; a cancel never
                        // takes a photo.
                        stopRecording(event.getAction() == MotionEvent.ACTION_UP);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        takePicture();
                    }
                    return true;
                default:
                    return true;
            }
        }
    }

    public interface CameraViewListener {
        void onClose();

        void onPhotoCaptured(Bitmap bitmap);

        void onVideoRecorded(String url);
    }
}
