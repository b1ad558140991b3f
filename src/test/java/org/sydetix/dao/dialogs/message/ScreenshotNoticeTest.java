/*
 * Switches on screenshot notices in a chat's details screen, then acts out a new screenshot. It
 * registers the Gallery provider under the media store authority and sends a change notification
 * for an item under the external images uri. A's chat must then show the screenshot notice, and
 * the server must list a private-chat screenshot notification among Bob's received notices.
 * Gallery answers every query the same way, so any image query the app runs sees one screenshot
 * path as its newest picture.
 */
package org.sydetix.dao.dialogs.message;

import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.dao.dialogs.ChatDetailActivity;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.telegram.ui.Cells.TextCheckCell;
import org.telegram.xlnet.XLNotificationObject;

/** J29: with screenshot notices switched on in the chat's details, a screenshot of the chat tells Bob and shows A the notice. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenshotNoticeTest.App.class)
public class ScreenshotNoticeTest {
    static final String PHONE_A = "13800000101";
    static long uidA;
    static long uidB;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser("13800000102", "86", "Bob");
            server.makeFriends(uidA, uidB);
        }
    }

    /** The phone's media store: its newest picture is a screenshot. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Nothing to prepare; returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor has only the DATA column, whatever projection the caller asks for.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // A single row in a Screenshots folder, returned for any uri, selection or sort order.
            cursor.addRow(new Object[]{"/storage/emulated/0/Pictures/Screenshots/Screenshot_20240301-101500.png"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        /**
         * Writes are not used here: insert returns null, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void screenshotNoticeReachesThePeer() throws Exception {
        SGChatActivity chat = ChatSession.signInAndOpenChat(PHONE_A, uidB, "Don't share this");
        chat.findViewById(R.id.tv_header_title).performClick();
        // Robolectric records the intent the chat started rather than launching it, so the details
        // screen is built by hand from that intent.
        ChatDetailActivity detail = Robolectric.buildActivity(ChatDetailActivity.class, AppDriver.nextStarted(chat, 5000)).setup().get();
        TextCheckCell screenshotSwitch = detail.findViewById(R.id.tcc_chatdetail_screenshot);
        screenshotSwitch.performClick();
        // The details screen closes only once the switch reads checked, so the setting is on
        // before the screenshot is acted out.
        AppDriver.idleUntil(screenshotSwitch::isChecked, 10000);
        detail.finish();

        // From here the content resolver routes media store queries to Gallery.
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
        // The appended 42 is an item id under the images uri; observers registered on that uri
        // receive this change.
        chat.getContentResolver().notifyChange(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "42"), null);
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(chat).contains(chat.getString(R.string.TakeScreenshotOne)), 20000);
        // The notice must reach the server for Bob, not only show on A's screen.
        assertTrue(ServerApp.server.receivedNotices(uidB).contains(XLNotificationObject.TakePrivateChatScreenshotNotification.constructor));
    }
}
