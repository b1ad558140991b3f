/*
 * Configures the shared contact picker so the user picks one member of the group dialogId for chat
 * search. It titles the screen, loads the group's members sorted, and filters them with the
 * group-member search. The picked item goes back through the base class's returnResult. No menu
 * title, ignore set or limit tip is supplied, and selection is single with a cap of 1.
 */
package org.sydetix.dao.common.selectcontact.picker;

import io.reactivex.Observable;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import java.util.List;
import java.util.Set;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.common.selectcontact.SelectContactBase;
import org.sydetix.dao.common.selectcontact.SelectContactHelper;

public class ChatSearchMemberSelect extends SelectContactBase {

    public ChatSearchMemberSelect(long dialogId) {
        super(dialogId);
    }

    @Override
    public void initHeader(BaseActivity activity, Toolbar toolbar, TextView tvTitle) {
        tvTitle.setText(R.string.ChatSearchSelectMember);
    }

    @Override
    public String getMenuTitle() {
        return "";
    }

    @Override
    public boolean isMultiSelect() {
        return false;
    }

    @Override
    public Set<Long> getIgnoredIds() {
        return null;
    }

    @Override
    public Observable<List> getContacts() {
        // Passes false and null with the byte 1, while SelectFriendWithAtAll passes true with
        // otherwise the same arguments.
        return SelectContactHelper.getSortedGroupMembers(dialogId, false, null, (byte) 1);
    }

    @Override
    public void returnSelected(BaseActivity activity, Object obj) {
        returnResult(activity, obj);
    }

    @Override
    public boolean isUserMode() {
        return false;
    }

    @Override
    public int getMaxCount() {
        return 1;
    }

    @Override
    public String getMaxCountTip() {
        return "";
    }

    @Override
    public Observable<List> searchContacts(List dataSource, String searchTxt) {
        return SelectContactHelper.searchGroupMembers(dataSource, searchTxt);
    }
}
