package org.sydetix.dao.setting.util.wheelView;

/**
 * The item numbers [first, first + count) that a wheel keeps laid out.
 */
public class ItemRange {
    private final int first;
    private final int count;

    public ItemRange(int first, int count) {
        this.first = first;
        this.count = count;
    }

    public int getFirst() {
        return first;
    }

    public int getLast() {
        return first + count - 1;
    }

    public int getCount() {
        return count;
    }

    public boolean isInRange(int index) {
        return index >= first && index <= getLast();
    }
}
