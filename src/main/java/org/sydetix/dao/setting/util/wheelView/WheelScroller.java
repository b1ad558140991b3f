/*
 * Turns touch drags and flings into vertical scroll deltas for a ScrollListener. onTouchEvent
 * sends drags straight to onScroll and passes each event to a GestureDetector, whose fling starts
 * the Scroller. A Handler message loop then samples the Scroller and forwards each position
 * change. When a scroll animation ends, the listener gets onJustify and a justify pass runs on the
 * same loop; the end of that pass triggers onStop. isScrolling makes sure onStart and onStop are
 * each sent once per scrolling session.
 */
package org.sydetix.dao.setting.util.wheelView;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class WheelScroller {

    // Messages
    private final int MESSAGE_SCROLL = 0;
    /**
     * Marks an animation whose end stops scrolling, rather than starting another justify.
     */
    private final int MESSAGE_JUSTIFY = 1;

    private ScrollListener listener;

    private GestureDetector.SimpleOnGestureListener gestureListener
            = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            lastScrollY = 0;
            // The fling starts at 0 with the velocity negated and near-unbounded limits. The
            // handler reports lastScrollY - currY, so a downward fling (velocityY 1000) moves
            // currY negative, for example to -30, which gives a +30 delta, the same sign as a
            // downward drag.
            scroller.fling(0, lastScrollY, 0, (int) -velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
            sendMessage(MESSAGE_SCROLL);
            return true;
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message samples the animation and reports only the change since the last
            // sample, so lastScrollY must be reset to 0 whenever a new animation starts from 0.
            scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            int delta = lastScrollY - currY;
            lastScrollY = currY;
            if (delta != 0) {
                listener.onScroll(delta);
            }

            // Within one pixel of the target, the animation is ended early so the loop stops
            // instead of idling on sub-pixel steps.
            if (Math.abs(currY - scroller.getFinalY()) < 1) {
                scroller.getFinalY();
                scroller.forceFinished(true);
            }
            // Keeps polling under the same message code until the animation finishes; a finished
            // scroll then justifies, and a finished justify ends scrolling.
            if (!scroller.isFinished()) {
                handler.sendEmptyMessage(msg.what);
            } else if (msg.what == MESSAGE_SCROLL) {
                finishScrolling();
            } else {
                notifyScrollEnd();
            }
        }

    };

    private GestureDetector gestureDetector;
    private Scroller scroller;
    private int lastScrollY;
    private float lastTouchY;
    private boolean isScrolling;
    private Context context;

    public WheelScroller(Context context, ScrollListener listener) {
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);

        scroller = new Scroller(context);

        this.listener = listener;
        this.context = context;
    }

    /**
     * Replacing the Scroller cancels any running animation; later scroll and fling calls use the
     * new interpolator.
     */
    public void setInterpolator(Interpolator interpolator) {
        scroller.forceFinished(true);
        scroller = new Scroller(context, interpolator);
    }

    public void scroll(int distance, int time) {
        scroller.forceFinished(true);

        lastScrollY = 0;

        // A time of 0 selects a 400 ms animation; the distance is in pixels measured from 0.
        scroller.startScroll(0, 0, 0, distance, time != 0 ? time : 400);
        sendMessage(MESSAGE_SCROLL);

        notifyScrollStart();
    }

    public void stopScrolling() {
        scroller.forceFinished(true);
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // A new touch stops any fling or justify animation and drops queued messages, so the
            // handler cannot report stale deltas.
            lastTouchY = event.getY();
            scroller.forceFinished(true);
            removeMessages();
            break;

        case MotionEvent.ACTION_MOVE:
            // perform scrolling
            int distanceY = (int) (event.getY() - lastTouchY);
            if (distanceY != 0) {
                notifyScrollStart();
                listener.onScroll(distanceY);
                lastTouchY = event.getY();
            }
            break;
        }

        // Check if ended
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            finishScrolling();
        }

        // Every event is reported as handled.
        return true;
    }

    private void sendMessage(int message) {
        removeMessages();
        handler.sendEmptyMessage(message);
    }

    private void removeMessages() {
        handler.removeMessages(MESSAGE_SCROLL);
        handler.removeMessages(MESSAGE_JUSTIFY);
    }

    private void finishScrolling() {
        // onJustify runs before the JUSTIFY message replaces pending messages. So an animation the
        // listener starts there through scroll is driven under MESSAGE_JUSTIFY, and its end calls
        // notifyScrollEnd instead of justifying again.
        listener.onJustify();
        sendMessage(MESSAGE_JUSTIFY);
    }

    private void notifyScrollStart() {
        if (!isScrolling) {
            isScrolling = true;
            listener.onStart();
        }
    }

    /**
     * Package-visible; calls onStop only after a matching onStart, then lets notifyScrollStart
     * fire again.
     */
    void notifyScrollEnd() {
        if (isScrolling) {
            listener.onStop();
            isScrolling = false;
        }
    }

    /**
     * Scrolling listener interface.
     */
    public interface ScrollListener {

        void onStart();

        void onScroll(int delta);

        void onStop();

        void onJustify();
    }
}
