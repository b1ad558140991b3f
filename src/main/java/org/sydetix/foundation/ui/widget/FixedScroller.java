package org.sydetix.foundation.ui.widget;

import android.content.Context;
import android.widget.Scroller;

/**
 * ViewPager scroller that can jump without animation: while instant is set every scroll finishes
 * at once.
 */
public class FixedScroller extends Scroller {
    private boolean instant;

    public FixedScroller(Context context) {
        super(context);
    }

    public void setInstant(boolean instant) {
        this.instant = instant;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, instant ? 0 : duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        startScroll(startX, startY, dx, dy, instant ? 0 : 250);
    }
}
