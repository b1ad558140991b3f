/*
 * Lets a host hand a search key to a list that runs the search.
 */
package org.sydetix.dao.game.fragment;

public interface SearchListener {
    void search(String key);
}
