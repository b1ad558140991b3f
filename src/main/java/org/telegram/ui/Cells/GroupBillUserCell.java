package org.telegram.ui.Cells;

import android.content.Context;

import org.sydetix.R;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.RedPacketNetworkResponse;

/**
 * One member of a group bill with the amount to pay or receive; the amount turns grey once the
 * member has paid or received it.
 */
public class GroupBillUserCell extends BaseRowCell {

    public GroupBillUserCell(Context context) {
        super(context);
    }

    public void setData(long dialogId, RedPacketNetworkResponse.GroupbillUserVO user, boolean needDivider) {
        titleView.setText(user.nickName);
        valueView.setText((user.participateType == 1 ? "-" : "+") + LocaleController.formatAmount(user.amount));
        valueView.setTextColor(user.actionDoneFlag ? GRAY_TEXT_COLOR : TEXT_COLOR);
        AvatarLoader.loadAvatar(avatarView, user.smallAvatarUrl, R.drawable.default_user_icon);
        setNeedDivider(needDivider);
    }
}
