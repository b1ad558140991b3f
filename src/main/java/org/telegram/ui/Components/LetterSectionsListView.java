/*
 * Draws section headers over a ListView after its rows are drawn. The headers are views from a
 * SectionedAdapter, placed beside the first visible row of each section. The topmost section's
 * header is pinned at the top until that section's last row pushes it up. Header views are cached
 * by draw order and handed back to the adapter for reuse.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import org.telegram.messenger.LocaleController;
import org.telegram.ui.adapter.SectionedAdapter;

/**
 * List whose rows are grouped in sections; the section's header (a letter) is drawn beside the
 * first row of each section, and the header of the topmost section stays pinned while its rows
 * scroll by.
 */
public class LetterSectionsListView extends ListView {

    /**
     * Null when the adapter is not a SectionedAdapter. Headers are then not drawn.
     */
    private SectionedAdapter sectionedAdapter;
    /**
     * Indexed by draw order, not by section. It is cleared on a new adapter because the cached
     * views came from the old one.
     */
    private final ArrayList<View> headerViews = new ArrayList<>();

    public LetterSectionsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        sectionedAdapter = adapter instanceof SectionedAdapter ? (SectionedAdapter) adapter : null;
        headerViews.clear();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (sectionedAdapter == null || getChildCount() == 0) {
            return;
        }
        // The list's own header views are subtracted, so first + i is the adapter position of
        // child i.
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        int lastSection = -1;
        int drawn = 0;
        for (int i = 0; i < getChildCount(); i++) {
            int section = sectionedAdapter.getSectionForPosition(first + i);
            // One header per section: rows with no section (negative) and further rows of the last
            // section are skipped.
            if (section < 0 || section == lastSection) {
                continue;
            }
            lastSection = section;
            View header = headerView(drawn++, section);
            int top = getChildAt(i).getTop();
            if (i == 0) {
                int sectionBottom = getChildAt(i).getBottom();
                for (int j = i + 1; j < getChildCount()
                        && sectionedAdapter.getSectionForPosition(first + j) == section; j++) {
                    sectionBottom = getChildAt(j).getBottom();
                }
                // Example: with a 60px header, if the section's last visible row ends at 200, top
                // = min(0, 140) = 0 and the header is pinned. If it ends at 40, top = -20 and the
                // header slides up.
                top = Math.min(0, sectionBottom - header.getMeasuredHeight());
            }
            canvas.save();
            // In RTL the header is drawn against the right edge.
            canvas.translate(LocaleController.isRTL ? getWidth() - header.getMeasuredWidth() : 0, top);
            header.draw(canvas);
            canvas.restore();
        }
    }

    private View headerView(int index, int section) {
        // Past the cache's end the adapter gets null and makes a new view, which is then cached.
        View convertView = index < headerViews.size() ? headerViews.get(index) : null;
        View header = sectionedAdapter.getSectionHeaderView(section, convertView, this);
        if (convertView == null) {
            headerViews.add(header);
        }
        // Measured to at most the list's width with free height. It is laid out at 0,0 because it
        // is placed by translating the canvas, not as a child.
        header.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return header;
    }
}
