/*
 * A LinearLayout used as the root of chat message rows, with a switch that lets it take every
 * touch event away from its children.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class ChatCellRootLayout extends LinearLayout {
    /**
     * While true, onInterceptTouchEvent claims each event before any child sees it. It is changed
     * only through setInterceptTouchEvent.
     */
    private boolean intercepting;

    public ChatCellRootLayout(Context context) {
        super(context);
    }

    public ChatCellRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatCellRootLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (intercepting) return true;
        return super.onInterceptTouchEvent(ev);
    }

    public void setInterceptTouchEvent(boolean interceptTouchEvent) {
        this.intercepting = interceptTouchEvent;
    }

}
