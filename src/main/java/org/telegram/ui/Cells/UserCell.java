package org.telegram.ui.Cells;

import android.content.Context;
import android.text.SpannableStringBuilder;

import org.sydetix.R;
import org.telegram.messenger.AvatarLoader;

/**
 * Search result row of a user: the name (possibly highlighted), a line of details and the avatar.
 */
public class UserCell extends BaseRowCell {

    public UserCell(Context context) {
        super(context);
    }

    public void setData(CharSequence name, SpannableStringBuilder info, String avatarKey) {
        titleView.setText(name);
        setSubtitle(info);
        AvatarLoader.loadAvatar(avatarView, avatarKey, R.drawable.default_user_icon);
    }

    public void setSeparatorEnable(boolean enable) {
        setNeedDivider(enable);
    }
}
