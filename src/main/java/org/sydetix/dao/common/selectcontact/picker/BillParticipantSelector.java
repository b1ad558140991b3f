/*
 * Drives a multi-select picker for splitting a bill among the dialog's group members. At least two
 * members must be chosen, and their ids go to a per-member price screen started for a result under
 * REQUEST_CODE_PAIR_MONEY. handleActivityResult passes that screen's answer back to this picker's
 * caller and closes the picker. handleIntent can preselect members from the launching intent, so
 * the flow is preselect, choose, price, then return.
 */
package org.sydetix.dao.common.selectcontact.picker;

import io.reactivex.Observable;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.common.selectcontact.SelectContactBase;
import org.sydetix.dao.common.selectcontact.SelectContactHelper;
import org.sydetix.business.account.DialogManager;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.SGLocalModels;

public class BillParticipantSelector extends SelectContactBase {
    /**
     * Tags the price screen's launch so handleActivityResult reacts only to that screen's answer.
     */
    private static final int REQUEST_CODE_PAIR_MONEY = 10000;

    public BillParticipantSelector(long dialogId) {
        super(dialogId);
    }

    @Override
    public void initHeader(BaseActivity activity, Toolbar toolbar, TextView tvTitle) {
        tvTitle.setText(R.string.BillChooseParticipant);
    }

    @Override
    public String getMenuTitle() {
        return LocaleController.getString(R.string.Next);
    }

    @Override
    public boolean isMultiSelect() {
        return true;
    }

    @Override
    public Set<Long> getIgnoredIds() {
        return null;
    }

    @Override
    public Observable<List> getContacts() {
        return SelectContactHelper.getSortedGroupMembers(dialogId, false, null, (byte) 1);
    }

    @Override
    public void returnSelected(BaseActivity activity, Object selectResult) {
        if (selectResult != null && selectResult instanceof Collection) {
            ArrayList<Long> userIds = new ArrayList<>((Collection<Long>) selectResult);
            // One person, or nobody, cannot share a bill, so the picker stays open and shows a
            // hint. For example, a single pick gives a size of 1 and shows the message.
            if (userIds.size() <= 1) {
                activity.showMessage(LocaleController.getString("BillChooseMoreThanOnePeople", R.string.BillChooseMoreThanOnePeople));
            } else {
                AppIntent intent = new AppIntent("org.sydetix.dao.money.groupbill.GroupBillMemberPriceActivity");
                intent.putExtra("dialogId", dialogId);
                intent.putExtra("extra", userIds);
                // Whatever the caller stored under "extra" when it opened this picker is passed on
                // unchanged to the price screen as "result".
                intent.putExtra("result", activity.getIntent().getSerializableExtra("extra"));
                activity.startActivityForResult(intent, REQUEST_CODE_PAIR_MONEY);
            }
        }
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
    public Observable<List> searchContacts(List allContacts, String key) {
        return SelectContactHelper.searchGroupMembers(allContacts, key);
    }

    @Override
    public void handleIntent(Intent intent, Set<Long> selectedIds, List<Object> selectedItems) {
        if (intent == null) {
            return;
        }

        // Ids under "extra2" in the launching intent are marked as selected. Each id is also
        // looked up in the cached group detail's memberMap so the item shows as chosen. Without a
        // detail or memberMap, only the ids are marked.
        ArrayList<Long> checkedId = new ArrayList();
        checkedId.addAll((ArrayList<Long>) intent.getSerializableExtra("extra2"));

        selectedIds.addAll(checkedId);

        SGLocalModels.GroupChatDialogDetail detail = (SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
        if (detail != null && detail.memberMap != null) {
            int checkSize = checkedId.size();
            for (int i = 0; i < checkSize; i++) {
                selectedItems.add(detail.memberMap.get(checkedId.get(i)));
            }
        }
    }

    @Override
    public void handleActivityResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
        // Both the OK code and the matching request code are required. A cancelled price screen
        // leaves the picker open for another choice.
        if (Activity.RESULT_OK == resultCode) {
            if (REQUEST_CODE_PAIR_MONEY == requestCode) {
                Intent resultIntent = new Intent();
                if (data != null) {
                    // The price screen's "result" is copied only when that screen sent data.
                    // Without data, the caller still gets RESULT_OK with an empty intent.
                    resultIntent.putExtra("result", data.getSerializableExtra("result"));
                }
                activity.setResult(Activity.RESULT_OK, resultIntent);
                activity.finish();
            }
        }
    }
}
