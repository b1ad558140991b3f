/*
 * Process-wide singleton that owns the phone-contact state and the user cache and routes contact
 * work to one loader/importer pair chosen at construction. Uploading phone contacts is gated:
 * startSync either runs at once or parks a background thread on syncLock until allowSync wakes it,
 * and the upload happens only when the system contacts changed. Loading subscribes to Rx streams
 * whose results post ContactsLoaded on the main thread. Friend add, delete and update first change
 * the shared UserCache, then persist through ContactSync and post ContactEvent on the UI thread.
 */
package org.sydetix.dao.contacts;

import android.content.Context;
import android.provider.ContactsContract;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.event.DialogActionNotice;
import org.sydetix.business.message.MessageBuilder;
import org.sydetix.dao.contacts.base.ContactSync;
import org.sydetix.dao.contacts.base.ContactsLoader;
import org.sydetix.dao.contacts.model.ContactEvent;
import org.sydetix.dao.contacts.model.ContactsState;
import org.sydetix.dao.contacts.model.PhoneContact;
import org.sydetix.dao.contacts.model.UserCache;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.utils.PermissionUtils;
import org.telegram.messenger.AndroidUtilities;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class ContactManager {

    private Context appContext;

    private ContactsState contactsState;
    private UserCache contactUserState;
    private ContactsChangeObserver contactObserver;
    private ContactsLoader contactImporter;
    private ContactSync contactLoader;
    /**
     * Set by allowSync and cleared by pauseSync. It is volatile because the waiting thread
     * re-reads it inside syncLock.
     */
    private volatile boolean syncReady = false;
    /**
     * True only while the sync thread is inside syncLock.wait(), so allowSync calls notify only
     * when a thread is waiting.
     */
    private volatile boolean syncWaiting;
    private final Object syncLock = new Object();
    /**
     * startSync starts a new thread only when this is null, and the thread clears it after
     * syncing.
     */
    private Thread syncThread;

    /**
     * Set only by the main-thread subscribers in loadContacts and reloadContacts once the loader's
     * sync stream emits. It is never cleared here, not even by reset.
     */
    private boolean contactsLoaded;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialization runs that only once.
     */
    private static class InstanceHolder {
        private static final ContactManager instance = new ContactManager();
    }

    private ContactManager() {
        appContext = SGApplication.appContext;
        contactsState = ContactsState.getInstance();
        contactUserState = UserCache.getInstance();

        // Official builds pair ConfirmedContactsLoader with ContactImporter; all others pair
        // ConfirmedContactsSyncer with LegacyContactImporter.
        if (SGApplication.isOfficialChannel()) {
            contactLoader = new ConfirmedContactsLoader();
            contactImporter = new ContactImporter();
        } else {
            contactLoader = new ConfirmedContactsSyncer();
            contactImporter = new LegacyContactImporter();
        }
    }

    public static ContactManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * A second call is ignored while an observer is held. The false argument limits notifications
     * to the Contacts URI itself, not its descendants.
     */
    public void registerObserver() {
        if (contactObserver == null) {
            contactObserver = new ContactsChangeObserver(null);
            appContext.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, false, contactObserver);

        }
    }

    public void unregisterObserver() {
        if (contactObserver != null) {
            appContext.getContentResolver().unregisterContentObserver(contactObserver);
            contactObserver = null;
        }
    }

    /**
     * If syncing is allowed, the sync runs on the caller's thread. Otherwise a background thread
     * waits for allowSync, pauses 500 ms, syncs and clears syncThread, and further calls start
     * nothing while it exists.
     */
    public void startSync() {
        if (syncReady) {
            syncIfPermitted();
        } else if (syncThread == null) {
            // Waits until allowSync() is called before syncing
            syncThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        synchronized (syncLock) {
                            // Checking syncReady under the lock covers an allowSync that ran
                            // before this thread got here: the flag is already true, so the wait
                            // is skipped.
                            if (!syncReady) {
                                syncWaiting = true;
                                syncLock.wait();
                                syncWaiting = false;
                            }
                        }
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    syncIfPermitted();
                    syncThread = null;
                }
            });
            syncThread.start();
        }

    }

    /**
     * The flag is written before taking the lock, so a thread that has not yet reached its check
     * sees it and never waits. A thread already waiting is woken by notify.
     */
    public void allowSync() {
        syncReady = true;
        synchronized (syncLock) {
            if (syncWaiting) {
                try {
                    syncLock.notify();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    public boolean isContactsLoaded(){
        return contactsLoaded;
    }
    public void pauseSync() {
        syncReady = false;
    }

    /**
     * Uploads only when ContactsLoader.hasContactsChanged reports a change. Otherwise
     * ContactsLoaded is posted at once, on the calling thread.
     */
    public void syncIfPermitted() {
        if (ContactsLoader.hasContactsChanged(SGApplication.appContext)) {
            importContacts();
        } else {
            ContactEvent.post(ContactEvent.EventType.ContactsLoaded);
        }
    }


    public void importContacts() {
        contactImporter.importContacts(appContext, contactsState, contactUserState);
    }

    /**
     * Starts two independent streams: cached local users, then the loader's sync. Each success
     * posts ContactsLoaded on the main thread, so listeners can get it twice, but only the sync
     * stream sets contactsLoaded. A null stream is skipped, and errors are only printed.
     */
    public void loadContacts() {
        Observable<UserCache> cacheObservable = ContactSync.loadLocalUsers(contactUserState);

        if (cacheObservable != null) {
            cacheObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<UserCache>() {
                @Override
                public void accept(UserCache userCache) throws Exception {
                    ContactEvent.post(ContactEvent.EventType.ContactsLoaded);
                }
            }, logError());
        }

        Observable<UserCache> contactObservable = contactLoader.syncContacts(contactUserState);

        if (contactObservable != null) {
            contactObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<UserCache>() {
                @Override
                public void accept(UserCache userCache) throws Exception {
                    ContactEvent.post(ContactEvent.EventType.ContactsLoaded);
                    contactsLoaded = true;
                }
            }, logError());
        }
    }

    private Consumer<Throwable> logError() {
        return new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        };
    }

    /**
     * The success consumer is empty, so no event follows the blocked-user load; errors are
     * printed.
     */
    public void refreshContactCache() {
        Observable<UserCache> refreshObservable = ContactSync.loadBlockedUsers(contactUserState);
        if (refreshObservable != null) {
            refreshObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<UserCache>() {
                @Override
                public void accept(UserCache userCache) throws Exception {
                }
            }, logError());
        }
    }

    public void reloadContacts() {
        Observable<UserCache> contactObservable = contactLoader.syncContacts(contactUserState);

        if (contactObservable != null) {
            contactObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<UserCache>() {
                @Override
                public void accept(UserCache userCache) throws Exception {
                    ContactEvent.post(ContactEvent.EventType.ContactsLoaded);
                    contactsLoaded = true;
                }
            }, logError());
        }
    }


    /**
     * Makes sure a dialog exists for the user and, for a friend, puts a new-friend tip on top of
     * it. A dialog missing from the cache is fetched with getDialog and announced together with
     * the dialog. An existing one gets a notice with dialog id 0 and no dialog.
     */
    public void addContactDialog(User user) {
        DialogManager.getInstance().updateUser(user);
        boolean isNewDialogAdd = false;
        LDialog dialog = DialogManager.getInstance().getCachedDialog(user.uin);
        if (dialog == null) {
            isNewDialogAdd = true;
            dialog = DialogManager.getInstance().getDialog(user.uin);
        }
        // Status 5 is the value isFriend checks. The tip message is saved first so that its
        // localId can become the dialog's top message. The sender-name and content fields are
        // blanked, and the send time is the current clock.
        if (user.contactStatus == 5) {
            LMessage message = MessageBuilder.createNewFriendTipsMessage(user.uin);
            DbOperationCenter.getInstance().saveMessage(message);
            dialog.topMsgLocalId = message.localId;
            dialog.topMsgStatus = 1;
            dialog.topMessageSrcUin = message.srcUin;
            dialog.topMessageSrcName = "";
            dialog.topMessagePostContent = "";
            dialog.topMessagePreContent = "";
            dialog.topMessageMediaFlag = true;
            dialog.topMessageMediaConstructor = message.mediaConstructor;
            dialog.topMessageIsOut = false;
            dialog.topMessageSendTime = System.currentTimeMillis();
            dialog.vipLevel = user.vipLevel;
            DialogManager.getInstance().updateDialog(dialog);
        }
        if (isNewDialogAdd) {
            EventBus.getDefault().post(new DialogActionNotice(dialog.dialogId, 3, dialog));
        } else {
            EventBus.getDefault().post(new DialogActionNotice(0L, 9));
        }
    }

    /**
     * Order: runtime cache, then storage through ContactSync.saveUser, then ContactAddNew on the
     * UI thread for friends only (status 5).
     */
    public void addContact(final User user) {


        updateCachedContact(user);
        ContactSync.saveUser(user);

        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (user.contactStatus == 5) {
                    ContactEvent.post(ContactEvent.EventType.ContactAddNew, user.uin);
                }
            }
        });

    }

    /**
     * A contact already cached by uin keeps its instance, which takes the new data through attach;
     * an unknown one is added. Phone-book data is then applied to the passed user when its phone
     * is a key of contactsByPhone.
     */
    private void updateCachedContact(User user) {
        // update runtime
        User oldUser = contactUserState.contactsByUin.get(user.uin);
        if (oldUser == null) {
            contactUserState.addOrUpdate(user);
        } else {
            oldUser.attach(user);
        }

        if (contactsState.contactsByPhone.containsKey(user.phone)) {
            ContactSync.applyPhoneContact(user, contactsState.contactsByPhone.get(user.phone));
        }
    }

    /**
     * Null means no contact permission, as opposed to an empty set. The returned set is the one
     * held by ContactsState, not a copy.
     */
    public Set<PhoneContact> getPhoneContacts() {
        if (!PermissionUtils.hasContactPermission(appContext))
            return null;
        return contactsState.contacts;
    }

    public Set<User> getFriends() {
        return contactUserState.contacts;
    }

    public Set<User> getBlockedUsers() {
        return contactUserState.blacklist;
    }

    /**
     * Copies the friend set and removes the user with uin 10000, the id isSystemUser recognizes.
     * The original set is left untouched.
     */
    public Set<User> getVisibleFriends() {
        Set<User> set = new HashSet<>(contactUserState.contacts);
        set.remove(contactUserState.contactsByUin.get(10000L));
        return set;
    }

    public void reset() {
        contactsState.reset();
        contactUserState.clear();
    }

    public Set<User> getMatchedContacts() {
        return contactUserState.matched;
    }

    /**
     * Cache removal, storage deletion and the DeleteFriend event run inside map, so they happen
     * only when the caller subscribes and only for a code above 0. The code is passed through
     * unchanged either way.
     */
    public Observable<Long> deleteFriend(final User user) {
        Observable<Long> obs = ContactSync.deleteFriend(user.uin).map(new Function<Long, Long>() {
            @Override
            public Long apply(Long code) throws Exception {

                if (code > 0) {
                    contactUserState.demoteContact(user.uin);
                    ContactSync.deleteUser(user);

                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            ContactEvent.post(ContactEvent.EventType.DeleteFriend, user.uin);
                        }
                    });
                }
                return code;
            }
        });
        return obs;
    }

    public void blockUser(long uin) {
        contactUserState.blockUser(uin);
    }

    public void unblockUser(long uin) {
        contactUserState.unblockUser(uin);
    }

    public Observable<User> addFriend(long uin) {
        return addFriendByType(uin, 0);
    }

    /**
     * For each user the server call emits, the dialog is set up before the contact is cached and
     * saved, on whatever thread emits.
     */
    public Observable<User> addFriendByType(long uin, int type) {

        return ContactSync
                .addFriend(uin, type)
                .map(new Function<User, User>() {
                    @Override
                    public User apply(User user) throws Exception {
                        addContactDialog(user);
                        addContact(user);
                        return user;
                    }
                });
    }

    public boolean isFriend(long uin) {
        User user = contactUserState.getUser(uin);
        return user != null && user.contactStatus == 5;
    }

    public boolean isBlocked(long uin) {
        return contactUserState.isBlocked(uin);
    }

    public boolean isKnownContact(long uin) {
        return contactUserState.isContact(uin) || contactUserState.isBlocked(uin);
    }

    public void addBlocked(User user) {
        contactUserState.addBlocked(user);
    }

    public User getBlockedByUin(long uin) {
        return contactUserState.blacklistByUin.get(uin);
    }

    public User getStrangerByUin(long uin) {
        return contactUserState.usersByUin.get(uin);
    }

    /**
     * Only updates a user that findContact already knows. The cached instance absorbs the new
     * data, ContactChanged is posted on the UI thread, and the cached instance, not the argument,
     * is saved asynchronously.
     */
    public void updateContact(final User user) {
        if (user == null) return;
        final User oldUser = findContact(user.uin);
        if (oldUser == null) return;

        oldUser.attach(user);
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                ContactEvent.post(ContactEvent.EventType.ContactChanged);
            }
        });
        ContactSync.saveUserAsync(oldUser);
    }

    public User findContact(long uin) {
        return contactUserState.getUser(uin);
    }

    public boolean isSystemUser(long uin) {
        return uin == 10000L;
    }

    public boolean isContactsFinished() {
        return contactsState.loadState == ContactsState.LoadState.FINISH;
    }

    public boolean isContactsPending() {
        return contactsState.loadState == ContactsState.LoadState.UNDO;
    }

}
