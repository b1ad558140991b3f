/*
 * Configures the shared contact-selection screen for choosing one user. The list is the sorted
 * contact list from SelectContactHelper, and searches filter the already loaded list with the
 * helper's flag set to false.
 */
package org.sydetix.dao.common.selectcontact.picker;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import java.util.List;
import java.util.Set;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.common.selectcontact.SelectContactBase;
import org.sydetix.dao.common.selectcontact.SelectContactHelper;

import io.reactivex.Observable;

/**
 * Single-choice picker over the sorted contact list. Confirmation is handed to the base class's
 * returnResult.
 */
public class FriendPicker extends SelectContactBase {

    public FriendPicker(long dialogId) {
        super(dialogId);
    }

    @Override
    public void initHeader(BaseActivity activity, Toolbar toolBar, TextView tvTitle) {
        // The resource id goes straight to setText, with no LocaleController lookup as the other
        // pickers do.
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
        return SelectContactHelper.getSortedContacts();
    }

    @Override
    public void returnSelected(BaseActivity activity, Object selectedDatas) {
        returnResult(activity, selectedDatas);
    }

    @Override
    public boolean isUserMode() {
        return true;
    }

    @Override
    public int getMaxCount() {
        // Matches isMultiSelect returning false, and the limit tip is left empty.
        return 1;
    }

    @Override
    public String getMaxCountTip() {
        return "";
    }

    @Override
    public Observable<List> searchContacts(List dataSource, String searchText) {
        return SelectContactHelper.searchContacts(dataSource, searchText, false);
    }


}
