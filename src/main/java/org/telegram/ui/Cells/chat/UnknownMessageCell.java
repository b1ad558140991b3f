package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.sydetix.R;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.common.model.TextLinkUtils;
import org.sydetix.dao.dialogs.actions.ActionMenu;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.telegram.messenger.LocaleController;

/**
 * Fallback cell for messages that failed to decrypt or whose type cannot be shown.
 */
public class UnknownMessageCell extends ChatSpanCellBase {
    private TextView contentTextView;

    public UnknownMessageCell(Context context, boolean isChat) {
        super(context, isChat);
    }

    @Override
    protected TextView getSpanClickView() {
        return contentTextView;
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        View middleView = LayoutInflater.from(context).inflate(R.layout.cell_chat_unknown, null);
        contentTextView = (TextView) middleView.findViewById(R.id.tv_chat_unknown_content);
        return middleView;
    }

    @Override
    public void bindMessage(int position, LMessage message) {
        // Overwrites the message's displayType on every bind, in both branches below.
        message.displayType = Integer.MAX_VALUE;
        if (message.decryptFailFlag) {
            contentTextView.setText(LocaleController.getString("DecryptMsgFail", R.string.DecryptMsgFail));
        } else {
            String text = LocaleController.getString("UnknownTypeMsg", R.string.UnknownTypeMsg);
            String ableText = LocaleController.getString("UnknownTypeMsgClickableText", R.string.UnknownTypeMsgClickableText);
            // Tapping the clickable text opens GeneralActivity with extra value 5.
            CharSequence linkedText = TextLinkUtils.createCallbackSpan(text, ableText, new TextLinkUtils.ClickCallback() {
                @Override
                public void onClick(String subString, long subStringHash) {
                    Intent intent = new AppIntent(".dao.setting.GeneralActivity");
                    intent.putExtra("GeneralActivity", 5);
                    getContext().startActivity(intent);
                }
            });
            contentTextView.setText(linkedText);
        }
    }

    /**
     * Delete is the only action offered, and the menu is always shown.
     */
    @Override
    public boolean buildMoreMenu(Context context, int position, LMessage message, ActionMenu menu) {
        menu.addDelete();
        menu.show();
        return true;
    }

}
