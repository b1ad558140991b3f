package org.telegram.ui.Cells.chat;

import android.text.Layout;
import android.text.Spannable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * Sends a click or a long press to the LinkClickableSpan under the finger.
 */
public class SpanTouchListener implements View.OnTouchListener {
    /**
     * When true, a link hit returns false so the cell still receives the event. This mode also
     * stores the touched span in activeSpan.
     */
    private boolean chatCell;

    interface SpanClickCallback {
        void onSpanAction(int type, LinkClickableSpan span);
    }

    private SpanClickCallback callback;

    /**
     * Leaves callback null, so activeSpan is never set and dispatchPendingClick does nothing.
     */
    public SpanTouchListener() {

    }

    public SpanTouchListener(boolean chatCell) {
        this.chatCell = chatCell;
        callback = new SpanClickCallback() {
            @Override
            public void onSpanAction(int type, LinkClickableSpan span) {
                if (span != null) {
                    activeSpan = span;
                }
            }
        };
    }

    LinkClickableSpan activeSpan;


    private LongPressRunnable longPressTask;

    public boolean onTouch(View v, MotionEvent event) {
        int type = event.getAction();
        if (longPressTask == null) {
            longPressTask = new LongPressRunnable(v);
        }
        TextView widget = (TextView)v;
        // Clears the movement method so the TextView does not also handle the link.
        widget.setMovementMethod(null);
        CharSequence text = widget.getText();
        Spannable buffer = Spannable.Factory.getInstance().newSpannable(text);
        if (type == MotionEvent.ACTION_UP || type == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts the touch into layout coordinates by removing padding and adding scroll.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // Only the first span at the offset is used.
            LinkClickableSpan[] link = buffer.getSpans(off, off, LinkClickableSpan.class);
            if (link.length != 0) {
                if (type == MotionEvent.ACTION_DOWN) {
                    // Clears the flag from an earlier long press so it cannot block this click.
                    longPressTask.reset();
                    longPressTask.setSpan(link[0]);
                    if (callback != null) {
                        callback.onSpanAction(type, link[0]);
                    }
                    // Fires after the system long-press timeout unless ACTION_UP removes it first.
                    // Once it runs, the later UP skips the click.
                    v.postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout());
                } else {
                    if (callback != null) {
                        callback.onSpanAction(type, link[0]);
                    }
                    // a plain click only if the long press has not fired yet
                    if (!longPressTask.isLongPressTriggered()) {
                        v.removeCallbacks(longPressTask);
                        link[0].onClick(widget);
                    }
                }
                return !chatCell;
            }
            if (type == MotionEvent.ACTION_UP) {
                v.removeCallbacks(longPressTask);
            }
        } else if (type == MotionEvent.ACTION_CANCEL) {
            // Only UP and CANCEL remove the pending long press. ACTION_MOVE does not, so the long press
            // still fires after the finger slides off.
            v.removeCallbacks(longPressTask);
        }
        return false;
    }

    /**
     * Clicks the span recorded in chat-cell mode, then clears it so it fires only once.
     */
    public void dispatchPendingClick(View widget) {
        if (activeSpan != null) {
            activeSpan.onClick(widget);
            activeSpan = null;
        }
    }

    public void clearPendingSpan() {
        activeSpan = null;
    }


    private static class LongPressRunnable implements Runnable {
        private View view;
        private LinkClickableSpan span;
        private boolean longPressTriggered = false;


        public void setSpan(LinkClickableSpan p) {
            span = p;
        }

        public void reset() {
            longPressTriggered = false;
        }

        public boolean isLongPressTriggered() {
            return longPressTriggered;
        }

        LongPressRunnable(View v) {
            view = v;
        }

        @Override
        public void run() {
            span.onClick2(view);
            longPressTriggered = true;
        }
    }

}
