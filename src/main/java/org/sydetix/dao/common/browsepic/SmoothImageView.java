/*
 * One ValueAnimator interpolates scale and translation between the thumbnail's geometry and the
 * identity transform, and reports a background alpha along the way. The animating flag is set
 * while that animator runs; during that time every touch is swallowed and canTransformOut returns
 * false. dispatchTouchEvent decides whether a gesture is a pull-down drag before PhotoView sees
 * it. Only single-finger gestures on an image that isn't zoomed in are taken; everything else goes
 * on to PhotoView for zoom and pan. Call setThumbRect before either transform, once the view has
 * been laid out.
 */
package org.sydetix.dao.common.browsepic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import uk.co.senab.photoview.PhotoView;

/**
 * Zoomable image that grows out of its thumbnail's place on screen (transformIn) and shrinks back
 * into it (transformOut). While not zoomed in, dragging it down moves and shrinks it and fades the
 * page background (OnAlphaChangeListener); letting go far enough down asks to close the page
 * (OnTransformOutListener), otherwise it springs back.
 */
public class SmoothImageView extends PhotoView {
    /**
     * The transforms run for the full duration and springBack runs for half of it, which is 150
     * ms.
     */
    private static final long DURATION = 300;
    /**
     * Lower bound for the drag scale: at a drag progress of 0.8, 1 - 0.8 = 0.2 is raised to 0.5.
     */
    private static final float MIN_DRAG_SCALE = 0.5f;

    public enum Status {
        STATE_NORMAL, STATE_IN, STATE_OUT
    }

    public interface OnTransformListener {
        void onTransformCompleted(Status status);
    }

    public interface OnAlphaChangeListener {
        void onAlphaChange(int alpha);
    }

    public interface OnTransformOutListener {
        void onTransformOut();
    }

    private Rect thumbRect;
    /**
     * Set just before the animator starts and cleared in onAnimationEnd. While it is true,
     * dispatchTouchEvent consumes everything.
     */
    private boolean animating;
    /**
     * Becomes true once a downward move passes the slop, and is reset on each ACTION_DOWN and on
     * release.
     */
    private boolean dragging;
    private float downX;
    private float downY;
    private final int touchSlop;
    private OnAlphaChangeListener alphaChangeListener;
    private OnTransformOutListener transformOutListener;

    public SmoothImageView(Context context) {
        this(context, null);
    }

    public SmoothImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The thumbnail's bounds on screen; an empty or null rect means no animation.
     */
    public void setThumbRect(Rect thumbRect) {
        this.thumbRect = thumbRect;
    }

    public void setAlphaChangeListener(OnAlphaChangeListener listener) {
        this.alphaChangeListener = listener;
    }

    public void setTransformOutListener(OnTransformOutListener listener) {
        this.transformOutListener = listener;
    }

    public boolean canTransformOut() {
        return !animating;
    }

    public void transformIn(OnTransformListener listener) {
        runTransform(true, listener);
    }

    public void transformOut(OnTransformListener listener) {
        runTransform(false, listener);
    }

    private void runTransform(final boolean in, final OnTransformListener listener) {
        final Status status = in ? Status.STATE_IN : Status.STATE_OUT;
        // Without a usable thumbnail, or before layout (a zero width or height would make the
        // scale ratios divide by zero), the transform completes at once. An "out" hides the view
        // through alpha 0, and the listener is called synchronously.
        if (thumbRect == null || thumbRect.isEmpty() || getWidth() == 0 || getHeight() == 0) {
            if (!in) {
                setAlpha(0f);
            }
            notifyAlpha(in ? 255 : 0);
            if (listener != null) {
                listener.onTransformCompleted(status);
            }
            return;
        }
        int[] location = new int[2];
        getLocationOnScreen(location);
        // Scale that makes the full view the size of the thumbnail: a 200 px thumb in a 1000 px
        // wide view gives 0.2.
        final float thumbScaleX = thumbRect.width() / (float) getWidth();
        final float thumbScaleY = thumbRect.height() / (float) getHeight();
        // The screen location already includes the current translation and the scale around the
        // pivot; both are removed to get the untransformed centre. At rest, with x 0 and width
        // 1000, the centre is 500, so a thumb centred at 300 gives thumbDx -200.
        final float thumbDx = thumbRect.centerX() - (location[0] - getTranslationX()
                - getPivotX() * (1f - getScaleX()) + getWidth() / 2f);
        final float thumbDy = thumbRect.centerY() - (location[1] - getTranslationY()
                - getPivotY() * (1f - getScaleY()) + getHeight() / 2f);
        // "In" starts from the thumbnail geometry and ends at identity. "Out" starts from the
        // current, possibly dragged, transform and ends at the thumbnail, so a release mid-drag
        // shrinks on from where the finger left it.
        final float fromScaleX = in ? thumbScaleX : getScaleX();
        final float fromScaleY = in ? thumbScaleY : getScaleY();
        final float fromDx = in ? thumbDx : getTranslationX();
        final float fromDy = in ? thumbDy : getTranslationY();
        final float toScaleX = in ? 1f : thumbScaleX;
        final float toScaleY = in ? 1f : thumbScaleY;
        final float toDx = in ? 0f : thumbDx;
        final float toDy = in ? 0f : thumbDy;

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                setScaleX(fromScaleX + (toScaleX - fromScaleX) * f);
                setScaleY(fromScaleY + (toScaleY - fromScaleY) * f);
                setTranslationX(fromDx + (toDx - fromDx) * f);
                setTranslationY(fromDy + (toDy - fromDy) * f);
                // The background alpha follows the animation: 0 to 255 going in, 255 to 0 going
                // out.
                notifyAlpha((int) (255 * (in ? f : 1f - f)));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                if (listener != null) {
                    listener.onTransformCompleted(status);
                }
            }
        });
        animating = true;
        animator.start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (animating) {
            return true;
        }
        // The 0.01 tolerance absorbs float error after PhotoView resets its scale. Only an image
        // at minimum scale may be pulled down.
        boolean zoomed = getScale() > getMinimumScale() + 0.01f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Pinches and pans on a zoomed image are left to PhotoView.
                if (event.getPointerCount() > 1 || zoomed) {
                    break;
                }
                float dy = event.getRawY() - downY;
                float dx = event.getRawX() - downX;
                // A drag starts only downward, beyond the slop and more vertical than horizontal.
                // With a slop of 16, dy 30 and dx 10 start one; dy 30 and dx 40 do not.
                if (!dragging && dy > touchSlop && dy > Math.abs(dx)) {
                    dragging = true;
                }
                if (dragging) {
                    // dy is clamped at 0, so moving back above the start point leaves the image at
                    // its original height.
                    drag(dx, Math.max(0f, dy));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Release threshold of one sixth of the height: a 1200 px view must have moved
                    // more than 200 px. Without a listener the image always springs back.
                    if (getTranslationY() > getHeight() / 6f && transformOutListener != null) {
                        transformOutListener.onTransformOut();
                    } else {
                        springBack();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        // Events not taken by the drag logic reach PhotoView unchanged.
        return super.dispatchTouchEvent(event);
    }

    private void drag(float dx, float dy) {
        // Progress is the drag distance over the height; Math.max(1, ...) avoids dividing by zero.
        // A 300 px drag in a 1200 px view gives 0.25, so the scale is 0.75 and the alpha 191.
        float progress = Math.min(1f, dy / Math.max(1, getHeight()));
        float scale = Math.max(MIN_DRAG_SCALE, 1f - progress);
        setScaleX(scale);
        setScaleY(scale);
        setTranslationX(dx);
        setTranslationY(dy);
        notifyAlpha((int) (255 * (1f - progress)));
    }

    public void springBack() {
        // This runs on the ViewPropertyAnimator and does not set animating, so touches stay live
        // while it runs. The alpha jumps straight back to full.
        animate().scaleX(1f).scaleY(1f).translationX(0f).translationY(0f).setDuration(DURATION / 2).start();
        notifyAlpha(255);
    }

    private void notifyAlpha(int alpha) {
        if (alphaChangeListener != null) {
            // Clamped to 0..255, because drag and animator arithmetic can step slightly outside
            // that range.
            alphaChangeListener.onAlphaChange(Math.max(0, Math.min(255, alpha)));
        }
    }
}
