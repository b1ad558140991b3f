// Stand-in for SuperSLiM's com.tonicartos.superslim.GridSLM: the id of a section laid out as a grid,
// and the layout params that carry its column count.
package com.tonicartos.superslim;

import android.view.ViewGroup;

public final class GridSLM {
    public static final int ID = LayoutManager.SECTION_MANAGER_GRID;

    public static class LayoutParams extends LayoutManager.LayoutParams {
        int numColumns = 1;

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public static LayoutParams from(ViewGroup.LayoutParams source) {
            return new LayoutParams(source);
        }

        public void setNumColumns(int numColumns) {
            this.numColumns = numColumns;
        }
    }
}
