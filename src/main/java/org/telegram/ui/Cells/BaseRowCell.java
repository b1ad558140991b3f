/*
 * Builds the shared list row that the other cells extend: an avatar at the start, a vertical
 * title/subtitle stack, a right-hand value and an optional bottom divider, all mirrored when the
 * locale is right-to-left. Subclasses only fill the package-visible views, call setSubtitle, which
 * also shows or hides the subtitle, and call setNeedDivider. Height is always forced to 64dp,
 * whatever the parent asks.
 */
package org.telegram.ui.Cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.ui.Components.LayoutParamsHelper;

/**
 * A list row: avatar on the left, a title with a line below it, an optional value on the right
 * and a divider under the row that starts at the text.
 */
class BaseRowCell extends FrameLayout {

    static final int TEXT_COLOR = 0xff222222;
    static final int GRAY_TEXT_COLOR = 0xff999999;
    /**
     * One paint shared by every row, so its color is set once in the static block rather than per
     * instance.
     */
    private static final Paint dividerPaint = new Paint();

    static {
        dividerPaint.setColor(0xffe5e5e5);
    }

    final ImageView avatarView;
    final TextView titleView;
    final TextView subtitleView;
    final TextView valueView;
    private boolean needDivider;

    BaseRowCell(Context context) {
        super(context);
        // FrameLayout skips onDraw by default; without this the divider would never be drawn.
        setWillNotDraw(false);
        boolean rtl = LocaleController.isRTL;
        avatarView = new ImageView(context);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(avatarView, LayoutParamsHelper.createFrame(40, 40, (rtl ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL, 15, 0, 15, 0));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        titleView = textView(context, 16, TEXT_COLOR);
        subtitleView = textView(context, 13, GRAY_TEXT_COLOR);
        subtitleView.setVisibility(GONE);
        texts.addView(titleView, LayoutParamsHelper.createLinear(-2, -2));
        texts.addView(subtitleView, LayoutParamsHelper.createLinear(-2, -2, 0, 3, 0, 0));
        // The 70dp start margin clears the avatar (15 + 40 + 15 = 70), and the 100dp end margin
        // keeps long titles from running under the value view.
        addView(texts, LayoutParamsHelper.createFrame(-1, -2, (rtl ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL,
                rtl ? 100 : 70, 0, rtl ? 70 : 100, 0));

        valueView = textView(context, 15, TEXT_COLOR);
        // Text inside the value view hugs the outer edge, on the left in RTL and on the right
        // otherwise.
        valueView.setGravity(rtl ? Gravity.LEFT : Gravity.RIGHT);
        addView(valueView, LayoutParamsHelper.createFrame(-2, -2, (rtl ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL, 15, 0, 15, 0));
    }

    static TextView textView(Context context, int sizeSp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(sizeSp);
        view.setTextColor(color);
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        return view;
    }

    void setSubtitle(CharSequence text) {
        subtitleView.setText(text);
        // Null or empty text hides the subtitle, so the title sits centred alone instead of above
        // a blank line.
        subtitleView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    void setNeedDivider(boolean needDivider) {
        this.needDivider = needDivider;
        // The divider comes from onDraw, so the row must be redrawn for a change to show.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is fixed at 64dp whatever the parent's height spec; the width spec is passed
        // through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(64), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (needDivider) {
            // Same 70dp as the text's start margin, so the line begins under the text and not
            // under the avatar.
            int inset = AndroidUtilities.dp(70);
            // One pixel above the bottom so the line falls inside the view's bounds.
            float y = getMeasuredHeight() - 1;
            if (LocaleController.isRTL) {
                canvas.drawLine(0, y, getMeasuredWidth() - inset, y, dividerPaint);
            } else {
                canvas.drawLine(inset, y, getMeasuredWidth(), y, dividerPaint);
            }
        }
    }
}
