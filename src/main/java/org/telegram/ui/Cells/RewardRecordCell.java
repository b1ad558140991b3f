/*
 * Fills a base row with a reward receiver: nickname, receive time, plain bean count, avatar and
 * divider. The "best luck" label is appended to the time when it applies.
 */
package org.telegram.ui.Cells;

import android.content.Context;

import org.sydetix.R;
import org.sydetix.dao.goldbean.net.XLGoldenBeanNetworkResponse;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;

/**
 * One receiver of a golden bean reward: who, when and how many beans.
 */
public class RewardRecordCell extends BaseRowCell {

    public RewardRecordCell(Context context) {
        super(context);
    }

    public void setData(long dialogId, XLGoldenBeanNetworkResponse.ReceiveUserVO record, boolean needDivider) {
        titleView.setText(record.receiveUserNickName);
        String time = LocaleController.formatDateTime(record.receiveTime);
        // bestLuck is a boxed Boolean; null counts as false, so the label shows only when it is
        // explicitly true.
        boolean bestLuck = record.bestLuck != null && record.bestLuck;
        setSubtitle(bestLuck ? time + "  " + LocaleController.getString("BestLuck", R.string.BestLuck) : time);
        // The bean count is shown as a plain number, with no amount formatting.
        valueView.setText(String.valueOf(record.receiveBeanNum));
        AvatarLoader.loadAvatar(avatarView, record.receiveUserSmallAvatarUrl, R.drawable.default_user_icon);
        setNeedDivider(needDivider);
    }
}
