package org.sydetix.dao.setting.util.wheelView;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps views taken out of a wheel's layout so they can be reused. Views whose item number lies
 * outside the adapter's range on a non-cyclic wheel go to a separate list. Both lists are created
 * lazily on the first add.
 */
public class WheelRecycler {

    // Cached items
    private List<View> recycledItems;

    // Cached items outside the adapter's range
    private List<View> outOfRangeItems;

    // Wheel container that is using the recycler
    private WheelView wheel;

    public WheelRecycler(WheelView wheel) {
        this.wheel = wheel;
    }

    /**
     * Recycles items from specified layout.
     * There are saved only items not included to specified range.
     * All the cached items are removed from original layout.
     *
     * @param layout      the layout containing items to be cached
     * @param firstItem   the number of first item in layout
     * @param range       the range of item numbers to keep in the layout
     * @return the number of first item
     */
    public int recycleItems(LinearLayout layout, int firstItem, ItemRange range) {
        int index = firstItem;
        // i only advances when a child is kept, because removeViewAt shifts the next child into
        // slot i. index advances on every pass.
        for (int i = 0; i < layout.getChildCount();) {
            if (!range.isInRange(index)) {
                View view = layout.getChildAt(i);
                recycleView(view, index);
                layout.removeViewAt(i);
                // Only removals at slot 0 move the first item number. Once a child is kept, i is
                // above 0, so later removals leave it unchanged. E.g. firstItem 3 with range
                // starting at 5: items 3 and 4 are removed from slot 0, and 5 is returned.
                if (i == 0) { // first item
                    firstItem++;
                }
            } else {
                i++; // go to next item
            }
            index++;
        }
        return firstItem;
    }

    /**
     * Gets the view from recycled ones if exist.
     *
     * @return the cached view or <code>null</code>
     */
    public View getCachedView() {
        // Returns null when nothing has been cached yet.
        return pollFirstView(recycledItems);
    }

    /**
     * Gets the view from the out-of-range items if exist.
     *
     * @return the cached view or <code>null</code>
     */
    public View getOutOfRangeView() {
        return pollFirstView(outOfRangeItems);
    }

    /**
     * Clear all the cached items from both lists.
     */
    public void clearAll() {
        // Either list may still be null if nothing was ever cached into it.
        if (recycledItems != null) {
            recycledItems.clear();
        }
        if (outOfRangeItems != null) {
            outOfRangeItems.clear();
        }
    }

    /**
     * Adds new view to appropriate cache.
     *
     * @param view     the view to be cached
     * @param cache    the list that should be used for caching
     * @return the cache list
     */
    private List<View> addToCache(View view, List<View> cache) {
        // A new list may be created here, so callers must store the returned list.
        if (cache == null) {
            cache = new LinkedList<>();
        }

        cache.add(view);
        return cache;
    }

    /**
     * Adds view to cache list that is used by whole wheel.
     * Item numbers are used to determine where to add to cache: if view
     * is out of items range, then it will be added to list of out-of-range items.
     *
     * @param view       the view to be cached
     * @param itemNumber the item number used to determine cache list
     */
    private void recycleView(View view, int itemNumber) {
        int count = wheel.getViewAdapter().getItemsCount();

        // The separate out-of-range cache is used only on a non-cyclic wheel. On a cyclic wheel
        // every number is wrapped into 0..count-1 instead.
        if ((itemNumber < 0 || itemNumber >= count) && !wheel.isCyclic()) {
            outOfRangeItems = addToCache(view, outOfRangeItems); // out of range item
        } else {
            // mod arithmetic applied to support negative values
            while (itemNumber < 0) {
                itemNumber += count;
            }
            itemNumber %= count;
            recycledItems = addToCache(view, recycledItems);
        }
    }

    /**
     * Gets first view from the specified list.
     *
     * @param cache    the list containing cached view
     * @return the appropriate view or <code>null</code> if list is empty
     */
    private View pollFirstView(List<View> cache) {
        // Takes the oldest cached view first. The list itself stays in place for later adds.
        View view = null;
        if (cache != null && cache.size() > 0) {
            view = cache.get(0);
            cache.remove(0);
        }
        return view;
    }
}
