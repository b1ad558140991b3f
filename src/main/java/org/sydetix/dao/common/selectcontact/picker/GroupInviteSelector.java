/*
 * Sets up the contact-selection screen as a multi-select list of the dialog's group members with
 * no upper limit. handleIntent turns the "extra" id list into preselected ids plus member objects
 * looked up in the dialog's memberMap. returnSelected reads that same memberMap to choose which
 * DialogActionEvent to post before it closes the activity. No result intent is set, so the outcome
 * travels only through EventBus.
 */
package org.sydetix.dao.common.selectcontact.picker;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.event.DialogActionEvent;
import org.sydetix.dao.common.selectcontact.SelectContactBase;
import org.sydetix.dao.common.selectcontact.SelectContactHelper;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.SGLocalModels;

import io.reactivex.Observable;

public class GroupInviteSelector extends SelectContactBase {

    public GroupInviteSelector(long dialogId) {
        super(dialogId);
    }

    @Override
    public void initHeader(BaseActivity activity, Toolbar toolbar, TextView tvTitle) {
        tvTitle.setText(LocaleController.getString(R.string.SelectFriend));
    }

    @Override
    public String getMenuTitle() {
        return LocaleController.getString(R.string.OK);
    }

    @Override
    public boolean isMultiSelect() {
        return true;
    }

    /**
     * Fills the two caller-owned collections in place. preselection gets every id from the extra,
     * and selectedItems gets the matching member objects in the same order.
     */
    @Override
    public void handleIntent(Intent intent, Set<Long> preselection, List<Object> selectedItems) {
        if (intent != null) {
            ArrayList<Long> extra = new ArrayList<>();
            // Without "extra", both preselection and selectedItems are left untouched.
            if (intent.getSerializableExtra("extra") == null) {
                return;
            }
            extra.addAll((ArrayList<Long>) intent.getSerializableExtra("extra"));

            preselection.addAll(extra);
            SGLocalModels.GroupChatDialogDetail dialogDetail = (SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
            // Returning here keeps the ids already added to preselection, while selectedItems
            // stays empty.
            if (dialogDetail == null || dialogDetail.memberMap == null) return;
            int size = extra.size();
            for (int i = 0; i < size; i++) {
                // An id that is not in memberMap adds a null entry to selectedItems.
                selectedItems.add(dialogDetail.memberMap.get(extra.get(i)));
            }
        }
    }

    @Override
    public Set<Long> getIgnoredIds() {
        return null;
    }

    @Override
    public Observable<List> getContacts() {
        return SelectContactHelper.getSortedGroupMembers(dialogId, true, null, (byte) 1);
    }

    @Override
    public void returnSelected(BaseActivity activity, Object selectedDatas) {
        // selectedDatas is expected to be a collection of member ids. Null, a non-collection or a
        // missing dialog detail all return without posting and without finishing the activity.
        if (selectedDatas == null) return;
        SGLocalModels.GroupChatDialogDetail dialogDetail = (SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
        if (dialogDetail == null || dialogDetail.memberMap == null) {
            return;
        }
        if (!(selectedDatas instanceof Collection)) {
            return;
        }
        ArrayList<Long> selectUserIdList = new ArrayList<>((Collection<? extends Long>) selectedDatas);

        // The member map also holds the current user, hence the +1
        if (dialogDetail.memberMap.size() != selectUserIdList.size() + 1) {
            // Example: with 6 entries in memberMap and 3 ids chosen, 6 != 4, so the event carries
            // the chosen list. Choosing 5 gives 6 == 6, so the event is posted without a list.
            EventBus.getDefault().post(new DialogActionEvent(dialogId, 2, selectUserIdList));
        } else {
            EventBus.getDefault().post(new DialogActionEvent(dialogId, 2));
        }
        // The activity is finished only after one of the two events has been posted.
        activity.finish();
    }

    @Override
    public boolean isAdminTagEnabled() {
        return true;
    }

    @Override
    public boolean isUserMode() {
        return false;
    }

    @Override
    public int getMaxCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public String getMaxCountTip() {
        return "";
    }

    @Override
    public Observable<List> searchContacts(List dataSource, String searchText) {
        return SelectContactHelper.searchGroupMembers(dataSource, searchText);
    }

}
