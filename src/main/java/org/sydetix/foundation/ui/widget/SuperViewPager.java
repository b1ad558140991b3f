/*
 * ViewPager that puts the scroller from ViewPagerScroller into instant mode for jumps of more than
 * one page, and catches exceptions thrown by its touch handling.
 */
package org.sydetix.foundation.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 瞬间抵达任意页面
 */
public class SuperViewPager extends ViewPager {

    private ViewPagerScroller viewPagerScroller;

    public SuperViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPagerScroller = new ViewPagerScroller(this);
    }

    public SuperViewPager(Context context) {
        this(context, null);
    }

    @Override
    public void setCurrentItem(int item) {
        // The one-argument form always requests a smooth scroll.
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        FixedScroller scroller = viewPagerScroller.getScroller();
        // Moving from page 0 to page 3 differs by 3, so it goes instant; moving from 2 to 3
        // scrolls normally. Instant mode is switched off right after the jump, so later moves are
        // unaffected.
        if (Math.abs(getCurrentItem() - item) > 1) {
            scroller.setInstant(true);
            super.setCurrentItem(item, smoothScroll);
            scroller.setInstant(false);
        } else {
            scroller.setInstant(false);
            super.setCurrentItem(item, smoothScroll);
        }
    }

    // 捕获父类触摸处理时抛出的异常
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // On any exception, the stack trace is printed and false is returned, so the event is not
        // intercepted.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The same catch applies here; returning false reports the event as not consumed.
        try {
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
