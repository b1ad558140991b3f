package org.sydetix.dao.contacts;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches the phone's address book. A change starts a contact sync, which waits until the app is
 * in the foreground.
 */
public class ContactsChangeObserver extends ContentObserver {

    public ContactsChangeObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        ContactManager.getInstance().startSync();
    }
}
