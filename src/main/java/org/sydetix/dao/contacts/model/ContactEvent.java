/*
 * Event object posted to the default EventBus to tell subscribers about contact changes. userId is
 * set only by the two-argument post and stays 0 otherwise; ContactsLoader also uses it to carry a
 * count.
 */
package org.sydetix.dao.contacts.model;

import org.greenrobot.eventbus.EventBus;

public class ContactEvent {
    public enum EventType {
        ContactsLoaded, AvatarUpdate, ContactChanged, ContactAddNew, NoMatchedUser, DeleteFriend
    }

    public EventType type;
    public long userId;

    private ContactEvent(EventType type) {
        this.type = type;
    }

    private ContactEvent(EventType type, long userId) {
        this.type = type;
        this.userId = userId;
    }

    public static void post(EventType type) {
        EventBus.getDefault().post(new ContactEvent(type));
    }

    public static void post(EventType type, long userId) {
        EventBus.getDefault().post(new ContactEvent(type, userId));
    }
}
