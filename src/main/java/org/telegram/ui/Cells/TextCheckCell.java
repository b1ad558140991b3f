/*
 * Builds a settings row with a title and an optional subtitle stacked on one side and a Switch on
 * the other, mirrored for right-to-left locales. The title is read once from the layout's
 * android:text, and the subtitle stays hidden until it gets non-empty text. The switch's state is
 * only set and read through this cell's methods.
 */
package org.telegram.ui.Cells;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.ui.Components.LayoutParamsHelper;
import org.telegram.ui.Components.Switch;

/**
 * Settings row with a title (the layout's android:text), an optional line of explanation below it
 * and a switch. The row takes the taps; the screen sets the switch.
 */
public class TextCheckCell extends FrameLayout {

    private final TextView titleView;
    private final TextView subTitleView;
    private final Switch checkBox;

    public TextCheckCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        boolean rtl = LocaleController.isRTL;
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        titleView = BaseRowCell.textView(context, 16, BaseRowCell.TEXT_COLOR);
        subTitleView = BaseRowCell.textView(context, 13, BaseRowCell.GRAY_TEXT_COLOR);
        subTitleView.setVisibility(GONE);
        texts.addView(titleView, LayoutParamsHelper.createLinear(-2, -2));
        texts.addView(subTitleView, LayoutParamsHelper.createLinear(-2, -2, 0, 3, 0, 0));
        // Texts fill the width but keep a 70dp margin on the switch side, which keeps them clear
        // of the switch, and a 15dp margin on the other side. In RTL both gravity and margins are
        // swapped.
        addView(texts, LayoutParamsHelper.createFrame(-1, -2, (rtl ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL,
                rtl ? 70 : 15, 12, rtl ? 15 : 70, 12));
        checkBox = new Switch(context);
        addView(checkBox, LayoutParamsHelper.createFrame(-2, -2, (rtl ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL, 15, 0, 15, 0));
        // Keeps a one-line row at least 50dp tall. A subtitle can make it taller.
        setMinimumHeight(AndroidUtilities.dp(50));
        // One attribute is asked for, so index 0 is android:text. Without it the title stays
        // empty.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        titleView.setText(a.getText(0));
        // A TypedArray is pooled and must be recycled once it has been read.
        a.recycle();
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    /** A disabled switch shows its state greyed out. */
    public void setCheckBoxEnable(boolean enable) {
        checkBox.setEnabled(enable);
    }

    public void setSubTitle(String text) {
        subTitleView.setText(text);
        // Null or "" hides the line. GONE also drops its 3dp top margin, so a title alone stays
        // centred.
        subTitleView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void hideSubTitle() {
        // Keeps the text. Showing the view again through getSubTitleView brings the old text back.
        subTitleView.setVisibility(GONE);
    }

    public TextView getSubTitleView() {
        return subTitleView;
    }

    /** Space above the row, in pixels. */
    public void setMarginTop(int marginTop) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Params are null before the cell has a parent. They may also be of a kind without
        // margins. In both cases nothing changes.
        if (params instanceof MarginLayoutParams) {
            ((MarginLayoutParams) params).topMargin = marginTop;
            // Setting the params again makes the new margin trigger a layout.
            setLayoutParams(params);
        }
    }
}
