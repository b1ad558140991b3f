/*
 * Base for chat cells whose text spans must react to touch. On each bind it attaches a fresh
 * SpanTouchListener to the view the subclass returns. A message click asks that listener to
 * dispatch any pending span click, and clearing the selection drops the pending span.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.widget.TextView;

import org.sydetix.foundation.db.greendao.bean.LMessage;

public abstract class ChatSpanCellBase extends BaseChatMessageCell {
    private SpanTouchListener touchListener;

    protected abstract TextView getSpanClickView();

    public ChatSpanCellBase(Context context, boolean isGroup) {
        super(context, isGroup);
    }

    @Override
    public void bindContent(int position, LMessage message) {
        super.bindContent(position, message);
        if (getSpanClickView() != null) {
            // A new listener replaces the previous one on every bind, so no pending span carries
            // over from the last message.
            touchListener = new SpanTouchListener(true);
            getSpanClickView().setOnTouchListener(touchListener);
        }
    }

    @Override
    public void onMessageClick(Context context, int position, LMessage currentMessage) {
        super.onMessageClick(context, position, currentMessage);
        touchListener.dispatchPendingClick(getSpanClickView());
    }

    @Override
    public void onSelectionCleared() {
        super.onSelectionCleared();
        touchListener.clearPendingSpan();
    }
}
