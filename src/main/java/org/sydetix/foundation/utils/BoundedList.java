package org.sydetix.foundation.utils;

import java.util.LinkedList;

/**
 * List that keeps at most capacity elements: adding to a full list drops the oldest one first.
 */
public class BoundedList<E> extends LinkedList<E> {
    private final int capacity;

    public BoundedList(int capacity) {
        this.capacity = capacity;
    }

    @Override
    public boolean add(E e) {
        while (size() >= capacity) {
            removeFirst();
        }
        return super.add(e);
    }
}
