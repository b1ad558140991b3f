package org.sydetix.dao.contacts;

import static org.junit.Assert.assertFalse;

import android.Manifest;
import android.content.Intent;
import android.provider.ContactsContract;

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
import org.sydetix.dao.contacts.view.InviteContactActivity;

/** The invite list shows the phone book's contacts, without the no-contacts text under them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = InviteContactsTest.App.class)
public class InviteContactsTest {
    static final String PHONE = "13800000251";

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            server.registerUser(PHONE, "86", "Alice");
        }
    }

    @Test
    public void phoneBookListedForInvitation() throws Exception {
        Robolectric.setupContentProvider(ContactMatchTest.PhoneBook.class, ContactsContract.AUTHORITY);
        MainActivity main = AppDriver.signInBySms(PHONE);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);

        // the add-friend search opens the invite list this way
        InviteContactActivity invite = Robolectric.buildActivity(InviteContactActivity.class,
                new Intent(main, InviteContactActivity.class)).setup().get();
        AppDriver.idleUntil(() -> {
            AppDriver.draw(invite);
            return AppDriver.visibleTexts(invite).contains("Bobby");
        }, 20000);
        assertFalse(AppDriver.visibleTexts(invite).contains(invite.getString(R.string.NoContacts)));
    }
}
