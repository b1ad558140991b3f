/*
 * Small text badge that shows a count on top of another view. init gives it 20dp-square
 * FrameLayout params, white 10sp centred text and a hidden start. setBadgeCount switches
 * visibility and text, while the gravity, margin and size setters edit those same FrameLayout
 * params in place. attachTo places the badge as a later sibling of a target inside a FrameLayout,
 * wrapping the target in a new FrameLayout when its parent is some other ViewGroup. The setters
 * cast to FrameLayout.LayoutParams, so they rely on init having installed that type.
 */
package org.sydetix.foundation.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BadgeView extends AppCompatTextView {
    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Params are replaced only when they are not already FrameLayout ones, which keeps the
        // casts in the setters below valid.
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(dipToPx(20f),
                    dipToPx(20f), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            setLayoutParams(lParams);
        }

        setTextColor(Color.WHITE);

        setPadding(dipToPx(1f), 0, dipToPx(1f), 0);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
        setGravity(Gravity.CENTER);
        // The badge starts hidden, because a count of 0 sets GONE.
        setBadgeCount(0);
    }

    /**
     * A count of 0 hides the view and leaves the old text in place. Any other value shows the
     * view, and values above 99 are capped: 150 shows "99+", while -5 shows "-5".
     */
    public void setBadgeCount(int count) {

        if (count == 0) {
            BadgeView.this.setVisibility(View.GONE);
        } else {
            BadgeView.this.setVisibility(View.VISIBLE);

            if (count > 99) {
                setText("99+");
            } else {
                setText(String.valueOf(count));
            }
        }

    }

    /**
     * The count is read back from the displayed text. Empty text, or text that does not parse as
     * an int, gives the default 0.
     */
    public Integer getBadgeCount() {
        Integer count = 0;
        if (getText() == null || "".equals(getText())) {
            return count;
        }
        String countstr = getText().toString();
        try {
            count = Integer.parseInt(countstr);
        } catch (NumberFormatException e) {
        }
        return count;
    }

    public void setBadgeGravity(int gravity) {
        FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) getLayoutParams();
        lParams.gravity = gravity;
        setLayoutParams(lParams);
    }

    /**
     * The same dip value is used for all four sides and converted to pixels by setMargins.
     */
    public void setBadgeMargin(int dipMargin) {
        setMargins(dipMargin, dipMargin, dipMargin, dipMargin);
    }

    public void setMargins(int leftDipMargin, int topDipMargin,
                           int rightDipMargin, int bottomDipMargin) {
        FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) getLayoutParams();
        lParams.leftMargin = dipToPx(leftDipMargin);
        lParams.topMargin = dipToPx(topDipMargin);
        lParams.rightMargin = dipToPx(rightDipMargin);
        lParams.bottomMargin = dipToPx(bottomDipMargin);
        setLayoutParams(lParams);
    }

    /**
     * Width and height are given in dip and stored as pixels.
     */
    public void setSize(int width, int height) {
        FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) getLayoutParams();
        lParams.width = dipToPx(width);
        lParams.height = dipToPx(height);
        setLayoutParams(lParams);
    }

    /**
     * 绑定到目标 View
     *
     * @param target view
     */
    public void attachTo(View target, int position) {

        // Detaching first means the badge never has two parents, since addView refuses a view that
        // already has one. With a null target, or a target whose parent is not a ViewGroup, the
        // call only removes the badge.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this); // remove badgeView
            // from its parent
            // if have
        }

        if (target == null) {
            return;
        }
        // if target's parent is FrameLayout
        if (target.getParent() instanceof FrameLayout) {
            ((FrameLayout) target.getParent()).addView(this);
            // if target's parent is ViewGroup
        } else if (target.getParent() instanceof ViewGroup) {
            // use a new FrameLayout container instead
            ViewGroup parentContainer = (ViewGroup) target.getParent();
            // The index is read before removal so the wrapper takes the target's old slot. Removal
            // must come before adding the target to the wrapper, because a view can have only one
            // parent.
            int groupIndex = parentContainer.indexOfChild(target);
            parentContainer.removeView(target);
            FrameLayout badgeContainer = new FrameLayout(getContext());
            ViewGroup.LayoutParams parentlayoutParams = target.getLayoutParams();

            badgeContainer.addView(target);
            // The badge is added after the target so it draws above it.
            badgeContainer.addView(this);
            // This is the only use of position: 0 marks the wrapper as selected.
            if (position == 0) {
                badgeContainer.setSelected(true);
            }
            // add new badge container into badgecontainer's parent with origin
            // params,child remove add will result in children order change,so
            // add need careful
            parentContainer.addView(badgeContainer, groupIndex, parentlayoutParams);

        }
    }

    /**
     * Rounds to the nearest pixel. At density 1.5, 1dp gives 1.5 + 0.5 = 2 px; at density 2, 20dp
     * gives 40.5, which truncates to 40.
     */
    private int dipToPx(float dip) {
        return (int) (dip * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
