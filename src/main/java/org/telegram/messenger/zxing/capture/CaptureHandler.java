/*
 * Runs the scan loop on the main thread as a small state machine. The constructor starts the
 * decode thread and the preview and asks for the first frame. DECODE_FAILED asks for another
 * frame. DECODE_SUCCEEDED rebuilds the thumbnail and passes the Result to ScanCodeActivity, which
 * must call restartPreviewAndDecode to scan again. quitSynchronously stops the preview, ends the
 * decode thread and drops any results still waiting.
 */
package org.telegram.messenger.zxing.capture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;

import java.util.Collection;
import java.util.Map;

import org.sydetix.dao.common.ScanCodeActivity;
import org.telegram.messenger.zxing.camera.CameraManager;
import org.telegram.messenger.zxing.decode.DecodeThread;
import org.telegram.messenger.zxing.view.ResultPointForwarder;

/**
 * Runs the scan loop of ScanCodeActivity on the main thread: asks the camera for a frame, lets
 * the decode thread read it, and either hands the result to the activity or asks for the next
 * frame.
 */
public final class CaptureHandler extends Handler {

    /**
     * PREVIEW while a frame is out for decoding, SUCCESS after a result, DONE after quitting;
     * restartPreviewAndDecode requests a frame only in SUCCESS.
     */
    private enum State { PREVIEW, SUCCESS, DONE }

    private final ScanCodeActivity activity;
    private final DecodeThread decodeThread;
    private final CameraManager cameraManager;
    private State state;

    public CaptureHandler(ScanCodeActivity activity, Collection<BarcodeFormat> decodeFormats,
                          Map<DecodeHintType, ?> baseHints, String characterSet, CameraManager cameraManager) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        decodeThread = new DecodeThread(cameraManager, this, decodeFormats, baseHints, characterSet,
                new ResultPointForwarder(activity.getViewfinderView()));
        decodeThread.start();
        // Starts in SUCCESS so that the restartPreviewAndDecode call below passes its check and
        // requests the first frame.
        state = State.SUCCESS;
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == DecodeThread.DECODE_SUCCEEDED) {
            state = State.SUCCESS;
            Bundle bundle = message.getData();
            Bitmap barcode = null;
            float scaleFactor = 1.0f;
            if (bundle != null) {
                byte[] compressed = bundle.getByteArray("barcode_bitmap");
                if (compressed != null) {
                    // The thumbnail arrives as JPEG bytes; the copy turns it into a mutable
                    // ARGB_8888 bitmap for the activity.
                    barcode = BitmapFactory.decodeByteArray(compressed, 0, compressed.length, null).copy(Bitmap.Config.ARGB_8888, true);
                }
                // Without a bundle the factor stays 1.0 and the bitmap stays null.
                scaleFactor = bundle.getFloat("barcode_scaled_factor");
            }
            activity.handleDecodeResult((Result) message.obj, barcode, scaleFactor);
        } else if (message.what == DecodeThread.DECODE_FAILED) {
            state = State.PREVIEW;
            // A failed frame is not retried; the next preview frame goes straight to the decode
            // thread, and the viewfinder is not redrawn.
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), DecodeThread.DECODE);
        }
    }

    public void quitSynchronously() {
        state = State.DONE;
        cameraManager.stopPreview();
        // QUIT stops the decode thread's Looper, and the join below waits at most 500 ms for the
        // thread to end.
        Message.obtain(decodeThread.getHandler(), DecodeThread.QUIT).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Drops results the decode thread posted before it quit, so none reach the activity after
        // scanning has stopped.
        removeMessages(DecodeThread.DECODE_SUCCEEDED);
        removeMessages(DecodeThread.DECODE_FAILED);
    }

    public void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), DecodeThread.DECODE);
            activity.drawViewfinder();
        }
    }
}
