package org.telegram.ui.Components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.sydetix.dao.common.model.TextSizeUtils;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.AndroidUtilities;

/**
 * Five-step text size slider. levelIndex runs 0..4 and maps into levelValues, and the listener
 * receives the value, not the index.
 */
public class ScaleSeekBar extends View {

    private final String edgeLabel = "A";
    private final String maxLabel = "100%";


    private int levelIndex;

    private final int levelCount = 5;
    private final int[] levelValues = {1, 2, 3, 4, 5};//if levelCount change, please alter this
    /**
     * Field initializers run after View's constructor, so getContext() is already set. The three
     * label sizes come from levels 1, 2 and 5.
     */
    private final float smallTextSize = DensityUtils.spToPx(getContext(), TextSizeUtils.getTextSizePx(levelValues[0]));
    private final float maxLabelSize = DensityUtils.spToPx(getContext(), TextSizeUtils.getTextSizePx(levelValues[1]));
    private final float largeTextSize = DensityUtils.spToPx(getContext(), TextSizeUtils.getTextSizePx(levelValues[levelCount - 1]));

    private LevelChangeListener levelListener;

    private Paint linePaint;
    //#ffffff with an effect of drop shadow
    private Paint thumbPaint;
    private TextPaint labelPaint;

    //width of control
    private int viewWidth;
    private int viewHeight;
    //the y of lines
    private int centerY;
    //the width of a line of position between A and A, any two labels
    private int stepWidth;
    //height of the ticks on the line.
    private int tickHeight;
    //thumb's radius.
    private int thumbRadius;
    //the control's padding to A, A and its size is small
    private int horizontalPadding;

    //whether tracking a touch int or not. a int status to identify to draw a darker thumb.
    private boolean isDragging = false;

    //the x of thumb
    private int thumbX;

    public ScaleSeekBar(Context context) {
        this(context, null);
    }

    public ScaleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Starts at the second step, where the "100%" label is drawn.
        levelIndex = 1;

        isDragging = false;

        // The first and last ticks sit at this margin from each side.
        horizontalPadding = AndroidUtilities.dp(50);

        initPaints();
    }

    private void initPaints() {

        //must set off the hardware acceleration, otherwise the effect is invalid.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setClickable(false);

        labelPaint = new TextPaint();
        labelPaint.setAntiAlias(true);

        linePaint = new Paint();
        linePaint.setColor(0xff989898);
        linePaint.setStrokeWidth(AndroidUtilities.dp(1));
        linePaint.setAntiAlias(true);

        thumbPaint = new Paint();
        thumbPaint.setColor(0xffffffff);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setAntiAlias(true);
        thumbPaint.setShadowLayer(10.0f, 0.0f, 0.0f, 0xffcacaca);
    }

    @Override protected void onDraw(Canvas canvas) {
        //draw horizontal line
        canvas.drawLine(horizontalPadding, centerY, viewWidth - horizontalPadding, centerY, linePaint);
        int startX = horizontalPadding;
        int startY = centerY - tickHeight / 2;
        int endX = startX;
        int endY = centerY + tickHeight / 2;
        // Five ticks, one step apart; the count is tied to levelCount.
        for (int i = 0; i < 5; i++) {
            //draw tick
            canvas.drawLine(startX, startY, endX, endY, linePaint);
            startX += stepWidth;
            endX = startX;
        }


        // thumbX is updated only here, so touch tests use the last drawn position.
        int thumbLeft = horizontalPadding + levelIndex * stepWidth;
        thumbX = thumbLeft;
        if (isDragging) {
            //while dragging, draw a darker thumb,
            //if not touched, then draw a white thumb.
            thumbPaint.setColor(0xFFE9E9E9);
        } else {
            thumbPaint.setColor(0xFFFFFFFF);
        }
        canvas.drawCircle(thumbLeft, centerY, thumbRadius, thumbPaint);

        //draw A and A

        int y = centerY - thumbRadius * 2;
        labelPaint.setColor(0xff000000);
        labelPaint.setTextSize(smallTextSize);
        float A_width = labelPaint.measureText(edgeLabel);
        float startA = horizontalPadding - A_width / 2;
        canvas.drawText(edgeLabel, startA, y, labelPaint);

        labelPaint.setTextSize(largeTextSize);
        A_width = labelPaint.measureText(edgeLabel);
        startA = viewWidth - horizontalPadding - A_width / 2;
        canvas.drawText(edgeLabel, startA, y, labelPaint);


        //draw a gray label "100%" at the 2nd level
        labelPaint.setColor(0xff888888);
        labelPaint.setTextSize(maxLabelSize);
        float per_width = labelPaint.measureText(maxLabel);
        float startPer = horizontalPadding + stepWidth - per_width / 2;
        canvas.drawText(maxLabel, startPer, y, labelPaint);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(
                        150), MeasureSpec.EXACTLY));


        // Geometry is computed only on the first measure, and later width changes keep those
        // values. Width 1080 and padding 150 give stepWidth (1080 - 300) / 4 = 195 and thumbRadius
        // 39.
        if (viewWidth == 0) {
            viewWidth = MeasureSpec.getSize(widthMeasureSpec);
            viewHeight = AndroidUtilities.dp(150);
            centerY = viewHeight / 2 + AndroidUtilities.dp(10);
            stepWidth = (viewWidth - horizontalPadding * 2) / 4;
            thumbRadius = stepWidth / 5;
            tickHeight = AndroidUtilities.dp(10);
        }
    }

    /**
     * this is the turning point of parent control whether to intercept to touch event.
     */
    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        // Asks the parent, such as a scrolling container, not to intercept, so horizontal drags
        // reach this view.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    @Override public boolean onTouchEvent(MotionEvent ev) {
        int event = ev.getAction();
        switch (event) {
            case MotionEvent.ACTION_DOWN:
                float X = ev.getX();
                float Y = ev.getY();
                // A tap on the thumb only starts a drag; a tap on the track first jumps to the
                // nearest step.
                if (isOnThumb(X, Y)) {
                    isDragging = true;
                    invalidate();
                } else if (isOnTrack(X, Y)) {
                    //do not require that the point must be on thumb, or drag it to drop, it would not be pleasant.
                    X = ev.getX();
                    int index = indexAtX(X);
                    setLevelIndex(index);
                    isDragging = true;
                    invalidate();//refresh view, not only the text but also the state of thumb.
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    X = ev.getX();

                    // ignore the 1/4 length of the right side, the touch point should be consider in thumb's center as much as possible
                    float diff = stepWidth * 0.75f;
                    // The thumb moves only once the finger is at least three quarters of a step
                    // away, so each move event shifts at most one level. With stepWidth 200 that
                    // takes 150px.
                    if (Math.abs(X - thumbX) >= diff) {
                        int index = levelIndex;
                        boolean needReDraw = true;
                        if (X - thumbX > 0) {
                            // At either end no step is taken and nothing redraws.
                            if (index == 4) {
                                needReDraw = false;
                            }
                            ++index;
                        } else {
                            if (index == 0) {
                                needReDraw = false;
                            }
                            //touch point left move
                            --index;
                        }
                        if (needReDraw) {
                            invalidate();
                            setLevelIndex(index);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //may be the finger is not on the thumb temporary while its state is dragging.
                //maybe it is released out of the progressBar.
                if (isDragging) {
                    isDragging = false;
                    invalidate();
                }
                break;
            default:
                break;
        }
        // Always consumes the event, so MOVE and UP keep arriving after DOWN.
        return true;
    }

    private boolean isOnThumb(float X, float Y) {
        // The hit area is a square of side 2 * thumbRadius around the thumb, not a circle.
        return !(Math.abs(Y - centerY) > thumbRadius) && !(Math.abs(X - thumbX) > thumbRadius);
    }

    private boolean isOnTrack(float X, float Y) {
        return !(X < horizontalPadding || X > viewWidth - horizontalPadding)
                && !(Math.abs(Y - centerY) > thumbRadius);
    }

    /**
     * take the left side as a reference point, to caculate the distance of event's Xofsset to this point.
     */
    private int indexAtX(float X) {
        // The result rounds up once the remainder reaches half a step. With stepWidth 195 the
        // threshold is 97: an offset of 410 gives 2 with remainder 20, so the index stays 2.
        // Out-of-range results are clamped later by setLevelIndex.
        float left = X - horizontalPadding;
        //the index from 0,1,2,3,
        int index = (int) left / stepWidth;
        //the gap of index line
        int diff = (int) left % stepWidth;
        if (diff >= stepWidth / 2) {
            ++index;
        }
        return index;
    }

    /**
     * set the index of thumb's x point
     */
    private void setLevelIndex(int index) {
        // The listener fires only on a change, and the index is clamped to 0..4 before it is
        // stored.
        if (index != levelIndex) {
            if (index > 4) {
                index = 4;
            }
            if (index < 0) {
                index = 0;
            }
            levelIndex = index;
            if (levelListener != null) {
                levelListener.onLevelChanged(levelValues[levelIndex]);
            }
        }
    }

    /**
     * Values not in levelValues are ignored. This does not invalidate.
     */
    public void setTextSize(int textSize) {
        for (int i = 0; i < 5; i++) {
            if (levelValues[i] == textSize) {
                setLevelIndex(i);
                break;
            }
        }
    }

    public int getLevel() {
        return levelValues[levelIndex];
    }



    public interface LevelChangeListener {
        void onLevelChanged(int textSize);
    }

    public void setOnSeekBarChangeListener(LevelChangeListener l) {
        levelListener = l;
    }
}
