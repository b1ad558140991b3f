/*
 * Sets up the contact-selection screen for choosing up to 100 members of the dialog's group, with
 * a red-packet colour scheme on the header. Incoming "extra" ids become preselection and member
 * objects. Confirmation turns the chosen ids into a map from user id to GroupMember and returns it
 * to the calling activity with RESULT_OK. Both handleIntent and returnSelected resolve members
 * through the memberMap of the dialog detail held by DialogManager.
 */
package org.sydetix.dao.common.selectcontact.picker;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.DialogManager;
import org.sydetix.dao.common.selectcontact.SelectContactBase;
import org.sydetix.dao.common.selectcontact.SelectContactHelper;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.SGLocalModels;

import io.reactivex.Observable;

public class RedPacketMemberPicker extends SelectContactBase {

    public RedPacketMemberPicker(long dialogId) {
        super(dialogId);
    }

    /**
     * Restyles the screen in this order: activity theme, status bar colour, toolbar background and
     * back icon, then title colour and localized text. Colours are read through the application's
     * resources rather than the activity's.
     */
    @Override
    public void initHeader(BaseActivity activity, Toolbar toolBar, TextView tvTitle) {
        activity.setTheme(R.style.RedPacketToolBarTheme);
        DensityUtils.setStatusBarColor(activity, R.color.bg_headerview_redpacket);
        toolBar.setBackgroundColor(SGApplication.getInstance().getResources().getColor(R.color.bg_headerview_redpacket));
        toolBar.setNavigationIcon(R.drawable.main_chats_back_red);
        tvTitle.setTextColor(SGApplication.getInstance().getResources().getColor(R.color.textcolor_headerview_redpacket));
        tvTitle.setText(LocaleController.getString("WhoCanGetPacket", R.string.WhoCanGetPacket));
    }

    @Override
    public String getMenuTitle() {
        return LocaleController.getString(R.string.OK);
    }

    @Override
    public boolean isMultiSelect() {
        return true;
    }

    @Override
    public void handleIntent(Intent intent, Set<Long> preselection, List<Object> selectedItems) {
        // Works on the caller's collections in place; with a null intent nothing changes.
        if (intent != null) {
            ArrayList<Long> extra = new ArrayList<>();
            extra.addAll((ArrayList<Long>) intent.getSerializableExtra("extra"));

            // Ids are preselected even when the dialog detail below is missing. In that case only
            // selectedItems stays empty.
            preselection.addAll(extra);
            SGLocalModels.GroupChatDialogDetail dialogDetail = (SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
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
        return SelectContactHelper.getSortedGroupMembers(dialogId, false, null, (byte) 1);
    }

    @Override
    public void returnSelected(BaseActivity activity, Object selectedDatas) {
        // Null input, a missing dialog detail or member map, or a non-collection selection returns
        // without setting a result or finishing, so the screen stays open.
        if (selectedDatas == null) return;
        SGLocalModels.GroupChatDialogDetail dialogDetail = (SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);

        if (dialogDetail == null || dialogDetail.memberMap == null) return;

        if (!(selectedDatas instanceof Collection)) {
            return;
        }

        ArrayList<Long> selectUserIdList = new ArrayList<>((Collection<? extends Long>) selectedDatas);
        // Keyed by user id. A repeated id collapses to one entry, and an id absent from memberMap
        // is stored with a null value.
        HashMap<Long, GroupMember> datas = new HashMap<>();

        int size = selectUserIdList.size();

        // Example: ids [7, 9] with only 7 in memberMap give a map with 7 to member 7 and 9 to
        // null.
        for (int i = 0; i < size; i++) {
            long userId = selectUserIdList.get(i);
            datas.put(userId, dialogDetail.memberMap.get(userId));
        }

        Intent resultIntent = new Intent();
        // HashMap implements Serializable, so this call binds to the putExtra(String,
        // Serializable) overload.
        resultIntent.putExtra("result", datas);
        // The map travels under the "result" key.
        activity.setResult(Activity.RESULT_OK, resultIntent);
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
        // Paired with getMaxCountTip, which returns the RedPacketCountOutOfLimit text.
        return 100;
    }

    @Override
    public String getMaxCountTip() {
        return LocaleController.getString(R.string.RedPacketCountOutOfLimit);
    }

    @Override
    public Observable<List> searchContacts(List dataSource, String searchText) {
        return SelectContactHelper.searchGroupMembers(dataSource, searchText);
    }
}
