/*
 * RecyclerView that asks listeners for more data when the user nears either end of the list. A
 * scroll listener checks, each time scrolling settles, how close the first and last visible
 * positions are to the ends, and calls loadMore on the matching listener. Each listener's loading
 * flag blocks repeat calls until the caller invokes resetLoading, and setHasMore(false) stops
 * further calls. Only a LinearLayoutManager is handled.
 */
package org.sydetix.foundation.ui.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class LoadingRecyclerView extends RecyclerView {

    private LoadingListener tailListener;

    private LoadingListener headerListener;

    /**
     * Fetched lazily on a scroll-state change and kept once it is non-null.
     */
    private LayoutManager layoutManager;

    public LoadingRecyclerView(Context context) {
        this(context, null);
    }

    public LoadingRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new ScrollListener());
    }

    private void getManager() {
        if (layoutManager == null) {
            layoutManager = getLayoutManager();
        }
    }

    public void setTailOnLoadingListener(LoadingListener loadingListener) {
        tailListener = loadingListener;
    }

    public void setHeaderOnLoadingListener(LoadingListener loadingListener) {
        headerListener = loadingListener;
    }

    private class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            getManager();
            // Each check runs only when its own listener is set. Either listener may be used alone.
            if (layoutManager == null || (tailListener == null && headerListener == null))
                return;
            // Checks run only once scrolling has stopped, not while it is in motion.
            if (recyclerView.getScrollState() == SCROLL_STATE_IDLE) {
                if (!(layoutManager instanceof LinearLayoutManager))
                    return;

                if (headerListener != null) {
                    // With the default threshold of 3, head loading starts when the first visible
                    // position is 3 or lower.
                    int firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();

                    if (!headerListener.loading && headerListener.hasMore && (firstVisibleItem <= headerListener.getThreshold())) {
                        // The flag is set before loadMore, so another idle state during the load
                        // does not start a second one.
                        headerListener.loading = true;
                        headerListener.loadMore();
                    }
                }

                if (tailListener != null) {
                    int lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();

                    // With 20 items and a threshold of 3, tail loading starts once position 17 or
                    // later is visible.
                    if (!tailListener.loading && tailListener.hasMore && (lastVisibleItem >= getAdapter().getItemCount() - tailListener.getThreshold())) {
                        tailListener.loading = true;
                        tailListener.loadMore();
                    }
                }
            }
        }
    }

    public abstract static class LoadingListener {

        /**
         * Stays true after a load starts, until resetLoading is called.
         */
        boolean loading = false;

        boolean hasMore = true;

        /**
         * Number of positions from either end at which loading triggers.
         */
        int threshold = 3; // 列表开始加载位置


        public void setThreshold(int numStartLoad) {
            this.threshold = numStartLoad;
        }

        public int getThreshold() {
            return threshold;
        }

        public abstract void loadMore();


        public void setHasMore(boolean hasMore) {
            this.hasMore = hasMore;
        }


        /**
         * Final so subclasses cannot skip clearing the flag. Call it when a load finishes or
         * fails.
         */
        public final void resetLoading() {
            loading = false;
        }
    }
}
