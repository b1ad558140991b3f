/*
 * Sizes itself to exactly 54dp wide and to a settable height that defaults to 48dp, ignoring the
 * parent's specs, and shows one centred letter filling that box.
 */
package org.telegram.ui.Cells;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.ui.Components.LayoutParamsHelper;

/**
 * The letter of a list section, drawn beside the section's first row.
 */
public class LetterHeaderCell extends FrameLayout {

    private final TextView letterView;
    /**
     * Default height; setCellHeight replaces it so the header can match the height of the rows it
     * sits beside.
     */
    private int cellHeight = AndroidUtilities.dp(48);

    public LetterHeaderCell(Context context) {
        super(context);
        letterView = new TextView(context);
        letterView.setTextSize(22);
        letterView.setTextColor(0xff4a90e2);
        letterView.setGravity(Gravity.CENTER);
        addView(letterView, LayoutParamsHelper.createFrame(-1, -1));
    }

    public void setCellHeight(int height) {
        cellHeight = height;
        // Height is applied only in onMeasure, so a new layout pass is required.
        requestLayout();
    }

    public void setLetter(String letter) {
        letterView.setText(letter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both parent specs are ignored: width is fixed at 54dp and height is cellHeight, in
        // pixels.
        super.onMeasure(MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(54), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
    }
}
