/*
 * Checks a received photo and clip in a one-to-one chat and on the chat's images page. The test
 * plays Bob's app itself: it encrypts one picture with a new key, stores the sealed bytes on the
 * file server under four object keys and sends image and video messages. Alice's chat must draw
 * the image bubble. The images page, reached through the detail and record search screens, must
 * show the clip marker. In choose mode, each tile's tick box must lie inside its tile. Forwarding
 * the chosen tiles sends only the photo; deleting them empties the page.
 */
package org.sydetix.dao.dialogs.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.business.search.ChatRecordSearchActivity;
import org.sydetix.dao.dialogs.ChatDetailActivity;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.dao.dialogs.view.ChatFileActivity;
import org.sydetix.foundation.cryptography.IsaacCipher;
import org.telegram.sgnet.SGMediaObject;

/** Bob sends A a photo and a clip (encrypted on the file server): A's chat draws the photo's bubble, and the chat's images page, opened from "find chat records", shows both, the clip with its marker; in choose mode each tile's tick box is on it; chosen there, the photo is forwarded (a clip is not, in a batch) and both are deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ChatImagesPageTest.App.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class ChatImagesPageTest {
    static final String PHONE_A = "13800000181";
    static long uidA;
    static long uidB;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser("13800000182", "86", "Bob");
            server.makeFriends(uidA, uidB);
        }
    }

    @Test
    public void receivedPhotoShowsInTheChatAndOnItsImagesPage() throws Exception {
        SGChatActivity chat = ChatSession.signInAndOpenChat(PHONE_A, uidB, "Here is the view");
        // Bob's app: the photo encrypted with a new key, uploaded, then the image message.
        File photo = new File(chat.getExternalCacheDir(), "view.png");
        File sealed = new File(chat.getExternalCacheDir(), "view.sealed");
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "png", photo);
        SGMediaObject.Image image = new SGMediaObject.Image();
        // One key seals the picture; the clip below reuses it, as its files are the same sealed
        // bytes.
        image.encryptKey = IsaacCipher.KeyGenerator.generateKey();
        IsaacCipher.encrypt(image.encryptKey, photo, sealed);
        // Object keys are built from the two user ids, so each test run uses keys of the same
        // form.
        image.originalObjectKey = uidB + "_" + uidA + "_view";
        image.thumbnailObjectKey = uidB + "_" + uidA + "_view_small";
        image.extension = "png";
        // Matches the 320 by 240 picture written above.
        image.width = 320;
        image.height = 240;
        ServerApp.server.storeFile(image.originalObjectKey, Files.readAllBytes(sealed.toPath()));
        // The thumbnail is the same sealed file as the original.
        ServerApp.server.storeFile(image.thumbnailObjectKey, Files.readAllBytes(sealed.toPath()));
        ServerApp.server.sendMedia(uidB, uidA, SGMediaObject.Image.constructor, image.toJSONString());
        // and a clip, its thumbnail the same picture
        SGMediaObject.Video video = new SGMediaObject.Video();
        video.encryptKey = image.encryptKey;
        video.videoObjectKey = uidB + "_" + uidA + "_clip";
        video.thumbnailObjectKey = uidB + "_" + uidA + "_clip_small";
        video.extension = "mp4";
        // The clip's length, as a string.
        video.during = "4";
        // The clip's video and thumbnail keys both hold the sealed picture bytes; only its
        // thumbnail needs to decode for the tile.
        ServerApp.server.storeFile(video.videoObjectKey, Files.readAllBytes(sealed.toPath()));
        ServerApp.server.storeFile(video.thumbnailObjectKey, Files.readAllBytes(sealed.toPath()));
        ServerApp.server.sendMedia(uidB, uidA, SGMediaObject.Video.constructor, video.toJSONString());
        View list = chat.findViewById(R.id.chat_list);
        // Drawn on each poll so the bubble's image view is laid out before shown() looks for it.
        AppDriver.idleUntil(() -> {
            AppDriver.draw(chat);
            return AppDriver.shown(list, R.id.iv_chat_image_image) != null;
        }, 20000);

        chat.findViewById(R.id.tv_header_title).performClick();
        ChatDetailActivity detail = Robolectric.buildActivity(ChatDetailActivity.class, AppDriver.nextStarted(chat, 5000)).setup().get();
        detail.findViewById(R.id.tic_chatdetail_record).performClick();
        ChatRecordSearchActivity search = Robolectric.buildActivity(ChatRecordSearchActivity.class,
                AppDriver.nextStarted(detail, 5000)).setup().get();
        search.findViewById(R.id.search_image).performClick();
        Intent open = AppDriver.nextStarted(search, 5000);
        // The images page is opened for the dialog with Bob, keyed by his user id.
        assertEquals(uidB, open.getLongExtra("dialogId", 0));
        ChatFileActivity files = Robolectric.buildActivity(ChatFileActivity.class, open).setup().get();
        AppDriver.idleUntil(() -> {
            AppDriver.draw(files);
            return AppDriver.shown(files.getWindow().getDecorView(), R.id.iv_item_chatfile_imgvideo_icon) != null; // the clip's marker
        }, 10000);
        assertFalse(AppDriver.visibleTexts(files).contains(files.getString(R.string.NoResult)));

        Shadows.shadowOf(files).clickMenuItem(R.id.toolbar_right_icon); // Choose
        // A one-slot array lets the lambda store the view it found, as lambdas can only read
        // effectively final locals.
        View[] shown = new View[1];
        AppDriver.idleUntil(() -> {
            AppDriver.draw(files);
            return (shown[0] = AppDriver.shown(files.getWindow().getDecorView(), R.id.iv_item_chatfile_imgvideo_image)) != null;
        }, 10000);
        // The image view sits inside its tile, and the tile inside the grid, hence two parents up.
        RecyclerView grid = (RecyclerView) shown[0].getParent().getParent();
        // Every tile child is checked and clicked, so all shown tiles end up chosen.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            View box = tile.findViewById(R.id.cb_item_chatfile_imgvideo_check);
            if (box != null) { // a tile, not a date
                int[] at = new int[2];
                int[] in = new int[2];
                box.getLocationInWindow(at);
                tile.getLocationInWindow(in);
                // The box must be on screen and its window rectangle within the tile's on both
                // axes.
                assertTrue("the tick box is not over its tile", AppDriver.onScreen(box) && at[0] >= in[0] && at[1] >= in[1]
                        && at[0] + box.getWidth() <= in[0] + tile.getWidth() && at[1] + box.getHeight() <= in[1] + tile.getHeight());
                AppDriver.click(tile);
            }
        }
        AppDriver.drain();
        AppDriver.press(files, R.id.iv_chatfile_imgvideo_forward);
        ChatSession.confirm(); // a clip is not forwarded in a batch: the photo goes alone
        Intent forward = AppDriver.nextStarted(files, 5000);
        assertEquals("org.sydetix.dao.common.ForwardActivity", forward.getComponent().getClassName());
        // Only one item is forwarded, the photo.
        assertEquals(1, forward.getParcelableArrayListExtra("data").size());
        AppDriver.press(files, R.id.iv_chatfile_imgvideo_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        AppDriver.idle();
        // With both items deleted, the page shows its no-result text.
        assertTrue(AppDriver.visibleTexts(files).contains(files.getString(R.string.NoResult)));
    }
}
