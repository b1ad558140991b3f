/*
 * Fills a base row with a saved group's title, avatar, optional grey member count and divider.
 */
package org.telegram.ui.Cells;

import android.content.Context;

import org.sydetix.R;
import org.sydetix.foundation.db.greendao.bean.GroupContact;
import org.telegram.messenger.AvatarLoader;

/**
 * Row of a saved group: avatar, title and member count.
 */
public class GroupContactCell extends BaseRowCell {

    public GroupContactCell(Context context) {
        super(context);
    }

    public void setGroupContact(GroupContact contact, boolean needDivider) {
        titleView.setText(contact.groupTitle);
        // A count of zero or less shows nothing; 12 members show "(12)".
        valueView.setText(contact.totalMemberNumber > 0 ? "(" + contact.totalMemberNumber + ")" : "");
        valueView.setTextColor(GRAY_TEXT_COLOR);
        AvatarLoader.loadAvatar(avatarView, contact.smallAvatarUrl, R.drawable.default_group_icon);
        setNeedDivider(needDivider);
    }
}
