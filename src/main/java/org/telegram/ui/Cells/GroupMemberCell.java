/*
 * One class with two layouts chosen by constructor. The context-only constructor builds a tile:
 * avatar, name and a role tag stacked vertically. It is filled by setMember or setAction. The
 * other constructors wrap a base row plus an end-side check box. They are filled by the setData
 * overloads and driven by setMultiSelectMode, setChecked and setState. Views of the unused layout
 * stay null, so each method works only on the matching kind of cell.
 */
package org.telegram.ui.Cells;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.sydetix.R;
import org.sydetix.dao.contacts.model.PhoneContact;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.db.greendao.bean.User;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.ui.Components.LayoutParamsHelper;

/**
 * A member of a group or a contact. Built with only a context it is a grid tile (avatar over the
 * name, or an add/remove action); otherwise it is a list row with an optional check box.
 * Row states: 1 checked, 2 unchecked, 3 fixed (shown checked, cannot change).
 */
public class GroupMemberCell extends FrameLayout {

    /**
     * Null in tile cells; row methods such as setData or setState need a cell built by a row
     * constructor.
     */
    private final BaseRowCell row;
    private final CheckBox checkBox;
    /**
     * These three are null in row cells, so setMember and setAction need a tile cell.
     */
    private final ImageView tileAvatar;
    private final TextView tileName;
    private final TextView tileTag;
    /**
     * Read only by setData(GroupMember), so it must be set before that call to affect the role
     * text.
     */
    private boolean adminTipEnable;

    /** Grid tile of the member list. */
    public GroupMemberCell(Context context) {
        super(context);
        row = null;
        checkBox = null;
        LinearLayout tile = new LinearLayout(context);
        tile.setOrientation(LinearLayout.VERTICAL);
        tile.setGravity(Gravity.CENTER_HORIZONTAL);
        tileAvatar = new ImageView(context);
        tileAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        tile.addView(tileAvatar, LayoutParamsHelper.createLinear(48, 48));
        tileName = BaseRowCell.textView(context, 12, BaseRowCell.TEXT_COLOR);
        tileName.setGravity(Gravity.CENTER);
        tile.addView(tileName, LayoutParamsHelper.createLinear(-1, -2, 4, 5, 4, 0));
        tileTag = BaseRowCell.textView(context, 10, 0xff4a90e2);
        tileTag.setVisibility(GONE);
        tile.addView(tileTag, LayoutParamsHelper.createLinear(-2, -2));
        // The 8dp top and bottom margins give the tiles vertical spacing in the grid.
        addView(tile, LayoutParamsHelper.createFrame(-1, -2, Gravity.CENTER_HORIZONTAL, 0, 8, 0, 8));
    }

    public GroupMemberCell(Context context, boolean needDivider) {
        // A plain row without a check box.
        this(context, needDivider, false, false);
    }

    public GroupMemberCell(Context context, boolean needDivider, boolean multiSelect) {
        // The same flag serves as both multiSelect and checkable, so the box shows exactly when
        // multiSelect is true.
        this(context, needDivider, multiSelect, multiSelect);
    }

    /** A list row; the check box shows when the row is for multi-select and checkable. */
    public GroupMemberCell(Context context, boolean needDivider, boolean multiSelect, boolean checkable) {
        super(context);
        tileAvatar = null;
        tileName = null;
        tileTag = null;
        row = new BaseRowCell(context);
        // The row draws its own divider, so the flag is handed to it once here and not stored in
        // this class.
        row.setNeedDivider(needDivider);
        addView(row, LayoutParamsHelper.createFrame(-1, -2));
        checkBox = new CheckBox(context);
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        addView(checkBox, LayoutParamsHelper.createFrame(-2, -2,
                (LocaleController.isRTL ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL, 10, 0, 10, 0));
        // The box is visible only when both flags are true; setMultiSelectMode can change that
        // later.
        setMultiSelectMode(multiSelect && checkable);
    }

    public void setAdminTipEnable(boolean enable) {
        adminTipEnable = enable;
    }

    public void setMultiSelectMode(boolean multiSelect) {
        checkBox.setVisibility(multiSelect ? VISIBLE : GONE);
    }

    public void setChecked(boolean checked) {
        setState(checked ? 1 : 2);
    }

    public void setState(int state) {
        // 1 and 3 show a tick, while 3 also disables the box; 2 or any other value shows an empty
        // enabled box.
        checkBox.setChecked(state == 1 || state == 3);
        checkBox.setEnabled(state != 3);
    }

    /** Shows a User, GroupMember or PhoneContact. */
    public void setData(Object item) {
        // Any other type, or null, is ignored and the row keeps what it showed before.
        if (item instanceof GroupMember) {
            setData((GroupMember) item);
        } else if (item instanceof User) {
            setData((User) item);
        } else if (item instanceof PhoneContact) {
            setData((PhoneContact) item);
        }
    }

    public void setData(User user) {
        // The alias wins when set; otherwise the nickname is used.
        row.titleView.setText(TextUtils.isEmpty(user.alias) ? user.nickName : user.alias);
        // Null hides the subtitle line, so a reused row does not show a phone number from an
        // earlier contact.
        row.setSubtitle(null);
        row.valueView.setText("");
        AvatarLoader.loadAvatar(row.avatarView, user.smallAvatarUrl, R.drawable.default_user_icon);
    }

    public void setData(GroupMember member) {
        row.titleView.setText(TextUtils.isEmpty(member.memberAlias) ? member.memberName : member.memberAlias);
        row.setSubtitle(null);
        // The member is the owner when memberUid equals ownerId; see roleText for the labels.
        row.valueView.setText(adminTipEnable ? roleText(member.admin, member.memberUid == member.ownerId) : "");
        AvatarLoader.loadAvatar(row.avatarView, member.memberSmallAvatarUrl, R.drawable.default_user_icon);
    }

    public void setData(PhoneContact contact) {
        // With no name the phone number is the title; it also appears as the subtitle, so it can
        // show twice.
        row.titleView.setText(TextUtils.isEmpty(contact.name) ? contact.primaryPhone : contact.name);
        row.setSubtitle(contact.primaryPhone);
        row.valueView.setText("");
        // Contacts always get the default icon; no avatar is loaded for them.
        row.avatarView.setImageResource(R.drawable.default_user_icon);
    }

    private static String roleText(boolean admin, boolean owner) {
        // Owner outranks admin, so an owner who is also admin gets the combined label; a plain
        // member gets an empty string.
        if (owner) {
            return LocaleController.getString("admin_and_master", R.string.admin_and_master);
        }
        return admin ? LocaleController.getString("Admin", R.string.Admin) : "";
    }

    /** Tile of a member: name, avatar and the owner or admin tag. */
    public void setMember(String name, String avatarKey, boolean admin, boolean owner) {
        tileName.setText(name);
        AvatarLoader.loadAvatar(tileAvatar, avatarKey, R.drawable.default_user_icon);
        String tag = roleText(admin, owner);
        tileTag.setText(tag);
        // An empty tag is hidden, so plain members' tiles show only avatar and name.
        tileTag.setVisibility(TextUtils.isEmpty(tag) ? GONE : VISIBLE);
    }

    /** Tile of an action (add or remove members): an icon with a caption. */
    public void setAction(String text, int iconRes) {
        tileName.setText(text);
        tileAvatar.setImageResource(iconRes);
        // Hidden because an action tile has no role.
        tileTag.setVisibility(GONE);
    }
}
