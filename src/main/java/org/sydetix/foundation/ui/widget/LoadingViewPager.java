/*
 * Pager that requests more pages near either end, using the same loading and hasMore flags as
 * LoadingRecyclerView but with its own listener type. Checks run from onPageScrolled, which uses
 * the reported position as both the first and the last visible page.
 */
package org.sydetix.foundation.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class LoadingViewPager extends NoScrollViewPager {

    private PagerLoadingListener tailListener;

    private PagerLoadingListener headerListener;

    public LoadingViewPager(Context context) {
        this(context, null);
    }

    public LoadingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new PageChangeListener());
    }


    public void setTailOnLoadingListener(PagerLoadingListener loadingListener) {
        tailListener = loadingListener;
    }

    public void setHeaderOnLoadingListener(PagerLoadingListener loadingListener) {
        headerListener = loadingListener;
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (headerListener != null) {
                // The head check runs only when the page is settled at offset 0; for example,
                // position 2 with threshold 3 starts loading.
                if (positionOffset == 0) {
                    int firstVisibleItem = position;

                    if (!headerListener.loading && headerListener.hasMore && (firstVisibleItem <= headerListener.getThreshold())) {
                        // The flag is set first, so later scroll callbacks skip loadMore until
                        // resetLoading is called.
                        headerListener.loading = true;
                        headerListener.loadMore();
                    }
                }

            }

            // The tail check runs on every scroll callback, whatever the offset. With 10 pages and
            // threshold 3, it fires from position 7 onward.
            if (tailListener != null) {
                int lastVisibleItem = position;

                if (!tailListener.loading && tailListener.hasMore && (lastVisibleItem >= getAdapter().getCount() - tailListener.getThreshold())) {
                    tailListener.loading = true;
                    tailListener.loadMore();
                }

            }

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    public abstract static class PagerLoadingListener {

        boolean loading = false;

        boolean hasMore = true;


        public abstract void loadMore();


        /**
         * Fixed at 3; subclasses can override it to change the threshold.
         */
        public int getThreshold() {
            return 3;
        }


        public void setHasMore(boolean hasMore) {
            this.hasMore = hasMore;
        }


        /**
         * Call this once a load ends so that nearing an end again can trigger another load.
         */
        public final void resetLoading() {
            loading = false;
        }
    }
}
