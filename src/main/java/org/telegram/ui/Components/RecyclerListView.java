/*
 * Feeds every touch that reaches the list to a GestureDetector through an item touch listener that
 * never intercepts, so scrolling and the rows' own touch handling are unaffected. A detected tap
 * is mapped to the child under it and that child's adapter position, then reported to the
 * listener.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * RecyclerView that reports taps on its rows to an OnItemClickListener.
 */
public class RecyclerListView extends RecyclerView {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * While null, taps are detected but not reported.
     */
    private OnItemClickListener onItemClickListener;
    private boolean instantClick;
    private final GestureDetector gestureDetector;

    public RecyclerListView(Context context) {
        this(context, null);
    }

    public RecyclerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return instantClick && performItemClick(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Confirmed only once the double-tap timeout passes with no second tap, so a
                // double tap reports no click in this mode.
                return !instantClick && performItemClick(e);
            }
        });
        addOnItemTouchListener(new SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
                gestureDetector.onTouchEvent(e);
                // Returning false means the detector only watches the stream and never takes it
                // from the list.
                return false;
            }
        });
    }

    private boolean performItemClick(MotionEvent e) {
        // Null when the tap falls between rows or on padding.
        View child = findChildViewUnder(e.getX(), e.getY());
        if (child == null || onItemClickListener == null) {
            return false;
        }
        int position = getChildAdapterPosition(child);
        // NO_POSITION for a row being removed, or after an adapter change not yet laid out, so a
        // stale row is never reported.
        if (position == NO_POSITION) {
            return false;
        }
        // Plays the click sound that View.performClick would play, since the row's own click is
        // bypassed.
        child.playSoundEffect(android.view.SoundEffectConstants.CLICK);
        onItemClickListener.onItemClick(child, position);
        return true;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** With instant click a tap is reported as soon as the finger lifts, without waiting for a double tap. */
    public void setInstantClick(boolean instantClick) {
        this.instantClick = instantClick;
    }
}
