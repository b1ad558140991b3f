/*
 * Base for views that draw a single month grid. It holds one paint per kind of day cell, the cell
 * size, the list of dates and the selected index, and it registers itself as its own click and
 * long-click listener. The constructor gives the paints built-in defaults. setup then overrides
 * their colours and sizes from the shared CalendarAttrs and sets the cell height, which also fixes
 * the text baseline. onTouchEvent records where a touch went down and clears isClickCandidate once
 * the finger drifts more than 50 px vertically, then leaves the rest to normal View handling.
 */
package org.sydetix.foundation.ui.widget.liteCalendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

public abstract class BaseMonthView extends View implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Shared attributes object; it stays null until setup is called.
     */
    CalendarAttrs delegate;
    /**
     * Distance from a cell's top edge to the text baseline that centres the day number vertically;
     * set in setItemHeight.
     */
    protected float baselineOffset;

    //普通文本
    protected Paint dayTextPaint = new Paint();
    //可点击的文本
    protected Paint clickableTextPaint = new Paint();
    //其他月文本
    protected Paint otherMonthTextPaint = new Paint();
    //标记
    protected Paint schemePaint = new Paint();

    /**
     * Fill paint for the selected cell's background. setup never changes its colour, so it keeps
     * the default red.
     */
    protected Paint selectedBgPaint = new Paint();

    protected Paint selectedTextPaint = new Paint();

    protected Paint currentDayTextPaint = new Paint();

    /**
     * Dates for the grid cells; null until assigned.
     */
    List<CalendarDate> items;
    protected int itemHeight;
    protected int itemWidth;
    float touchDownX, touchDownY;
    /**
     * True from each touch-down until a vertical drag of more than 50 px.
     */
    boolean isClickCandidate = true;
    /**
     * -1 means that no cell is selected.
     */
    int selectedIndex = -1;

    public BaseMonthView(Context context) {
        this(context, null);
    }

    public BaseMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    private void initPaints(Context context) {
        dayTextPaint.setAntiAlias(true);
        dayTextPaint.setTextAlign(Paint.Align.CENTER);
        dayTextPaint.setColor(0xff111111);
        dayTextPaint.setFakeBoldText(true);
        dayTextPaint.setTextSize(CalendarUtil.dp2px(context, 14));

        otherMonthTextPaint.setAntiAlias(true);
        otherMonthTextPaint.setTextAlign(Paint.Align.CENTER);
        otherMonthTextPaint.setColor(0xffe1e1e1);
        otherMonthTextPaint.setFakeBoldText(true);
        otherMonthTextPaint.setTextSize(CalendarUtil.dp2px(context, 14));

        clickableTextPaint.setAntiAlias(true);
        clickableTextPaint.setTextAlign(Paint.Align.CENTER);
        clickableTextPaint.setColor(Color.BLACK);
        clickableTextPaint.setFakeBoldText(true);
        clickableTextPaint.setTextSize(CalendarUtil.dp2px(context, 14));

        selectedBgPaint.setAntiAlias(true);
        selectedBgPaint.setStyle(Paint.Style.FILL);
        selectedBgPaint.setTextAlign(Paint.Align.CENTER);
        selectedBgPaint.setColor(0xffed5353);
        selectedBgPaint.setFakeBoldText(true);
        selectedBgPaint.setTextSize(CalendarUtil.dp2px(context, 14));

        selectedTextPaint.setAntiAlias(true);
        selectedTextPaint.setStyle(Paint.Style.FILL);
        selectedTextPaint.setTextAlign(Paint.Align.CENTER);
        selectedTextPaint.setColor(0xffed5353);
        selectedTextPaint.setFakeBoldText(true);
        selectedTextPaint.setTextSize(CalendarUtil.dp2px(context, 14));

        currentDayTextPaint.setAntiAlias(true);
        currentDayTextPaint.setTextAlign(Paint.Align.CENTER);
        currentDayTextPaint.setColor(Color.RED);
        currentDayTextPaint.setFakeBoldText(true);
        currentDayTextPaint.setTextSize(CalendarUtil.dp2px(context, 14));

        schemePaint.setAntiAlias(true);
        schemePaint.setStyle(Paint.Style.FILL);
        schemePaint.setStrokeWidth(2);

        // The class is abstract, so concrete subclasses must supply onClick and onLongClick for
        // these registrations.
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    /**
     * setItemHeight runs last because the baseline it computes depends on dayTextPaint's size set
     * above; calling it earlier would measure the old 14 dp font. clickableTextPaint's size is not
     * updated here, so it stays at 14 dp.
     */
    void setup(CalendarAttrs delegate) {
        this.delegate = delegate;
        currentDayTextPaint.setColor(this.delegate.getCurrentDayTextColor());
        dayTextPaint.setColor(this.delegate.getDayTextColor());
        otherMonthTextPaint.setColor(this.delegate.getOtherMonthTextColor());
        clickableTextPaint.setColor(this.delegate.getClickableTextColor());
        selectedTextPaint.setColor(this.delegate.getSelectedTextColor());

        dayTextPaint.setTextSize(this.delegate.getDayTextSize());
        otherMonthTextPaint.setTextSize(this.delegate.getDayTextSize());
        currentDayTextPaint.setTextSize(this.delegate.getDayTextSize());
        selectedBgPaint.setTextSize(this.delegate.getDayTextSize());
        selectedTextPaint.setTextSize(this.delegate.getDayTextSize());

        schemePaint.setStyle(Paint.Style.FILL);
        schemePaint.setColor(this.delegate.getSchemeColor());
        setItemHeight(this.delegate.getCalendarItemHeight());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        // With more than one pointer the event is refused without calling super, so multi-touch
        // never produces a click.
        if (event.getPointerCount() > 1) {
            return ret;
        }

        float dy;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                isClickCandidate = true;
                break;
            case MotionEvent.ACTION_UP:
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (isClickCandidate) {
                    dy = event.getY() - touchDownY;
                    // A touch down at y=100 that moves to y=160 gives dy=60, which is over 50, so
                    // the flag turns false. The if guard keeps it false until the next
                    // ACTION_DOWN.
                    isClickCandidate = !(Math.abs(dy) > 50);
                }
                break;
        }
        // The superclass runs the standard click and long-click detection that ends in onClick and
        // onLongClick.
        ret = super.onTouchEvent(event);
        return ret;
    }


    protected void updateItemSize() {

    }

    private void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
        Paint.FontMetrics metrics = dayTextPaint.getFontMetrics();
        // itemHeight/2 is integer division. With itemHeight 100, descent 5, top -20 and bottom 6
        // the offset is 50 - 5 + 13 = 58.
        baselineOffset = (itemHeight) / 2 - metrics.descent + (metrics.bottom - metrics.top) / 2;
    }

}
