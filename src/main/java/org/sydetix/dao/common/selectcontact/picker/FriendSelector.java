/*
 * Configures a single-choice picker over the dialog's group members. The one pick is handed
 * straight back to the caller through the base class's returnResult, with no confirmation or
 * network step.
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

public class FriendSelector extends SelectContactBase {
    public FriendSelector(long dialogId) {
        super(dialogId);
    }

    @Override
    public void initHeader(BaseActivity activity, Toolbar toolbar, TextView tvTitle) {
        tvTitle.setText(R.string.SelectFriend);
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
        // Lists the dialog's members through the shared helper, using the same arguments as the
        // ownership transfer picker.
        return SelectContactHelper.getSortedGroupMembers(dialogId, true, null, (byte) 1);
    }

    @Override
    public void returnSelected(BaseActivity activity, Object selectResult) {
        returnResult(activity, selectResult);
    }

    @Override
    public boolean isUserMode() {
        return false;
    }

    @Override
    public int getMaxCount() {
        // Together with isMultiSelect returning false, this limits the choice to one member.
        return 1;
    }

    @Override
    public String getMaxCountTip() {
        return "";
    }

    @Override
    public Observable<List> searchContacts(List allContacts, String key) {
        return SelectContactHelper.searchGroupMembers(allContacts, key);
    }
}
