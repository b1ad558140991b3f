package org.sydetix.foundation.ui.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * For a list inside a ScrollView: the list is measured to its full height and does not scroll
 * itself, so the page scrolls as one.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
