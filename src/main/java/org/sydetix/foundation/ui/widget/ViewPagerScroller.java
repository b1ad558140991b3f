/*
 * Replaces a ViewPager's internal scroller with a FixedScroller by writing the private field
 * mScroller through reflection, once, in the constructor. If the field lookup or the write fails,
 * the exception is printed and the pager keeps its own scroller, while getScroller still returns
 * the new instance.
 */
package org.sydetix.foundation.ui.widget;

import android.support.v4.view.ViewPager;

import java.lang.reflect.Field;

/**
 * 通过反射替换ViewPager的Scroller
 */
public class ViewPagerScroller {
    private ViewPager viewPager;
    private FixedScroller scroller;

    public ViewPagerScroller(ViewPager viewPager) {
        this.viewPager = viewPager;
        replaceScroller();
    }

    public FixedScroller getScroller() {
        return scroller;
    }

    private void replaceScroller() {
        this.scroller = new FixedScroller(viewPager.getContext());

        Class<ViewPager> viewPagerClass = ViewPager.class;
        try {
            Field scrollerField = viewPagerClass.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scrollerField.set(viewPager, this.scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
