// Stand-in for the wallet SDK's com.velnetor.walletlib.widget.WheelView: a wheel of text items
// (Android's NumberPicker) with two lines in the line colour around the centred item.
package com.velnetor.walletlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends NumberPicker {
    private final List<Object> data = new ArrayList<>();
    private final Paint linePaint = new Paint();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    public void addData(Object item) {
        data.add(item);
        String[] labels = new String[data.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(data.get(i));
        }
        setDisplayedValues(labels);
        setMinValue(0);
        setMaxValue(labels.length - 1);
    }

    /** Whether the wheel runs round from the last item to the first. */
    public void setCircle(boolean circle) {
        setWrapSelectorWheel(circle);
    }

    public void setCenterItem(int index) {
        setValue(index);
    }

    public int getDataSize() {
        return data.size();
    }

    public int getCenterIndex() {
        return getValue();
    }

    /** null when the wheel is empty. */
    public Object getCenterItem() {
        return data.isEmpty() ? null : data.get(getValue());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float third = getHeight() / 3f;
        canvas.drawLine(0, third, getWidth(), third, linePaint);
        canvas.drawLine(0, 2 * third, getWidth(), 2 * third, linePaint);
    }
}
