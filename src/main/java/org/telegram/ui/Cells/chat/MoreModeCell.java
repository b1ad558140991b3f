/*
 * Shared bubble logic for chat cells: it passes sizing, background and content on to the container
 * view from its accessors, and drives the per-message select control used in multi-select mode.
 * bindMessage saves the message, toggles the fire icon, sets the state, then calls updateMoreMode.
 * updateMoreMode resolves the selection mode through MessageSelection and shows, hides or locks
 * the select control. In the selectable modes the root layout takes touches, and its click toggles
 * the message between NORMAL and SELECTED while updating the shared
 * MessageSelection.selectedCount.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.sydetix.R;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.dao.dialogs.selection.MessageSelection;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.db.greendao.bean.MoreMode;
import org.telegram.messenger.LocaleController;
import org.telegram.ui.Cells.chat.content.ChatCellView;

public abstract class MoreModeCell implements View.OnClickListener, ChatCellView {
    protected Context context;
    protected boolean isGroup;
    /**
     * Last bound message; onClick reads and changes its moreModeState.
     */
    protected LMessage message;
    protected int position;

    public MoreModeCell(Context context, boolean isGroup) {
        this.context = context;
        this.isGroup = isGroup;
    }

    @Override
    public void setMaxWidth(int maxWidth) {
        getContentContainer().setMaxWidth(maxWidth);

    }

    @Override
    public void setContentBackgroundColor(int color) {
        getContentContainer().setBackgroundColor(color);
    }

    @Override
    public void setContentBackgroundResource(int resId) {
        getContentContainer().setBackgroundResource(resId);
    }

    @Override
    public void setContentView(View view) {
        // addView appends, so each call adds one more child; BaseChatMessageCell calls it once per
        // newly built bubble.
        getContentContainer().addView(view);
    }

    @Override
    public void setTimeText(String time) {
        // The time header is optional: when getTextView returns null, this method and
        // hideTimeHeader do nothing.
        TextView dataText = getTextView();
        if (dataText != null) {
            dataText.setText(time);
            dataText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideTimeHeader() {
        TextView dataText = getTextView();
        if (dataText != null) {
            dataText.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindMessage(int position, org.sydetix.foundation.db.greendao.bean.LMessage currentMessage) {
        // Outgoing messages take their state from sendState and incoming ones from
        // receiveState.
        message = currentMessage;
        this.position = position;
        // Burn-after-reading messages show the fire icon.
        if(currentMessage.burnAfterReadingFlag){
            showFireIcon();
        } else {
            hideFireIcon();
        }
        if (currentMessage.isOut) {
            setState(message.sendState);
        } else {
            setState(message.receiveState);
        }
        updateMoreMode(currentMessage);
    }

    @Override
    public void updateMoreMode(LMessage currentMessage) {
        // The resolved mode is written back onto the message so that onClick can read it later.
        currentMessage.moreModeState = MessageSelection.resolveMoreMode(currentMessage);

        switch (currentMessage.moreModeState) {
            case NO:
                hideSelectView();
                hideSelectMode();
                break;
            case NORMAL:
                getSelectView().setImageResource(R.drawable.ic_chat_select);
                showSelectMode();
                break;
            case SELECTED:
                getSelectView().setImageResource(R.drawable.ic_chat_selected);
                showSelectMode();
                break;
            // BAN shows the banned icon and still takes touches but clears the click listener, so
            // the row can neither be selected nor reach its content.
            case BAN:
                getSelectView().setImageResource(R.drawable.ic_chat_select_ban);
                showBanMode();
                break;
            // Any other value is handled like NO.
            default:
                hideSelectView();
                hideSelectMode();
                break;
        }
    }

    private void showSelectMode() {
        getSelectView().setVisibility(View.VISIBLE);
        // Taking the touch events keeps taps from reaching the content views while selecting; the
        // root's click listener handles them instead.
        getRootLayout().setInterceptTouchEvent(true);
        getRootLayout().setOnClickListener(this);
    }

    private void hideSelectMode() {
        getRootLayout().setInterceptTouchEvent(false);
        // Setting a click listener made the root clickable, so this turns that back off.
        getRootLayout().setClickable(false);
    }

    private void showBanMode() {
        getSelectView().setVisibility(View.VISIBLE);
        getRootLayout().setInterceptTouchEvent(true);
        getRootLayout().setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        if (v == getRootLayout()) {
            // From NORMAL, a tap at the selection limit shows the restriction dialog, which needs
            // the context to be an SGChatActivity; otherwise the message becomes SELECTED and the
            // count goes up. Any other state goes back to NORMAL and the count goes down.
            if (message.moreModeState == MoreMode.NORMAL) {
                if (MessageSelection.isSelectLimitReached()) {
                    ((SGChatActivity) context).showConfirmDialog(null, MessageSelection.getRestrictTips(),
                            LocaleController.getString("OK", R.string.OK), null);
                } else {
                    message.moreModeState = MoreMode.SELECTED;
                    getSelectView().setImageResource(R.drawable.ic_chat_selected);
                    MessageSelection.selectedCount++;
                }
            } else {
                message.moreModeState = MoreMode.NORMAL;
                getSelectView().setImageResource(R.drawable.ic_chat_select);
                MessageSelection.selectedCount--;
            }
        }
    }
}
