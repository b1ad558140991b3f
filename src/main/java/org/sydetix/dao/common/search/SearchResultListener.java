/*
 * Lets a search screen clear a result section, fill it, and route clicks.
 */
package org.sydetix.dao.common.search;

import java.util.ArrayList;

public interface SearchResultListener {
    void reset();

    void setResults(ArrayList<SearchItem> items);

    void setCallback(OnContactClickListener callback);
}
