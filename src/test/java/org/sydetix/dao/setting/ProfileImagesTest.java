/*
 * Uploads an avatar and then an album photo, and checks that the two stay apart on the server.
 * Started activities are not launched by themselves in this setup. So each intent is taken, the
 * activity is built from it, and results are passed back by hand. pickPhoto writes a PNG and
 * answers the gallery intent with it, and download fetches files from the server over HTTP. The
 * server's image keys for the user are ordered: the first two belong to the avatar, and the next
 * two are added by the album photo.
 */
package org.sydetix.dao.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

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
import org.sydetix.base.MainActivity;
import org.sydetix.business.account.UserManager;

/**
 * Me → personal info: a new avatar reaches the file server, where any other user's app loads it; then an album
 * photo is added: the album shows it and the avatar stays as it was.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProfileImagesTest.App.class)
public class ProfileImagesTest {
    static final String PHONE = "13800000151";
    static long uid;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uid = server.registerUser(PHONE, "86", "Alice");
        }
    }

    @Test
    public void avatarUploadedAndAlbumPhotoKeptApart() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE);
        AppDriver.nextStarted(main, 5000); // the first-run guide over the main screen
        AppDriver.openTab(main, 2);
        main.findViewById(R.id.lv_personal_info).performClick();
        GeneralActivity general = Robolectric.buildActivity(GeneralActivity.class, AppDriver.nextStarted(main, 5000)).setup().get();

        general.findViewById(R.id.lv_personal_icon).performClick();
        Intent iconIntent = AppDriver.nextStarted(general, 5000);
        assertEquals(PersonalIconActivity.class.getName(), iconIntent.getComponent().getClassName());
        PersonalIconActivity icon = Robolectric.buildActivity(PersonalIconActivity.class, iconIntent).setup().get();
        Shadows.shadowOf(icon).clickMenuItem(R.id.toolbar_right_icon);
        AppDriver.idle();
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        // The arguments are position 1 and id 1, with no view.
        choices.performItemClick(null, 1, 1); // choose from photos
        pickPhoto(icon, 0x3366cc);
        // An empty first key means the avatar is not uploaded yet.
        AppDriver.idleUntil(() -> !ServerApp.server.imageKeys(uid).get(0).isEmpty(), 30000);
        // The first entry is also what the client keeps as smallAvatarUrl, which is checked at the
        // end.
        List<String> avatar = ServerApp.server.imageKeys(uid).subList(0, 2);
        for (String key : avatar) {
            // Each avatar file must be downloadable and decode to an image of nonzero width.
            byte[] file = download(key);
            assertNotNull("avatar file " + key + " not on the file server", file);
            assertTrue(BitmapFactory.decodeByteArray(file, 0, file.length).getWidth() > 0);
        }

        general.findViewById(R.id.lv_my_photo).performClick();
        Intent albumIntent = AppDriver.nextStarted(general, 5000);
        assertEquals(MyAlbumActivity.class.getName(), albumIntent.getComponent().getClassName());
        MyAlbumActivity album = Robolectric.buildActivity(MyAlbumActivity.class, albumIntent).setup().get();
        album.findViewById(R.id.btn_my_album_add_now).performClick();
        AppDriver.idle();
        // A different colour also gives a different file name, since the name is built from the
        // colour.
        pickPhoto(album, 0xcc6633);
        // The detail screen opens only after the upload, which is why the wait is longer here.
        Intent detail = AppDriver.nextStarted(album, 30000);
        assertEquals(AlbumDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Only the result code is passed back, with no data.
        Shadows.shadowOf(general).receiveResult(albumIntent, Shadows.shadowOf(album).getResultCode(), null);
        AppDriver.idle();

        assertEquals(general.getString(R.string.isAdded), ((TextView) general.findViewById(R.id.tv_my_photo_tip)).getText().toString());
        List<String> keys = ServerApp.server.imageKeys(uid);
        // Adding the album photo must leave the avatar keys unchanged.
        assertEquals(avatar, keys.subList(0, 2));
        // Index 2 is passed as "extra" on first upload, and index 3 as "extra2" when the album is
        // opened later.
        assertEquals(keys.get(2), detail.getStringExtra("extra"));
        assertNotNull(download(keys.get(3)));
        general.findViewById(R.id.lv_my_photo).performClick();
        Intent shown = AppDriver.nextStarted(general, 5000);
        assertEquals(AlbumDetailActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(keys.get(3), shown.getStringExtra("extra2"));
        AlbumDetailActivity shownAlbum = Robolectric.buildActivity(AlbumDetailActivity.class, shown).setup().get();
        ImageView photo = shownAlbum.findViewById(R.id.iv_album_detail_image);
        // A width of 320 matches the picked 320×240 photo.
        AppDriver.idleUntil(() -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 320, 20000); // the photo, not the placeholder
        assertEquals(avatar.get(0), UserManager.getInstance().getUserConfig().smallAvatarUrl);
    }

    /** Answers the gallery that the screen opened with a new photo of this colour. */
    private static void pickPhoto(Activity screen, int rgb) throws Exception {
        // The name holds the colour as a decimal int, so the two photos get separate files.
        File photo = new File(screen.getExternalCacheDir(), "photo" + rgb + ".png");
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        // A single pixel takes the colour, and the rest stay black.
        image.setRGB(10, 10, rgb);
        ImageIO.write(image, "png", photo);
        // The intent is the one the screen started for the gallery, answered with RESULT_OK and
        // the file's Uri.
        Intent gallery = AppDriver.nextStarted(screen, 5000);
        Shadows.shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /** The file under key as another user's app gets it from the file server, or null when it is not there. */
    private static byte[] download(String key) throws Exception {
        // The URL is the server's base plus "files/" plus the key, requested with no credentials,
        // as another user's app would.
        HttpURLConnection connection = (HttpURLConnection) new URL(ServerApp.server.httpBaseUrl() + "files/" + key).openConnection();
        // Any status other than 200 gives null.
        if (connection.getResponseCode() != 200) {
            return null;
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // The stream is read until read returns -1, and only the n bytes read each time are
            // written.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
