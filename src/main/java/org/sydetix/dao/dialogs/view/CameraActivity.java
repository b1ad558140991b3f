/*
 * Opens a full-screen camera, sends the photo or video it captures to the dialog named in the
 * intent, then closes. onCreate only requests camera and audio permissions; the camera view is
 * looked up and given its listener once handlePermissionResult sees checkPermissions succeed.
 * onResume and onPause start and stop the camera only after it exists. A photo is first written as
 * a JPEG file and then sent; a video is sent together with its duration.
 */
package org.sydetix.dao.dialogs.view;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.ListenerWrapper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.message.MessageSender;
import org.sydetix.foundation.ui.camera.CameraView;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.FilePathManager;

public class CameraActivity extends BaseActivity {

    /**
     * Null until initCameraView runs, which is why onResume and onPause check it.
     */
    private CameraView cameraView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera);
        // Swipe gestures are turned off for this screen.
        setSwipeEnabled(false);
        requestCameraPermissions();
    }

    private void initCameraView() {
        // Read with the key "DialogId" and defaulting to 0; used as the target of every send.
        final long mDialogId = getIntent().getLongExtra("DialogId", 0);
        getIntent().getBooleanExtra("GroupFlag", false);

        cameraView = (CameraView) findViewById(R.id.cameraview);
        cameraView.setAutoFocus(false);
        // Videos are saved to the same directory that photos are written to below.
        cameraView.setSaveVideoPath(FilePathManager.getInstance().getDirPath(10));

        cameraView.setCameraViewListener(new CameraView.CameraViewListener() {
            @Override
            public void onClose() {
                exitActivity();
            }

            @Override
            public void onPhotoCaptured(Bitmap bitmap) {
                // The file is named by the current time in milliseconds, with no extension.
                File photoFile = new File(FilePathManager.getInstance().getDirPath(10), String.valueOf(System.currentTimeMillis()));
                BufferedOutputStream bos = null;
                try {
                    bos = new BufferedOutputStream(new FileOutputStream(photoFile));
                    // Quality 100; a failed compress becomes an IOException, so the catch closes
                    // the screen without sending.
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)) {
                        throw new IOException("compress failed");
                    }
                    bos.flush();
                    bos.close();
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    exitActivity();
                    return;
                } finally {
                    // Runs after success or failure, so the stream is closed on both paths.
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Sent only after the file is fully written, since errors return early.
                MessageSender.getInstance().sendImage(mDialogId, photoFile.getPath());
                exitActivity();
            }

            @Override
            public void onVideoRecorded(String url) {
                // The duration is read from the recorded file and sent with it.
                String duration = AvatarLoader.getVideoDuration(url);
                MessageSender.getInstance().sendVideo(mDialogId, url, duration);
                exitActivity();
            }
        });
    }

    private void exitActivity() {
        finish();
        // No enter animation (0) for the screen shown next; this one slides out at the bottom.
        overridePendingTransition(0, R.anim.slide_bottom_out);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (cameraView != null) {
            cameraView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (cameraView != null) {
            cameraView.stop();

            // A pause after the camera is set up ends the activity, so a paused camera is never resumed.
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Only a tracked back press that was not canceled exits with the slide animation; other
        // keys take the default path.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
            exitActivity();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to Permissions4M, which calls the listener set in
        // requestCameraPermissions.
        Permissions4M.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void requestCameraPermissions() {
        // Codes 100 and 102 pair with camera and audio in order; requestUnderM(true) asks for the
        // check on older Android versions as well.
        Permissions4M.get(this).requestUnderM(true)
                .requestPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .requestCodes(100, 102)
                .requestListener(new ListenerWrapper.PermissionRequestListener() {
                    // 0 means no answer yet, 1 granted, 2 denied; both states live in this
                    // listener so each callback reports the pair.
                    private byte cameraState = 0;
                    private byte audioState = 0;

                    @Override
                    public void permissionGranted(int requestCode) {
                        if (requestCode == 100) {
                            cameraState = 1;
                        } else if (requestCode == 102) {
                            audioState = 1;
                        }
                        handlePermissionResult(cameraState, audioState);
                    }

                    @Override
                    public void permissionDenied(int requestCode) {
                        if (requestCode == 100) {
                            cameraState = 2;
                        } else if (requestCode == 102) {
                            audioState = 2;
                        }
                        handlePermissionResult(cameraState, audioState);
                    }

                    @Override
                    public void permissionRationale(int requestCode) {
                    }
                })
                .request();
    }

    private void handlePermissionResult(int cameraState, int audioState) {
        // The runnable given to checkPermissions opens the app settings and closes this screen.
        boolean granted = checkPermissions(getString(R.string.PermissionCameraAudio), new Runnable() {
            @Override
            public void run() {
                openAppSettings();
                exitActivity();
            }
        }, new int[]{cameraState, audioState});
        // Only when checkPermissions returns true is the camera set up; otherwise cameraView stays
        // null.
        if (granted) {
            initCameraView();
        }
    }

}
