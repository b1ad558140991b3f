/*
 * Configures the contact picker for choosing one member of group dialogId. It lists members with
 * getSortedGroupMembers and filters them with searchGroupMembers. A picked member goes back
 * through the base returnResult. Users in the cached adminIdList also get a header row that sets
 * its own result and closes the screen. atAllHeaderView keeps that header between calls.
 */
package org.sydetix.dao.common.selectcontact.picker;

import io.reactivex.Observable;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.List;
import java.util.Set;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.common.selectcontact.SelectContactBase;
import org.sydetix.dao.common.selectcontact.SelectContactHelper;
import org.telegram.sgnet.SGLocalModels.GroupChatDialogDetail;

public class SelectFriendWithAtAll extends SelectContactBase {

    /**
     * Inflated at most once by getHeaderView and reused afterwards. It stays null until the admin
     * check first passes.
     */
    private View atAllHeaderView;

    public SelectFriendWithAtAll(long dialogId) {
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
    public View getHeaderView(final BaseActivity activity) {
        // The header is built only when the cached detail lists the current user in adminIdList.
        // Once built, the view is cached and returned on later calls even if that check would
        // fail. Before that, the method returns null.
        GroupChatDialogDetail dialogInfo = (GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
        if (dialogInfo != null && dialogInfo.adminIdList != null) {
            if (dialogInfo.adminIdList.contains(UserManager.getInstance().getCurrentUin())) {
                if (atAllHeaderView == null) {
                    // Inflated with no parent, so its layout parameters come from whatever
                    // container the picker adds it to.
                    View view = LayoutInflater.from(activity).inflate(R.layout.header_at_member_at_all, null);
                    View clickLayout = view.findViewById(R.id.layout_header_at_all);
                    clickLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the header sets RESULT_OK with a byte extra "result" of 100
                            // and finishes the activity. This bypasses returnSelected and
                            // returnResult entirely.
                            Intent intent = new Intent();
                            intent.putExtra("result", (byte) 100);
                            activity.setResult(Activity.RESULT_OK, intent);
                            activity.finish();
                        }
                    });
                    atAllHeaderView = view;
                }
            }
        }
        return atAllHeaderView;
    }

    @Override
    public Set<Long> getIgnoredIds() {
        // Returns null rather than a set, as ChatSearchMemberSelect does.
        return null;
    }

    @Override
    public Observable<List> getContacts() {
        // Passes true where ChatSearchMemberSelect passes false; the other arguments match.
        return SelectContactHelper.getSortedGroupMembers(dialogId, true, null, (byte) 1);
    }

    @Override
    public void returnSelected(BaseActivity activity, Object obj) {
        returnResult(activity, obj);
    }

    @Override
    public boolean isUserMode() {
        return false;
    }

    /**
     * Matches isMultiSelect returning false: at most one member can be picked.
     */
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
