/*
 * A base class for selection providers that supplies fallback behaviour: no list header, no admin
 * tag, letters unchanged, and no handling for the intent or activity results. Subclasses still
 * supply the data source, the mode and the limits, while updateMenuItem and returnResult turn the
 * selection count and the chosen item into menu state and an activity result.
 */
package org.sydetix.dao.common.selectcontact;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.util.List;
import java.util.Set;

import org.sydetix.base.core.BaseActivity;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.db.greendao.bean.User;

public abstract class SelectContactBase implements SelectContactProvider {
    public long dialogId;
    /**
     * Filled lazily by the pickers that preselect or disable ids.
     */
    public Set<Long> selectedIds;

    /**
     * Keeps the dialog id the factory was given, for subclasses to use.
     */
    public SelectContactBase(long dialogId) {
        this.dialogId = dialogId;
    }

    @Override
    public View getHeaderView(BaseActivity context) {
        return null;
    }

    /**
     * Decides whether the menu item is enabled when nothing is selected. It returns false here, so
     * the menu stays disabled until something is picked.
     */
    public boolean isSelectEnabled() {
        return false;
    }

    @Override
    public boolean isAdminTagEnabled() {
        return false;
    }

    @Override
    public String formatTitle(String sortLetter, Object item) {
        return sortLetter;
    }

    @Override
    public void handleActivityResult(
            BaseActivity context, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public View bindItemView(TextView itemTitle, Object item) {
        return itemTitle;
    }

    @Override
    public void handleIntent(Intent data, Set<Long> selectedIds, List<Object> selectedItems) {
    }

    /**
     * With no selection, the title is shown plain and the enabled state comes from
     * isSelectEnabled. Otherwise the count is appended and the item is enabled; for example, a
     * title "Done" with 3 selected becomes "Done(3)".
     */
    @Override
    public void updateMenuItem(MenuItem rightMenuItem, int selected) {
        if (rightMenuItem != null) {
            if (selected == 0) {
                rightMenuItem.setTitle(getMenuTitle());
                rightMenuItem.setEnabled(isSelectEnabled());
            } else {
                rightMenuItem.setTitle(getMenuTitle() + "(" + selected + ")");
                rightMenuItem.setEnabled(true);
            }
        }
    }

    /**
     * Casts the item to the type matching isUserMode, puts it under the "result" extra, and
     * finishes the activity with RESULT_OK.
     */
    public void returnResult(BaseActivity context, Object selected) {
        Intent data = new Intent();
        if (isUserMode()) {
            User user = (User) selected;
            data.putExtra("result", user);
        } else {
            GroupMember member = (GroupMember) selected;
            data.putExtra("result", member);
        }
        context.setResult(Activity.RESULT_OK, data);
        context.finish();
    }
}
