/*
 * Process-wide singleton holding the device address book as ContactsLoader loads it: the contact
 * set, indexes by contact id and by phone, and the set of phones. The loader fills all four
 * together, and reset clears them together and returns loadState to UNDO. The fields are public
 * and changed directly by the loader.
 */
package org.sydetix.dao.contacts.model;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 本地通讯录缓存
 */
public class ContactsState {
    private static final ContactsState INSTANCE = new ContactsState();

    // 本地通讯录联系人缓存，按phone相同去重
    public volatile Set<PhoneContact> contacts = new CopyOnWriteArraySet<>();
    public volatile Map<Integer, PhoneContact> contactsById = new ConcurrentHashMap<>();
    public volatile Map<String, PhoneContact> contactsByPhone = new ConcurrentHashMap<>();
    /**
     * Unlike the other collections this is a plain HashSet, not a concurrent one.
     */
    public volatile Set<String> phones = new HashSet<>();

    public enum LoadState {
        UNDO,    // 未处理
        LOADING,  // 加载本地通讯录中
        FINISH,  // 本地通讯录加载完毕
        UPDATE
    }
    public volatile LoadState loadState = LoadState.UNDO;

    private ContactsState() {}

    public static ContactsState getInstance() {
        return INSTANCE;
    }

    public void reset() {
        contacts.clear();
        contactsById.clear();
        contactsByPhone.clear();

        phones.clear();
        loadState = LoadState.UNDO;
    }
}
