/*
 * Fills a base row with a red packet receiver: nickname, receive time, formatted amount, avatar
 * and divider. The "best luck" label is appended to the time when it applies.
 */
package org.telegram.ui.Cells;

import android.content.Context;

import org.sydetix.R;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.RedPacketNetworkResponse;

/**
 * One receiver of a red packet: who, when, how much, and whether it was the luckiest share.
 */
public class RedPacketRecordCell extends BaseRowCell {

    public RedPacketRecordCell(Context context) {
        super(context);
    }

    public void setRecord(long dialogId, RedPacketNetworkResponse.RevUserVO record, boolean needDivider) {
        titleView.setText(record.revUserNickName);
        String time = LocaleController.formatDateTime(record.revTime);
        // For the luckiest share the label follows the time after two spaces; otherwise only the
        // time shows.
        setSubtitle(record.bestLuck ? time + "  " + LocaleController.getString("BestLuck", R.string.BestLuck) : time);
        // The amount is shown without a sign, unlike the bill cells.
        valueView.setText(LocaleController.formatAmount(record.revAmount));
        AvatarLoader.loadAvatar(avatarView, record.revUserSmallAvatarUrl, R.drawable.default_user_icon);
        setNeedDivider(needDivider);
    }
}
