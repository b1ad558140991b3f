/*
 * Shows one chat on the storage screen through the base row: title, a size line in the subtitle,
 * the chat's avatar, and a check box at the end. Callers pass both the raw byte count and its
 * display text. The raw count is kept only to be read back through getSize, and the check mark is
 * changed only through setChecked.
 */
package org.telegram.ui.Cells;

import android.content.Context;
import android.view.Gravity;
import android.widget.CheckBox;

import org.sydetix.R;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.ui.Components.LayoutParamsHelper;

/**
 * A chat in the storage screen: its title, the space its files take and a check box for
 * clearing it.
 */
public class DialogCacheCell extends BaseRowCell {

    private final CheckBox checkBox;
    private long size;

    public DialogCacheCell(Context context) {
        super(context);
        checkBox = new CheckBox(context);
        // Not clickable or focusable, so taps reach the row and the mark changes only through
        // setChecked.
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        addView(checkBox, LayoutParamsHelper.createFrame(-2, -2,
                (LocaleController.isRTL ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL, 10, 0, 10, 0));
    }

    public void setDialog(LDialog dialog, long size, String sizeText, boolean needDivider) {
        // Stored for getSize only; the displayed size comes from sizeText, so the two can differ
        // if callers pass inconsistent values.
        this.size = size;
        titleView.setText(dialog.dialogTitle);
        setSubtitle(sizeText);
        // Group chats fall back to the group icon, other chats to the user icon.
        AvatarLoader.loadAvatar(avatarView, dialog.smallAvatarUrl,
                dialog.groupFlag ? R.drawable.default_group_icon : R.drawable.default_user_icon);
        setNeedDivider(needDivider);
    }

    /** Bytes the chat's files take, as last set. */
    public long getSize() {
        return size;
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }
}
