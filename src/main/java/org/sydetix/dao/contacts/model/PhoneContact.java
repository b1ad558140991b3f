/*
 * Address-book entry, keyed by normalized phone in ContactsState. It can travel through a Parcel,
 * and its display name is formatted with PinyinUtils.
 */
package org.sydetix.dao.contacts.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

import org.sydetix.foundation.utils.PinyinUtils;

public class PhoneContact implements Parcelable {
    public int contactId;  // 本地通讯录ID
    public String primaryPhone = "";  // 主号码
    public ArrayList<String> phones = new ArrayList<>();  // 通讯录上的全部号码
    public String name = "";  // 通讯录姓名，可能没有

    public PhoneContact() {}

    /**
     * primaryPhone is still "" from its initializer when this check runs, so it always takes
     * phoneNumber, and phones starts with that one number.
     */
    public PhoneContact(int contactId, String phoneNumber, String contactName) {
        this.contactId = contactId;
        if (TextUtils.isEmpty(primaryPhone)) {
            primaryPhone = phoneNumber;
        }
        phones.add(phoneNumber);
        name = contactName;
    }

    /**
     * Reads in the same order as writeToParcel; createStringArrayList rebuilds the phones list.
     */
    protected PhoneContact(Parcel in) {
        contactId = in.readInt();
        primaryPhone = in.readString();
        phones = in.createStringArrayList();
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(contactId);
        dest.writeString(primaryPhone);
        dest.writeStringList(phones);
        dest.writeString(name);
    }

    public static final Creator<PhoneContact> CREATOR = new Creator<PhoneContact>() {
        @Override
        public PhoneContact createFromParcel(Parcel in) {
            return new PhoneContact(in);
        }

        @Override
        public PhoneContact[] newArray(int size) {
            return new PhoneContact[size];
        }
    };

    public String getDisplayName() {
        // A null or empty name gives ""; otherwise the name is formatted by PinyinUtils and then
        // trimmed.
        String displayName = TextUtils.isEmpty(name) ? "" : PinyinUtils.formatName(name);
        return displayName.trim();
    }
}
