/*
 * Sends a video picked from the attach panel's gallery and then opens it to reach its long-press
 * menu. The test writes a short file and checks that the pick intent accepts videos. It answers
 * the pick with a FileProvider content uri and waits for the app to copy that file into a picker
 * folder in the cache. Only then does it give the copy a duration, a size and a frame in
 * Robolectric's metadata retriever, since the app reads the copy and not the source. After the
 * server records a video message for Bob, the test opens A's clip and checks that a long press
 * offers Forward.
 */
package org.sydetix.dao.dialogs.message;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.support.v4.content.FileProvider;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.Screens;
import org.sydetix.ServerApp;
import org.sydetix.dao.common.PlayVideoActivity;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.telegram.sgnet.SGMediaObject;

/** J8 with a video: the attach panel's gallery offers videos; A picks one, it is uploaded and Bob receives a video message. A opens her clip and a long press offers to forward it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SendVideoTest.App.class)
public class SendVideoTest {
    static final String PHONE_A = "13800000091";
    static long uidA;
    static long uidB;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser("13800000092", "86", "Bob");
            server.makeFriends(uidA, uidB);
        }
    }

    @Test
    public void sendAVideoFromTheGallery() throws Exception {
        SGChatActivity chat = ChatSession.signInAndOpenChat(PHONE_A, uidB, "Send me the clip");
        File clip = new File(chat.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 1, 2, 3, 4});
        }

        AppDriver.attach(chat, chat.getString(R.string.Photo));
        AppDriver.idle();
        ShadowActivity shadow = Shadows.shadowOf(chat);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        String[] types = pick.getStringArrayExtra(Intent.EXTRA_MIME_TYPES);
        assertTrue("the gallery is asked for no videos", "video/*".equals(pick.getType()) || "*/*".equals(pick.getType())
                && types != null && Arrays.asList(types).contains("video/*"));
        // The gallery hands back a content uri of a video.
        shadow.receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(FileProvider.getUriForFile(chat, "org.sydetix.fileprovider", clip)));

        // The phone's decoder knows the picker's copy: a 4 s clip and its middle frame.
        File copy = null;
        // Checks about every 20 ms, for at most 10 seconds of wall-clock time.
        for (long end = System.currentTimeMillis() + 10000; copy == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            File[] copies = new File(chat.getCacheDir(), "picker").listFiles();
            // A copy counts only when the picker folder holds exactly one file of the source's
            // length, so a partly written copy keeps the loop going.
            copy = copies != null && copies.length == 1 && copies[0].length() == clip.length() ? copies[0] : null;
        }
        assertTrue("the picker copied nothing", copy != null);
        // Duration 4000 ms; the frame at 2000000 µs is 2 s, half of 4 s, which makes it the clip's
        // middle frame.
        ShadowMediaMetadataRetriever.addMetadata(copy.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        ShadowMediaMetadataRetriever.addMetadata(copy.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "96");
        ShadowMediaMetadataRetriever.addMetadata(copy.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "64");
        ShadowMediaMetadataRetriever.addFrame(copy.getPath(), 2000000, Bitmap.createBitmap(96, 64, Bitmap.Config.ARGB_8888));

        // The video message must reach Bob before A's own bubble is looked for.
        AppDriver.idleUntil(() -> ServerApp.server.receivedMediaKinds(uidB).contains(SGMediaObject.Video.constructor), 30000);

        // A opens the clip she sent, which is on her phone: a long press offers to forward it
        View list = chat.findViewById(R.id.chat_list);
        AppDriver.idleUntil(() -> {
            AppDriver.draw(chat);
            return AppDriver.shown(list, R.id.iv_chat_video_image) != null;
        }, 20000);
        View clipView = AppDriver.shown(list, R.id.iv_chat_video_image);
        // Climbs from the thumbnail to its nearest clickable ancestor, which is the view that
        // handles the tap.
        while (!clipView.isClickable()) {
            clipView = (View) clipView.getParent();
        }
        // Pending work is drained first, so the click is not handled while a redraw or load is
        // still queued.
        AppDriver.drain();
        AppDriver.click(clipView);
        PlayVideoActivity player = Screens.started(PlayVideoActivity.class);
        AppDriver.draw(player);
        // The long press goes to the player's video layout, found from the decor view.
        AppDriver.reach(player.getWindow().getDecorView(), R.id.video_layout).performLongClick();
        AppDriver.idle();
        // The dialog's texts are the failure message, so a miss shows what was offered instead.
        assertTrue(Screens.dialogTexts().toString(), Screens.dialogTexts().contains(player.getString(R.string.Forward)));
    }
}
