/*
 * attachToActivity moves the decor view's first child into this layout and puts the layout in its
 * place. Touches then go to ViewDragHelper, whose callback captures the content view only when the
 * drag starts at an enabled edge. Each move stores the new left in contentLeft, which onLayout
 * reuses so a relayout keeps the offset, and turns it into scrollPercent. scrollPercent fades the
 * scrim over the uncovered strip and finishes the activity once the content is fully off screen.
 * On release the view settles back to 0 or fully out, with computeScroll driving the animation.
 */
package org.sydetix.foundation.ui.swipeback;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps an activity's content so that dragging from the enabled screen edge slides the page away;
 * released past a third of the width (or flung), the activity finishes.
 */
public class SwipeBackLayout extends FrameLayout {
    /**
     * With no horizontal speed, a release past 30% of the width settles out. A fling in the swipe
     * direction settles out at any distance, and a fling the other way settles home.
     */
    private static final float FINISH_THRESHOLD = 0.3f;
    /**
     * Scrim alpha at the start of a drag, 0x99 (153); at 50% scrolled it is (int)(153 * 0.5) = 76.
     */
    private static final int SCRIM_ALPHA = 0x99;

    private final ViewDragHelper dragHelper;
    private Activity activity;
    private View contentView;
    private boolean enableGesture = true;
    private int edgeFlags = ViewDragHelper.EDGE_LEFT;
    private int contentLeft;
    private float scrollPercent;

    public SwipeBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        // A fling must reach 400 dp per second to count as one.
        dragHelper.setMinVelocity(getResources().getDisplayMetrics().density * 400);
        dragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    /**
     * Edge flags of ViewDragHelper (1 = left, 2 = right, 8 = bottom).
     */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
        dragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    /**
     * Moves the activity's content view into this layout.
     */
    void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        // Nothing happens when the decor has no child or its first child is already this layout.
        if (decorChild == null || decorChild == this) {
            return;
        }
        decor.removeView(decorChild);
        addView(decorChild);
        contentView = decorChild;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enableGesture || contentView == null) {
            return false;
        }
        // An ArrayIndexOutOfBoundsException from the drag helper is treated as no intercept.
        try {
            return dragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableGesture || contentView == null) {
            return false;
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this layout.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (contentView != null) {
            // Laying the content out at contentLeft keeps it where the drag left it; with
            // super.onLayout it would jump back to 0.
            contentView.layout(contentLeft, 0, contentLeft + contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        // The scrim is drawn only during a drag or settle. It is clipped to the uncovered strip:
        // from 0 to the content's left for the left edge, otherwise from its right to the layout's
        // width. alpha << 24 gives black at that alpha.
        if (child == contentView && scrollPercent > 0 && dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
            int alpha = (int) (SCRIM_ALPHA * (1 - scrollPercent));
            if ((edgeFlags & ViewDragHelper.EDGE_LEFT) != 0) {
                canvas.clipRect(0, 0, child.getLeft(), getHeight());
            } else {
                canvas.clipRect(child.getRight(), 0, getWidth(), getHeight());
            }
            canvas.drawColor(alpha << 24);
        }
        return result;
    }

    @Override
    public void computeScroll() {
        // continueSettling advances the settle by one frame and stays true until it ends, so each
        // frame asks for the next.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            boolean edgeTouched = dragHelper.isEdgeTouched(edgeFlags, pointerId);
            // On Android 11 and up the window is made translucent when the drag is captured, so
            // the activity beneath can show through.
            if (edgeTouched && child == contentView && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                activity.setTranslucent(true);
            }
            return edgeTouched && child == contentView;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // The left edge keeps left within 0 to width; any other edge keeps it within -width to
            // 0.
            if ((edgeFlags & ViewDragHelper.EDGE_LEFT) != 0) {
                return Math.min(child.getWidth(), Math.max(left, 0));
            }
            return Math.min(0, Math.max(left, -child.getWidth()));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            contentLeft = left;
            // For example, width 1080 and left 540 give 0.5; the right edge gives negative lefts,
            // hence the abs.
            scrollPercent = Math.abs((float) left / getWidth());
            invalidate();
            // At 100% the activity finishes, with no exit animation, and the isFinishing check
            // stops finish from running again on later moves.
            if (scrollPercent >= 1 && !activity.isFinishing()) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int width = releasedChild.getWidth();
            int finalLeft = 0;
            if ((edgeFlags & ViewDragHelper.EDGE_LEFT) != 0) {
                if (xvel > 0 || (xvel == 0 && scrollPercent > FINISH_THRESHOLD)) {
                    finalLeft = width;
                }
            } else if (xvel < 0 || (xvel == 0 && scrollPercent > FINISH_THRESHOLD)) {
                finalLeft = -width;
            }
            // Settling to 0 brings the page back; settling to plus or minus width pushes it off,
            // which finishes the activity in onViewPositionChanged.
            dragHelper.settleCapturedViewAt(finalLeft, 0);
            invalidate();
        }
    }
}
