/*
 * Writes a small PNG to the external cache and opens the attach panel's photo entry. At the
 * configured phone size it checks how much room the messages keep and that the first page's
 * entries are on screen. It answers the gallery pick with the PNG, waits for Bob to receive an
 * image message, closes the panel and waits for A's image bubble. It then checks the leading bytes
 * of every stored upload. Last, it grants the microphone and switches the input bar to voice.
 */
package org.sydetix.dao.dialogs.message;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.telegram.sgnet.SGMediaObject;

/** J8: A picks a photo from the gallery through the attach panel; it is uploaded encrypted to the file server, Bob receives an image message and A sees its bubble once the panel is closed. At phone size the open panel leaves the messages room above it with all entries of its first page on screen, and the voice switch turns the input bar to hold-to-talk. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SendImageTest.App.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class SendImageTest {
    static final String PHONE_A = "13800000051";
    static long uidA;
    static long uidB;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser("13800000052", "86", "Bob");
            server.makeFriends(uidA, uidB);
        }
    }

    @Test
    public void sendAPhotoFromTheGallery() throws Exception {
        SGChatActivity chat = ChatSession.signInAndOpenChat(PHONE_A, uidB, "Send me the photo");
        File photo = new File(chat.getExternalCacheDir(), "photo.png");
        // A 320 by 240 image with one coloured pixel; this file is what the gallery hands back.
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        image.setRGB(10, 10, 0xff0000);
        ImageIO.write(image, "png", photo);

        AppDriver.attach(chat, chat.getString(R.string.Photo));
        AppDriver.idle();
        View list = chat.findViewById(R.id.chat_list);
        // At least 100 dp of list height must stay above the panel; at xxhdpi density 3.0 that is
        // 300 px.
        assertTrue("the messages get " + list.getHeight() + " px above the attach panel", list.getHeight() >= 100 * chat.getResources().getDisplayMetrics().density);
        // The Photo tag finds a view inside the panel's page; climbing parents until the next
        // parent is the ViewPager yields the page itself, so all eight slots can be searched.
        View page = chat.findViewById(R.id.panel_viewpager).findViewWithTag(chat.getString(R.string.Photo));
        while (!(page.getParent() instanceof ViewPager)) {
            page = (View) page.getParent();
        }
        for (int id : new int[]{R.id.vp_btn_1, R.id.vp_btn_2, R.id.vp_btn_3, R.id.vp_btn_4, R.id.vp_btn_5, R.id.vp_btn_6, R.id.vp_btn_7, R.id.vp_btn_8}) {
            View entry = page.findViewById(id);
            // A slot with a null tag holds no entry and passes; every tagged slot must be on
            // screen.
            assertTrue(entry.getTag() + " is not on screen", entry.getTag() == null || AppDriver.onScreen(entry));
        }
        ShadowActivity shadow = Shadows.shadowOf(chat);
        // The pick was started for a result, and Robolectric recorded its intent instead of
        // running a gallery.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        // The result carries a file uri to the PNG written above.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        AppDriver.idleUntil(() -> ServerApp.server.receivedMediaKinds(uidB).contains(SGMediaObject.Image.constructor), 30000);
        // The plus button closes the panel, so the list can show the new bubble.
        chat.findViewById(R.id.plus_iv).performClick();
        AppDriver.idleUntil(() -> {
            AppDriver.draw(chat);
            return AppDriver.shown(list, R.id.iv_chat_image_image) != null;
        }, 10000);
        List<byte[]> uploaded = ServerApp.server.storedFiles();
        assertTrue(uploaded.size() >= 2);
        for (byte[] file : uploaded) {
            // && binds tighter than ||, so the assertion fails if a file starts with either
            // checked byte pair; the message calls that an unencrypted upload.
            assertFalse("uploaded unencrypted", (file[0] & 0xff) == 0xff && (file[1] & 0xff) == 0xd8 || file[0] == (byte) 0x89 && file[1] == 'P');
        }

        // Granted before the tap, so the voice switch can act without a permission request.
        Shadows.shadowOf(chat.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View voice = chat.findViewById(R.id.voice_text_switch_iv);
        assertTrue("the voice switch is not on screen", AppDriver.onScreen(voice));
        AppDriver.click(voice);
        // Redraws so the on-screen check sees the input bar after the switch.
        AppDriver.draw(chat);
        assertTrue("no hold-to-talk button", AppDriver.onScreen(chat.findViewById(R.id.send_voice_btn)));
    }
}
