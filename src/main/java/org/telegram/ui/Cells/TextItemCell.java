/*
 * Draws a settings-style row from an inflated layout with an optional icon, a title with optional
 * subtitle, a value text or value icon, a count label and a trailing arrow. The XML constructor
 * reads thirteen styled attributes after initView has built the views. Callers can later refill
 * the row with setData or the individual setters. Padding set on the cell is redirected to the
 * inner content view, and draw adds a bottom divider line when the divider is enabled.
 */
package org.telegram.ui.Cells;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.sydetix.R;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.ui.Components.LayoutParamsHelper;

public class TextItemCell extends LinearLayout {

    /**
     * Shared by every cell; 1px wide and light grey, set once in the static block.
     */
    private static Paint dividerPaint = new Paint();


    static {
        dividerPaint.setColor(0xFFD9D9D9);
        dividerPaint.setStrokeWidth(1);
    }

    private ImageView iconView;
    private TextView titleView;
    private TextView subTitleView;
    private ImageView arrowView;
    private ImageView valueIconView;
    private TextView valueView;
    private TextView numsView;

    private View contentView;

    private boolean dividerEnabled = false;

    public TextItemCell(Context context) {
        super(context);
        initView(context);
    }

    public TextItemCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

        // Getter indices below are positions in this array, 0 to 12 in the order written.
        TypedArray ta = context.obtainStyledAttributes(attrs,
                new int[]{R.attr.TextItemCell_icon, R.attr.TextItemCell_icon_width, R.attr.TextItemCell_icon_height,
                        R.attr.TextItemCell_title, R.attr.TextItemCell_title_textsize, R.attr.TextItemCell_titleColor,
                        R.attr.TextItemCell_subtitle, R.attr.TextItemCell_valuetext, R.attr.TextItemCell_valueicon,
                        R.attr.TextItemCell_valueicon_width, R.attr.TextItemCell_valueicon_height,
                        R.attr.TextItemCell_arrow, R.attr.TextItemCell_dividerenable});

        int iconId = ta.getResourceId(0, -1);
        if (iconId != -1) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(iconId);
        }

        int iconWidth = ta.getDimensionPixelOffset(1, -1);
        int iconHeight = ta.getDimensionPixelOffset(2, -1);
        // Size is only overridden when both width and height are given; one alone is ignored.
        if (iconWidth != -1 && iconHeight != -1) {
            LinearLayout.LayoutParams llp = (LayoutParams) iconView.getLayoutParams();
            llp.width = iconWidth;
            llp.height = iconHeight;
            iconView.setLayoutParams(llp);
        }


        String title = ta.getString(3);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        // Unlike the other attributes, title size and colour always apply, falling back to the
        // cell_title_textsize dimension and to black.
        float titleTextSize = ta.getDimension(4, getResources().getDimensionPixelOffset(R.dimen.cell_title_textsize));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);

        int titleColor = ta.getColor(5, getResources().getColor(R.color.BLACK));
        titleView.setTextColor(titleColor);

        String subTitle = ta.getString(6);
        if (!TextUtils.isEmpty(subTitle)) {
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setText(subTitle);
        }

        String valuetext = ta.getString(7);
        if (!TextUtils.isEmpty(valuetext)) {
            valueView.setVisibility(View.VISIBLE);
            valueView.setText(valuetext);
        }

        int valueiconId = ta.getResourceId(8, -1);
        if (valueiconId != -1) {
            valueIconView.setVisibility(View.VISIBLE);
            valueIconView.setImageResource(valueiconId);
        }

        int valueiconWidth = ta.getDimensionPixelOffset(9, -1);
        int valueiconHeight = ta.getDimensionPixelOffset(10, -1);
        if (valueiconWidth != -1 && valueiconHeight != -1) {
            LinearLayout.LayoutParams llp = (LayoutParams) valueIconView.getLayoutParams();
            llp.width = valueiconWidth;
            llp.height = valueiconHeight;
            valueIconView.setLayoutParams(llp);
        }

        // The arrow shows unless the attribute sets it to false.
        boolean arrowEnable = ta.getBoolean(11, true);
        if (arrowEnable) {
            arrowView.setVisibility(View.VISIBLE);
        } else {
            arrowView.setVisibility(View.GONE);
        }

        dividerEnabled = ta.getBoolean(12, false);
        ta.recycle();
    }

    private void initView(Context context) {
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.VERTICAL);

        // Inflated against this layout without attaching, then added with explicit full-width,
        // wrap-height params.
        contentView = LayoutInflater.from(context).inflate(R.layout.widget_text_item_cell, this, false);
        iconView = (ImageView) contentView.findViewById(R.id.iv_textitemcell_icon);
        arrowView = (ImageView) contentView.findViewById(R.id.iv_textitemcell_arrow);
        valueIconView = (ImageView) contentView.findViewById(R.id.iv_textitemcell_value);
        titleView = (TextView) contentView.findViewById(R.id.tv_textitemcell_title);
        subTitleView = (TextView) contentView.findViewById(R.id.tv_textitemcell_subtitle);
        valueView = (TextView) contentView.findViewById(R.id.tv_textitemcell_value);
        numsView = (TextView)contentView.findViewById(R.id.contacts_nums);

        addView(contentView, LayoutParamsHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // setClickable lets the selector background react to presses.
        setBackgroundResource(R.drawable.list_selector_white);
        setClickable(true);

        // Goes through the overridden setPadding below, so the 17dp horizontal padding lands on
        // contentView, not on the cell itself.
        setPadding(DensityUtils.dp2px(context, 17), 0, DensityUtils.dp2px(context, 17), 0);
    }

    public void setHeight(int height) {
        // Changes the inner content view's height, not the cell's own params.
        LinearLayout.LayoutParams llp = (LayoutParams) contentView.getLayoutParams();
        llp.height = height;
        contentView.setLayoutParams(llp);
    }

    public void setPadding(int padding) {
        setPadding(padding, padding, padding, padding);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Padding never reaches the cell itself; before initView has assigned contentView, the
        // call does nothing.
        if (null != contentView) {
            contentView.setPadding(left, top, right, bottom);
        }
    }

    /**
     * Clears the row first through resetViews, which hides the value icon and empties all texts,
     * then sets title and value and shows the value. The will-not-draw flag follows the divider
     * setting so that draw runs when a divider is requested.
     */
    public void setData(String title, String value, boolean needArrow, boolean needDivider) {
        resetViews();
        titleView.setText(title);
        valueView.setText(value);
        valueView.setVisibility(View.VISIBLE);
        arrowView.setVisibility(needArrow ? View.VISIBLE : View.GONE);
        dividerEnabled = needDivider;
        setWillNotDraw(!needDivider);
    }

    public void setArrowEnable(boolean enabled) {
        if (enabled) {
            arrowView.setVisibility(View.VISIBLE);
        } else {
            arrowView.setVisibility(View.GONE);
        }
    }

    public void setNumsRemind(int nums){
        // Zero or negative counts hide the label; counts above 99 show "99+", e.g. 150 gives "99+"
        // and 7 gives "7".
        if (nums > 0){
            String numsText = String.valueOf(nums);
            if (nums > 99){
                numsText = "99+";
            }
            numsView.setText(numsText);
            numsView.setVisibility(View.VISIBLE);
        }else{
            numsView.setVisibility(View.GONE);
        }
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    /**
     * Size is in sp here, while the XML title size is applied in pixels.
     */
    public void setTitleTextSize(int size) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setSubTitleTextSize(int size) {
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * Also makes the subtitle visible, which hideSubTitle reverses.
     */
    public void setSubTitleText(String text){
        subTitleView.setVisibility(View.VISIBLE);
        subTitleView.setText(text);
    }

    public void setTitleText(String text){
        titleView.setText(text);
    }

    public void setSeperatorEnable(boolean enable) {
        this.dividerEnabled = enable;
        setWillNotDraw(!enable);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (dividerEnabled) {
            int iniL = DensityUtils.dp2px(getContext(), getResources().getInteger(R.integer.seperate_left_padding));
            canvas.drawLine(iniL, getHeight() - 1, getWidth() - getPaddingRight(), getHeight() - 1, dividerPaint);
        }
    }

    public ImageView getValueIcon() {
        return valueIconView;
    }

    public void setTextValueTextColor(int color) {
        if (valueView != null) {
            valueView.setTextColor(color);
        }
    }

    /**
     * Also makes the value visible, undoing hideValue or an unset value attribute.
     */
    public void setTextValueText(CharSequence text) {
        if (valueView != null) {
            valueView.setVisibility(VISIBLE);
            valueView.setText(text);
        }
    }

    /**
     * Leaves the icon, arrow, count label and the visibility of subtitle and value unchanged; only
     * the value icon is hidden.
     */
    private void resetViews() {
        valueIconView.setVisibility(GONE);
        valueView.setText("");
        subTitleView.setText("");
        titleView.setText("");
    }

    public String getValue() {
        // Returns the trimmed text of the value view, so " 12 " gives "12".
        return valueView == null ? "" : valueView.getText().toString().trim();
    }

    public ImageView getIvIcon() {
        return iconView;
    }

    public TextView getTvSubTitle() {
        return subTitleView;
    }

    public void hideValue() {
        valueView.setVisibility(View.GONE);
    }

    public void hideSubTitle() {
        subTitleView.setVisibility(GONE);
    }

}
