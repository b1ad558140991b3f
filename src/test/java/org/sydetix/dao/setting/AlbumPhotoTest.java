/*
 * Opens a friend's album photo from a chat and saves it to the phone. beforeStart encodes a
 * 300x200 PNG, stores it under both the small and the full album keys, and sets it as the friend's
 * album photo. The test reaches the profile from the friend's avatar in the chat and builds each
 * started page from its intent. It waits for the photo to draw at width 300, long-presses it and
 * picks the first menu entry. Exactly one file must then be in the public Pictures directory, byte
 * for byte the uploaded PNG.
 */
package org.sydetix.dao.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.dao.user.UserInfoActivity;

/** A opens Bob's profile from his message in their chat and taps his album: the album photo Bob uploaded is shown, and A saves it to the phone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AlbumPhotoTest.App.class)
public class AlbumPhotoTest {
    static final String PHONE_A = "13800000201";
    static long uidA;
    static long uidB;
    static byte[] photoBytes;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser("13800000202", "86", "Bob");
            server.makeFriends(uidA, uidB);
            try {
                // Bob's app uploads the photo (user files are stored as they are) and sets it as his album photo.
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", png);
                photoBytes = png.toByteArray();
                server.storeFile(uidB + "_album_small", png.toByteArray());
                server.storeFile(uidB + "_album", png.toByteArray());
                server.setAlbumPhoto(uidB, uidB + "_album_small", uidB + "_album");
            } catch (Exception e) {
                // This override declares no checked exceptions, so an encoding failure is rethrown
                // unchecked and stops the setup.
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void albumPhotoOfAFriend() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE_A);
        ServerApp.server.sendText(uidB, uidA, "New photo in my album");
        // The message must reach the main list first, so the friend's chat is there when the first
        // chat is opened.
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(main).contains("New photo in my album"), 20000);
        SGChatActivity chat = AppDriver.openFirstChat(main);
        // Redraws on each pass until an avatar in the chat list is shown.
        AppDriver.idleUntil(() -> {
            AppDriver.draw(chat);
            return AppDriver.shown(chat.findViewById(R.id.chat_list), R.id.image_avatar) != null;
        }, 10000);
        View avatar = AppDriver.shown(chat.findViewById(R.id.chat_list), R.id.image_avatar);
        avatar.performClick();
        Intent profileIntent = AppDriver.nextStarted(chat, 5000);
        assertEquals(UserInfoActivity.class.getName(), profileIntent.getComponent().getClassName());
        // nextStarted yields only the intent, so the profile page is built from it here; the album
        // page below is built the same way.
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, profileIntent).setup().get();
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(profile).contains("Bob"), 20000);
        profile.findViewById(R.id.layout_userinfo_album).performClick();
        Intent albumIntent = AppDriver.nextStarted(profile, 5000);
        assertEquals(AlbumDetailActivity.class.getName(), albumIntent.getComponent().getClassName());
        AlbumDetailActivity album = Robolectric.buildActivity(AlbumDetailActivity.class, albumIntent).setup().get();
        ImageView photo = album.findViewById(R.id.iv_album_detail_image);
        AppDriver.idleUntil(() -> {
            AppDriver.draw(album);
            Drawable shown = photo.getDrawable();
            // Width 300 matches the uploaded image, so the wait ends only once that photo, not
            // some other drawable, is in the view.
            return photo.isShown() && shown != null && shown.getIntrinsicWidth() == 300;
        }, 20000);
        assertTrue(AppDriver.visibleTexts(album).contains(album.getString(R.string.personal_album)));

        long down = SystemClock.uptimeMillis(); // a long press on the photo (PhotoView takes it from its touches)
        // Only ACTION_DOWN is sent. Idling the main looper for a full second lets the long-press
        // callback run, as the platform's long-press timeout is shorter than that.
        photo.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        // The first menu entry must be save_to_phone before it is clicked.
        assertEquals(album.getString(R.string.save_to_phone), items.getAdapter().getItem(0));
        items.performItemClick(null, 0, 0);
        AppDriver.idleUntil(() -> album.getString(R.string.SaveSuccess).equals(ShadowToast.getTextOfLatestToast()), 10000);
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // Exactly one file must have been written, holding the same bytes as the upload, so the
        // photo is saved unchanged.
        assertEquals(1, saved.length);
        assertArrayEquals(photoBytes, Files.readAllBytes(saved[0].toPath()));
    }
}
