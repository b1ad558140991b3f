/*
 * Measures itself from its item views. On each draw it rebuilds the run of item views around
 * currentItem into a vertical LinearLayout, which is never attached as a child. That layout is
 * drawn shifted so the current item sits in the middle, moved further by scrollingOffset. Touches
 * go to a WheelScroller, which reports pixel deltas back through scrollingListener; doScroll turns
 * each delta into item changes plus a leftover offset, and onJustify scrolls the leftover away.
 * Changing listeners hear each new current item, and scrolling listeners hear when a scroll starts
 * and when it finishes.
 */
package org.sydetix.dao.setting.util.wheelView;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * A vertical picker wheel. The adapter's item views are laid out in an internal column that is
 * drawn shifted by the current scroll offset; the row in the middle is the current item, marked by
 * two lines. Dragging or flinging scrolls it, and it always comes to rest on a whole item. Views
 * that scroll out are kept by WheelRecycler for reuse.
 */
public class WheelView extends View {
    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int LINE_COLOR = 0xFFDDDDDD;

    /**
     * setCurrentItem stores only values inside [0, count) of the adapter.
     */
    private int currentItem;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    /**
     * Cached once a laid-out item view reports a height. A value of 0 means not known yet, and
     * getItemHeight then falls back to an estimate.
     */
    private int itemHeight;
    private boolean isCyclic;

    private WheelScroller scroller;
    private boolean isScrollingPerformed;
    /**
     * Pixels by which the items are drawn away from rest. A positive value moves them down,
     * showing earlier items.
     */
    private int scrollingOffset;

    private LinearLayout itemsLayout;
    /**
     * Adapter index of the view at the top of itemsLayout. It can be negative or past the end,
     * where empty rows are shown.
     */
    private int firstItem;
    private WheelViewAdapter viewAdapter;
    private final WheelRecycler recycler = new WheelRecycler(this);
    private final Paint linePaint = new Paint();

    private final List<OnWheelChangedListener> changingListeners = new LinkedList<>();
    private final List<WheelScrollListener> scrollingListeners = new LinkedList<>();

    /**
     * onChanged keeps the cached views and only lays out again; onInvalidated drops them, as for a
     * new data set.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateWheel(false);
        }

        @Override
        public void onInvalidated() {
            invalidateWheel(true);
        }
    };

    private final WheelScroller.ScrollListener scrollingListener = new WheelScroller.ScrollListener() {
        @Override
        public void onStart() {
            isScrollingPerformed = true;
            for (WheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(WheelView.this);
            }
        }

        @Override
        public void onScroll(int delta) {
            doScroll(delta);
            // An offset beyond one full wheel height is clamped and the scroll stopped, so a fast
            // fling cannot push the content far past what is drawn.
            int height = getHeight();
            if (scrollingOffset > height) {
                scrollingOffset = height;
                scroller.stopScrolling();
            } else if (scrollingOffset < -height) {
                scrollingOffset = -height;
                scroller.stopScrolling();
            }
        }

        @Override
        public void onStop() {
            // Listeners are told once per scroll, and the flag skips a stop with no start. The
            // offset is then reset so the wheel rests exactly on currentItem.
            if (isScrollingPerformed) {
                isScrollingPerformed = false;
                for (WheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingFinished(WheelView.this);
                }
            }
            scrollingOffset = 0;
            invalidate();
        }

        @Override
        public void onJustify() {
            // A leftover offset of more than one pixel is handed to the scroller as a further
            // scroll. One pixel or less is left for onStop to clear.
            if (Math.abs(scrollingOffset) > 1) {
                scroller.scroll(scrollingOffset, 0);
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The scroller reports back through scrollingListener, so it must exist before any touch
        // reaches onTouchEvent.
        scroller = new WheelScroller(getContext(), scrollingListener);
        linePaint.setColor(LINE_COLOR);
        // Lines are one density-independent pixel wide and never less than one pixel, for example
        // 3 px at density 3.0.
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    public void setInterpolator(Interpolator interpolator) {
        scroller.setInterpolator(interpolator);
    }

    /**
     * Takes effect at the next measure; no relayout is requested here.
     */
    public void setVisibleItems(int count) {
        visibleItems = count;
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    /**
     * The data observer moves from the old adapter to the new one, and every cached view is
     * dropped because it came from the old adapter.
     */
    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        invalidateWheel(true);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void addScrollingListener(WheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(WheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Out-of-range indexes wrap on a cyclic wheel and are ignored otherwise.
     */
    public void setCurrentItem(int index, boolean animated) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            while (index < 0) {
                index += count;
            }
            // For example, on a cyclic wheel of 10 items, -3 becomes 7 and 23 becomes 3.
            index %= count;
        }
        if (index == currentItem) {
            return;
        }
        if (animated) {
            int itemsToScroll = index - currentItem;
            if (isCyclic) {
                // Going round the other way can be shorter. With 10 items, from 1 to 8 the direct
                // move is 7, while the way round is 10 + 1 - 8 = 3, so itemsToScroll becomes -3.
                int scroll = count + Math.min(index, currentItem) - Math.max(index, currentItem);
                if (scroll < Math.abs(itemsToScroll)) {
                    itemsToScroll = itemsToScroll < 0 ? scroll : -scroll;
                }
            }
            scroll(itemsToScroll, 0);
        } else {
            // A direct jump drops any partial scroll so the new item is drawn exactly centered.
            // Listeners get both the old and the new index.
            scrollingOffset = 0;
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public boolean isCyclic() {
        return isCyclic;
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidateWheel(false);
    }

    /**
     * Lays the items out again; with clearCaches the views are dropped as well, for an adapter
     * whose items changed.
     */
    public void invalidateWheel(boolean clearCaches) {
        if (clearCaches) {
            recycler.clearAll();
            if (itemsLayout != null) {
                itemsLayout.removeAllViews();
            }
            scrollingOffset = 0;
        } else if (itemsLayout != null) {
            // Passes every current view to the recycler with an empty range to keep, so the next
            // draw rebuilds them from the adapter.
            recycler.recycleItems(itemsLayout, firstItem, new ItemRange(0, 0));
        }
        invalidate();
    }

    public void scroll(int itemsToScroll, int time) {
        // The current offset is subtracted so the scroll ends on a whole item. For example, 2
        // items of 40 px with 15 px already scrolled asks for 65 px.
        int distance = itemsToScroll * getItemHeight() - scrollingOffset;
        scroller.scroll(distance, time);
    }

    public void stopScrolling() {
        scroller.stopScrolling();
    }

    private int getItemHeight() {
        if (itemHeight != 0) {
            return itemHeight;
        }
        if (itemsLayout != null && itemsLayout.getChildAt(0) != null) {
            itemHeight = itemsLayout.getChildAt(0).getHeight();
            return itemHeight;
        }
        // Before any item is laid out, the height is estimated as the view height split over the
        // visible rows, for example 200 px / 5 = 40. This estimate is not cached, and Math.max
        // avoids dividing by zero.
        return getHeight() / Math.max(1, visibleItems);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // The items layout must hold views before it can be measured. This fills in visibleItems /
        // 2 items on each side of the current one, for example 2 above and 2 below when 5 rows are
        // visible.
        buildViewForMeasuring();
        int width = calculateLayoutWidth(widthSize, widthMode);
        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = getDesiredHeight();
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        setMeasuredDimension(width, height);
    }

    private int getDesiredHeight() {
        if (itemsLayout != null && itemsLayout.getChildAt(0) != null) {
            itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
        }
        // The height wanted is one item height per visible row, for example 5 rows of 40 px asks
        // for 200 px.
        return Math.max(itemHeight * visibleItems, getSuggestedMinimumHeight());
    }

    private int calculateLayoutWidth(int widthSize, int mode) {
        // The layout is measured twice: first without limits to learn the widest item, then at the
        // chosen width exactly so every row fills it.
        itemsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int width = itemsLayout.getMeasuredWidth();
        if (mode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            width = Math.max(width, getSuggestedMinimumWidth());
            if (mode == MeasureSpec.AT_MOST && widthSize < width) {
                width = widthSize;
            }
        }
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return width;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutItems(r - l);
    }

    private void layoutItems(int width) {
        if (itemsLayout != null) {
            itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter != null && viewAdapter.getItemsCount() > 0) {
            updateView();
            drawItems(canvas);
            drawCenterLines(canvas);
        }
    }

    private void drawItems(Canvas canvas) {
        canvas.save();
        // top is the pixel row inside itemsLayout that must land at the view's top edge for
        // currentItem to be centered. With 40 px items in a 200 px view and the current item two
        // rows below firstItem, top = 80 + (40 - 200) / 2 = 0.
        int top = (currentItem - firstItem) * getItemHeight() + (getItemHeight() - getHeight()) / 2;
        canvas.translate(0, -top + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();
    }

    private void drawCenterLines(Canvas canvas) {
        int center = getHeight() / 2;
        int half = getItemHeight() / 2;
        canvas.drawLine(0, center - half, getWidth(), center - half, linePaint);
        canvas.drawLine(0, center + half, getWidth(), center + half, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
            // Once the finger moves, the parent is asked not to take over the gesture, so a wheel
            // inside a scrolling container keeps its drags.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // A tap that started no scroll moves to the tapped row, with the distance from the center
        // rounded to whole items. Tapping 70 px below center with 40 px items gives (70 + 20) / 40
        // = 2 items down. A tap on the center row, or past the end of a non-cyclic wheel, does
        // nothing.
        if (event.getAction() == MotionEvent.ACTION_UP && !isScrollingPerformed && getItemHeight() > 0) {
            int distance = (int) event.getY() - getHeight() / 2;
            int items = (distance + (distance > 0 ? getItemHeight() / 2 : -getItemHeight() / 2)) / getItemHeight();
            if (items != 0 && isValidItemIndex(currentItem + items)) {
                scroll(items, 0);
            }
        }
        // The scroller sees every event, including the tap's up, after the check above.
        return scroller.onTouchEvent(event);
    }

    /**
     * Moves by delta pixels; whole items passed become the new current item, the rest stays as the
     * offset.
     */
    private void doScroll(int delta) {
        scrollingOffset += delta;
        int height = getItemHeight();
        if (height == 0) {
            return;
        }
        // Example with 40 px items and currentItem 5 on a non-cyclic wheel: an offset of 90 gives
        // count 2 and pos 3, and its remainder of 10 is under half an item, so fixPos is cleared.
        // An offset of 110 leaves a remainder of 30, which is more than half, so pos moves one
        // further to 2 and count becomes 3.
        int count = scrollingOffset / height;
        int pos = currentItem - count;
        int itemCount = viewAdapter.getItemsCount();
        int fixPos = scrollingOffset % height;
        if (Math.abs(fixPos) <= height / 2) {
            fixPos = 0;
        }
        if (isCyclic && itemCount > 0) {
            if (fixPos > 0) {
                pos--;
                count++;
            } else if (fixPos < 0) {
                pos++;
                count--;
            }
            while (pos < 0) {
                pos += itemCount;
            }
            pos %= itemCount;
        } else if (pos < 0) {
            count = currentItem;
            pos = 0;
        } else if (pos >= itemCount) {
            count = currentItem - itemCount + 1;
            pos = itemCount - 1;
        } else if (pos > 0 && fixPos > 0) {
            pos--;
            count++;
        } else if (pos < itemCount - 1 && fixPos < 0) {
            pos++;
            count--;
        }
        // setCurrentItem resets scrollingOffset to 0, so the offset is saved first and the whole
        // items used up are taken off it afterwards. In the example above, 110 - 3 * 40 leaves
        // -10.
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos, false);
        } else {
            invalidate();
        }
        scrollingOffset = offset - count * height;
        if (scrollingOffset > getHeight()) {
            // An offset still above the view height is folded into the range (height, 2 * height].
            // With a 200 px view, 450 becomes 250.
            scrollingOffset = scrollingOffset % getHeight() + getHeight();
        }
    }

    private ItemRange getItemsRange() {
        int first = currentItem;
        int count = 1;
        // Enough items to cover the height are taken evenly around currentItem. With 40 px items
        // in a 200 px view, count goes 1, 3, 5 and stops there, with first = currentItem - 2.
        while (count * getItemHeight() < getHeight()) {
            first--;
            count += 2;
        }
        if (scrollingOffset != 0) {
            // A partial scroll shows extra rows on one side: above for a positive offset, where
            // first also moves up, and below for a negative one, where only count grows. An offset
            // of 50 with 40 px items adds 50 / 40 + 1 = 2 rows.
            int revealed = Math.abs(scrollingOffset) / Math.max(1, getItemHeight()) + 1;
            if (scrollingOffset > 0) {
                first -= revealed;
            }
            count += revealed;
        }
        return new ItemRange(first, count);
    }

    /**
     * Keeps the laid-out views in line with the range of items now visible.
     */
    private void updateView() {
        // Width and layout are redone only when the first item or the number of views changed.
        if (rebuildItems()) {
            calculateLayoutWidth(getWidth(), MeasureSpec.EXACTLY);
            layoutItems(getWidth());
        }
    }

    private boolean rebuildItems() {
        boolean updated;
        ItemRange range = getItemsRange();
        if (itemsLayout != null) {
            int first = recycler.recycleItems(itemsLayout, firstItem, range);
            updated = firstItem != first;
            firstItem = first;
        } else {
            createItemsLayout();
            updated = true;
        }
        if (!updated) {
            updated = firstItem != range.getFirst() || itemsLayout.getChildCount() != range.getCount();
        }
        // If the views kept from before start below range.first, the missing earlier items are
        // added on top one at a time, moving firstItem up. Otherwise firstItem jumps to
        // range.first and the layout is filled downward.
        if (firstItem > range.getFirst() && firstItem <= range.getLast()) {
            for (int i = firstItem - 1; i >= range.getFirst(); i--) {
                if (!addViewItem(i, true)) {
                    break;
                }
                firstItem = i;
            }
        } else {
            firstItem = range.getFirst();
        }
        int first = firstItem;
        for (int i = itemsLayout.getChildCount(); i < range.getCount(); i++) {
            if (!addViewItem(firstItem + i, false) && itemsLayout.getChildCount() == 0) {
                first++;
            }
        }
        firstItem = first;
        return updated;
    }

    private void createItemsLayout() {
        if (itemsLayout == null) {
            itemsLayout = new LinearLayout(getContext());
            itemsLayout.setOrientation(LinearLayout.VERTICAL);
        }
    }

    private void buildViewForMeasuring() {
        if (itemsLayout != null) {
            recycler.recycleItems(itemsLayout, firstItem, new ItemRange(0, 0));
        } else {
            createItemsLayout();
        }
        int addItems = visibleItems / 2;
        // Items are inserted at position 0 from the bottom up, so the column ends in index order,
        // and firstItem ends at the topmost one added.
        for (int i = currentItem + addItems; i >= currentItem - addItems; i--) {
            if (addViewItem(i, true)) {
                firstItem = i;
            }
        }
    }

    private boolean addViewItem(int index, boolean first) {
        View view = getItemView(index);
        if (view == null) {
            return false;
        }
        if (first) {
            itemsLayout.addView(view, 0);
        } else {
            itemsLayout.addView(view);
        }
        return true;
    }

    private boolean isValidItemIndex(int index) {
        return viewAdapter != null && viewAdapter.getItemsCount() > 0
                && (isCyclic || (index >= 0 && index < viewAdapter.getItemsCount()));
    }

    /**
     * Returns null only when there is no adapter or it is empty. Indexes outside the adapter get
     * an empty row on a non-cyclic wheel and wrap on a cyclic one, so -1 in a list of 10 shows
     * item 9.
     */
    private View getItemView(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return null;
        }
        int count = viewAdapter.getItemsCount();
        if (!isValidItemIndex(index)) {
            return viewAdapter.getEmptyItem(recycler.getOutOfRangeView(), itemsLayout);
        }
        while (index < 0) {
            index += count;
        }
        index %= count;
        return viewAdapter.getItem(index, recycler.getCachedView(), itemsLayout);
    }
}
