package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.sydetix.R;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.utils.DensityUtils;

/**
 * Inflated from item_chat_unread_msg. It carries no message data.
 */
public class UnreadMsgCell extends NotificationBaseCellImpl {
    public UnreadMsgCell(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_chat_unread_msg, null);
    }

    @Override
    public void bindMessage(int position, LMessage message) {
        // Caps the width at the full screen width on every bind. The message is never read.
        setMaxWidth(DensityUtils.getScreenWidth(getContext()));
    }
}
