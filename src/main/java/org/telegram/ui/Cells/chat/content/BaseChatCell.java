/*
 * Base frame for chat message cells that binds a message and decides whether a time header appears
 * above it. setupMessage first records the dialog id. It then calls bindContent, the time-header
 * update and bindMessage in that order. The stored id lets touch interception block child views
 * while that dialog is in multi-select mode.
 */
package org.telegram.ui.Cells.chat.content;

import android.content.Context;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.sydetix.business.account.DialogManager;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.telegram.messenger.LocaleController;

import java.util.Date;

/**
 * 聊天内容基类
 */
public abstract class BaseChatCell extends FrameLayout implements ChatContentView, ChatCellFactory {

    /**
     * This is static, so setting it affects every cell: when true, every message that has a
     * predecessor shows both date and time.
     */
    public static boolean showFullTime = false;

    private long dialogId;

    public BaseChatCell(Context context) {
        super(context);
    }

    public void setupMessage(LMessage preMsg, LMessage msg, final int position) {
        dialogId = msg.dialogId;

        bindContent(position, msg);
        updateTimeHeader(preMsg, msg);
        bindMessage(position, msg);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (DialogManager.getInstance().isMultiSelectMode(dialogId)) {
            // Taking the event here keeps child views from receiving touches during multi-select.
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    public abstract void bindContent(int position, LMessage itemMessage);

    private void updateTimeHeader(LMessage preMsg, LMessage msg) {
        if (preMsg == null) {
            showDate(msg.msgSendTime);
        } else {
            // Times are in milliseconds and are bucketed into five-minute slots (300000 ms).
            // Messages at 10:04:59 and 10:05:01 fall into different slots, so the header shows.
            // Messages at 10:05:10 and 10:09:50 share a slot, so it hides.
            long preMsgTime = preMsg.msgSendTime / 5 / 60 / 1000;
            long msgTime = msg.msgSendTime / 5 / 60 / 1000;
            if (showFullTime) {
                showDateTime(msg.msgSendTime);
            } else if (preMsgTime < msgTime) {
                showDate(msg.msgSendTime);
            } else {
                hideTimeHeader();
            }
        }
    }

    private void showDate(long time) {
        // The millisecond time is divided by 1000 before the date is formatted.
        String currentDate = LocaleController.formatDate(time / 1000);
        setTimeText(currentDate);
    }

    private void showDateTime(long time) {
        String currentDate = LocaleController.formatDate(time / 1000);
        setTimeText(currentDate + " " + DateFormat.getTimeFormat(getContext()).format(new Date(time)));
    }

    protected boolean isOnMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

}
