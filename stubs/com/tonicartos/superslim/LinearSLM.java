// Stand-in for SuperSLiM's com.tonicartos.superslim.LinearSLM: the id of a section laid out as a
// single column.
package com.tonicartos.superslim;

public final class LinearSLM {
    public static final int ID = LayoutManager.SECTION_MANAGER_LINEAR;
}
