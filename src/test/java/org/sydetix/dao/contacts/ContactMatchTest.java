/*
 * Registers the signed-in user with two friends, plus a non-friend who is in the phone book, and
 * installs a fake contacts provider. The test checks both the contacts tab and the phone-book
 * match screen. The match screen must list the two phone-book users found on the server, mark the
 * friend as added and the other with Add, and leave out the friend who is not in the phone book.
 * Afterwards the contacts tab must still show both friends.
 */
package org.sydetix.dao.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;
import org.sydetix.base.fragment.ContactsFragment;
import org.sydetix.dao.common.ContactMatchActivity;

/**
 * Friends show in the contacts tab as friends; matching the phone book lists the users found (a friend as added,
 * a stranger with "Add") and keeps the friends who are not in the phone book.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ContactMatchTest.App.class)
public class ContactMatchTest {
    /**
     * Only the two phone-book numbers are kept as constants, plus the signed-in number; the second
     * friend's number appears in no phone-book row.
     */
    static final String PHONE_A = "13800000131";
    static final String PHONE_BOB = "13800000132";
    static final String PHONE_CAROL = "13800000133";

    /**
     * Two users are friends of the signed-in user; the one registered last is only in the phone
     * book.
     */
    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            long uidA = server.registerUser(PHONE_A, "86", "Alice");
            server.makeFriends(uidA, server.registerUser(PHONE_BOB, "86", "Bob"));
            server.makeFriends(uidA, server.registerUser("13800000134", "86", "Dave"));
            server.registerUser(PHONE_CAROL, "86", "Carol");
        }
    }

    /** The phone's address book: Bob and Carol, by the columns the importer reads. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Rows are built for whatever projection the caller asks for, so the four values in each
         * row must line up with its columns in order. A projection of any other width makes addRow
         * throw.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only the phone data URI gets rows. Any other query returns an empty cursor with the
            // requested columns.
            if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
                // The numbers are written with a country code and dashes, or with spaces. A match
                // therefore succeeds only if the app reduces them to the registered numbers.
                cursor.addRow(new Object[]{"Bobby", "+86 138-0000-0132", 0, 1});
                cursor.addRow(new Object[]{"Caro", "138 0000 0133", 0, 2});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider has loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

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
    public void friendsListedAndPhoneContactsMatched() throws Exception {
        // Registering under the contacts authority sends the app's ContactsContract queries to
        // PhoneBook; this must happen before sign-in, so it is in place when the app reads
        // contacts.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        MainActivity main = AppDriver.signInBySms(PHONE_A);
        AppDriver.nextStarted(main, 5000); // the first-run guide over the main screen
        AppDriver.openTab(main, 1);
        View contacts = AppDriver.tabView(main, ContactsFragment.class);
        // Both friends must show in the contacts tab before the match runs.
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(contacts).containsAll(Arrays.asList("Bob", "Dave")), 20000);
        // The wait_agree text must appear neither in the contacts tab nor on the match screen.
        String waiting = main.getString(R.string.wait_agree);
        assertFalse(drawn(main).contains(waiting));

        // The match screen reads the phone book, so READ_CONTACTS is granted before it is opened.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        contacts.findViewById(R.id.layout_invite_match).performClick();
        Intent open = AppDriver.nextStarted(main, 5000);
        assertEquals(ContactMatchActivity.class.getName(), open.getComponent().getClassName());
        ContactMatchActivity match = Robolectric.buildActivity(ContactMatchActivity.class, open).setup().get();
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(match).containsAll(Arrays.asList("Bob", "Carol")), 20000);
        List<String> matched = drawn(match);
        // The friend who is absent from the phone book must not be listed.
        assertFalse(matched.contains("Dave"));
        assertFalse(matched.contains(waiting));
        // isAdded marks the phone-book friend, and Add marks the phone-book user who is not a
        // friend.
        assertTrue(matched.contains(main.getString(R.string.isAdded)));
        assertTrue(matched.contains(main.getString(R.string.Add)));

        // After the match, the main screen must still show both friends.
        assertTrue(drawn(main).containsAll(Arrays.asList("Bob", "Dave")));
    }

    /** Draws the screen at its laid-out size (a cell that fails to draw fails here) and returns what it shows. */
    private static List<String> drawn(Activity activity) {
        AppDriver.draw(activity.getWindow().getDecorView());
        return AppDriver.visibleTexts(activity);
    }
}
