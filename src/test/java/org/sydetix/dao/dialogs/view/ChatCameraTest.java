/*
 * Opens the camera from a chat's attach panel on first use and plays the system's part in the
 * permission requests. The chat is reached from the main screen after a text from Bob shows there.
 * Choosing Camera must request CAMERA with code 100, then RECORD_AUDIO with code 102, and allow
 * answers each one. The chat must then start CameraActivity for Bob's dialog, and its camera view
 * must be shown.
 */
package org.sydetix.dao.dialogs.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;
import org.sydetix.dao.dialogs.SGChatActivity;

/**
 * The camera from a chat's attach panel, first use: the app asks for the camera, then the
 * microphone; the user allows each (Android hands each answer back to the chat) and the camera
 * opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ChatCameraTest.App.class)
public class ChatCameraTest {
    static final String PHONE_A = "13800000239";
    static long uidA;
    static long uidB;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser("13800000240", "86", "Bob");
            server.makeFriends(uidA, uidB);
        }
    }

    @Test
    public void cameraOpensAfterAllow() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE_A);
        // Bob's text gives A's main list a chat to open.
        ServerApp.server.sendText(uidB, uidA, "Show me the view");
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(main).contains("Show me the view"), 20000);
        SGChatActivity chat = AppDriver.openFirstChat(main);

        AppDriver.drain();
        AppDriver.attach(chat, chat.getString(R.string.Camera));
        // The order matters: allow reads only the latest request, so the microphone request is
        // expected only after the camera grant.
        allow(chat, Manifest.permission.CAMERA, 100);
        allow(chat, Manifest.permission.RECORD_AUDIO, 102);

        // The camera screen is built from the intent the chat started, found by its class.
        CameraActivity camera = AppDriver.show(AppDriver.nextStarted(chat, CameraActivity.class, 5000), CameraActivity.class);
        // 0 is returned when the DialogId extra is absent, which would not match Bob's id.
        assertEquals(uidB, camera.getIntent().getLongExtra("DialogId", 0));
        assertFalse(camera.isFinishing());
        AppDriver.draw(camera);
        assertTrue(camera.findViewById(R.id.cameraview).isShown());
    }

    /** The system's permission dialog for this request, answered "allow": Android grants it and hands the answer back to the screen. */
    private static void allow(SGChatActivity chat, String permission, int requestCode) {
        // The most recent permission request must carry exactly this code and a single-entry array
        // holding this permission.
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(chat).getLastRequestedPermission();
        assertEquals(requestCode, request.requestCode);
        assertArrayEquals(new String[]{permission}, request.requestedPermissions);
        Intent dialog;
        // Skips started intents until the one for the permission request action, which stands for
        // the system dialog; any earlier intents are discarded.
        do {
            dialog = Shadows.shadowOf(chat).getNextStartedActivity();
        } while (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(dialog.getAction()));
        // Granted on the application, so the app's later permission checks also pass.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{permission})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED});
        // The answer returns as the result of the dialog's intent, with names and results arrays
        // in step: one permission, one GRANTED.
        Shadows.shadowOf(chat).receiveResult(dialog, Activity.RESULT_OK, answer);
        // The chat handles the answer before the next request is read.
        AppDriver.idle();
    }
}
