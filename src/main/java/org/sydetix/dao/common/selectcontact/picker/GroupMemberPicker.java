/*
 * Reuses FriendSelector unchanged except for its source list, which becomes the sorted members of
 * the dialogId group.
 */
package org.sydetix.dao.common.selectcontact.picker;

import java.util.List;

import org.sydetix.dao.common.selectcontact.SelectContactHelper;

import io.reactivex.Observable;

public class GroupMemberPicker extends FriendSelector {

    public GroupMemberPicker(long dialogId) {
        super(dialogId);
    }

    @Override
    public Observable<List> getContacts() {
        return SelectContactHelper.getSortedGroupMembers(dialogId, false, null, (byte) 1);
    }
}
