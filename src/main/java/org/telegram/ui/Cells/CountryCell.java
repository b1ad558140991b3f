/*
 * Draws a fixed-height 48dp row with a country name on the start side and its dialling code on the
 * end side, plus an optional divider. All content arrives in one setData call, which also redraws
 * the row. It reuses the base row's text factory and colors but lays itself out directly on
 * FrameLayout, not through the base row.
 */
package org.telegram.ui.Cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.ui.Components.LayoutParamsHelper;

/**
 * Country row: the name on one side and the dialling code on the other.
 */
public class CountryCell extends FrameLayout {

    private final TextView nameView;
    private final TextView codeView;
    /**
     * Each cell owns its own paint, unlike the single static paint in the base row.
     */
    private final Paint dividerPaint = new Paint();
    private boolean needDivider;

    public CountryCell(Context context) {
        super(context);
        // Needed so FrameLayout calls onDraw and the divider appears.
        setWillNotDraw(false);
        dividerPaint.setColor(0xffe5e5e5);
        boolean rtl = LocaleController.isRTL;
        nameView = BaseRowCell.textView(context, 16, BaseRowCell.TEXT_COLOR);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        // The name fills the width but leaves 70dp on the code's side, so a long name ellipsizes
        // before reaching the code.
        addView(nameView, LayoutParamsHelper.createFrame(-1, -2, (rtl ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL,
                rtl ? 70 : 0, 0, rtl ? 0 : 70, 0));
        codeView = BaseRowCell.textView(context, 16, BaseRowCell.GRAY_TEXT_COLOR);
        // No margins here, so the code sits right at the row's edge unless the cell has padding.
        addView(codeView, LayoutParamsHelper.createFrame(-2, -2, (rtl ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL));
    }

    public void setData(String name, String code, boolean divider) {
        nameView.setText(name);
        codeView.setText(code);
        needDivider = divider;
        // Redraws so a change of the divider flag takes effect at once.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is always 48dp; the width spec is kept as given.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(48), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            float y = getMeasuredHeight() - 1;
            // The line spans the padded width; with no padding it runs edge to edge.
            canvas.drawLine(getPaddingLeft(), y, getMeasuredWidth() - getPaddingRight(), y, dividerPaint);
        }
    }
}
