/*
 * Draws a barcode scanner overlay: a mask dimming everything outside the camera's frame rectangle,
 * a framed scan window with corner marks, a moving scan-line bitmap, a tappable status text and
 * the candidate points the decoder reports. Points arrive through addPossibleResultPoint into a
 * list shared, under its own lock, with onDraw, which swaps it out on each draw so one batch is
 * drawn large and the previous batch faintly. While networkConnected is true, onDraw schedules its
 * own redraw of the frame area every 50 ms, which animates the scan line. Touches are matched
 * against the text's padded area, which only drawing sets, and nothing is drawn until
 * setCameraManager supplies a manager whose frame rectangles are non-null.
 */
package org.telegram.messenger.zxing.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.sydetix.R;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.zxing.camera.CameraManager;

public final class ViewfinderView extends View {
    /**
     * Alpha for the current batch of points and for the result bitmap; the previous batch uses 80.
     */
    private static final int CURRENT_POINT_OPACITY = 160;
    /**
     * When the pending list grows past this, addPossibleResultPoint trims it to the newest half.
     */
    private static final int MAX_RESULT_POINTS = 20;
    /**
     * Circle radius in pixels for current points (previous ones use half); it also pads the
     * invalidation rect and sets the scan light height to 30.
     */
    private static final int POINT_SIZE = 6;
    private CameraManager cameraManager;
    private final Paint paint;
    private Bitmap resultBitmap;
    private final int maskColor;
    private final int resultColor;
    private final int statusTextColor;
    private final int resultPointColor;
    private List<ResultPoint> possibleResultPoints;
    private List<ResultPoint> lastPossibleResultPoints;
    private Bitmap scanLightBitmap;
    /**
     * Top of the scan light in canvas pixels; 0 means not started, so drawScanLine restarts it at
     * the frame top.
     */
    private int scanLineY;
    private final int scanStep = 5;
    private boolean networkConnected = true;
    /**
     * Padded hit box for the status text, rewritten by drawStatusText on each draw; until then it
     * is the empty rect at the origin.
     */
    private Rect touchArea = new Rect();
    /**
     * Together with movedOutside, tracks one gesture: whether it began inside the hit box and
     * whether any move left it; both are cleared after UP or CANCEL.
     */
    private boolean touchDownInside;
    private boolean movedOutside;
    private OnTextClickListener onTextClickListener;

    /**
     * Redraws only on a change; since onDraw stops scheduling redraws while disconnected,
     * switching back to true restarts the animation.
     */
    public void setNetWorkConnect(boolean netWorkConnect) {
        if (this.networkConnected != netWorkConnect) {
            this.networkConnected = netWorkConnect;
            invalidate();
        }
    }

    public interface OnTextClickListener {
        void onTextClicked();
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG. This single paint is shared by every draw step, so each
        // step sets its own color, alpha, style or size before use.
        this.paint = new Paint(1);
        Resources resources = this.getResources();
        this.maskColor = resources.getColor(R.color.zxing_viewfinder_mask);
        this.resultColor = resources.getColor(R.color.zxing_result_view);
        this.resultPointColor = resources.getColor(R.color.zxing_possible_result_points);
        this.statusTextColor = resources.getColor(R.color.zxing_status_text);
        // Pending points from the decoder; onDraw replaces this list rather than clearing it.
        this.possibleResultPoints = new ArrayList(5);
        this.lastPossibleResultPoints = null;
        this.scanLightBitmap = BitmapFactory.decodeResource(resources, R.drawable.zxing_scan_light);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        if (this.cameraManager != null) {
            Rect frame = this.cameraManager.getFrameRect();
            Rect previewFrame = this.cameraManager.getPreviewFrameRect();
            // Without both rectangles there is nothing to place the frame or scale points against,
            // so the view draws nothing.
            if (frame != null && previewFrame != null) {
                int width = canvas.getWidth();
                int height = canvas.getHeight();
                // The mask switches to resultColor while a result bitmap is shown.
                this.paint.setColor(this.resultBitmap != null ? this.resultColor : this.maskColor);
                // Four bands cover the area outside the frame; the +1 on the right and bottom
                // leaves the frame's last pixel column and row unmasked.
                canvas.drawRect(0.0F, 0.0F, (float) width, (float) frame.top, this.paint);
                canvas.drawRect(0.0F, (float) frame.top, (float) frame.left, (float) (frame.bottom + 1), this.paint);
                canvas.drawRect((float) (frame.right + 1), (float) frame.top, (float) width, (float) (frame.bottom + 1), this.paint);
                canvas.drawRect(0.0F, (float) (frame.bottom + 1), (float) width, (float) height, this.paint);
                // With a result bitmap, the live overlay is replaced by that bitmap stretched into
                // the frame, semi-transparent.
                if (this.resultBitmap != null) {
                    this.paint.setAlpha(CURRENT_POINT_OPACITY);
                    canvas.drawBitmap(this.resultBitmap, null, frame, this.paint);
                } else {
                    this.drawViewfinderFrame(canvas, frame);
                    this.drawStatusText(canvas, frame, width);
                    if (this.networkConnected) {
                        this.drawScanLine(canvas, frame);
                    } else {
                        // Resetting to 0 makes the scan line start again at the frame top when the
                        // connection returns.
                        this.scanLineY = 0;
                    }

                    // Point coordinates are in preview space; e.g. a frame 600 px wide over a 300
                    // px wide preview gives scaleX 2, so a point at x=100 is drawn at
                    // frame.left+200.
                    float scaleX = (float) frame.width() / (float) previewFrame.width();
                    float scaleY = (float) frame.height() / (float) previewFrame.height();
                    List<ResultPoint> currentPossible = this.possibleResultPoints;
                    List<ResultPoint> currentLast = this.lastPossibleResultPoints;
                    int frameLeft = frame.left;
                    int frameTop = frame.top;
                    // Points reported during this draw go into the fresh list, and the list just
                    // drawn becomes the faint batch for the next draw. When nothing new arrived,
                    // the previous batch is dropped, so any point is drawn in at most two draws.
                    if (currentPossible.isEmpty()) {
                        this.lastPossibleResultPoints = null;
                    } else {
                        this.possibleResultPoints = new ArrayList(5);
                        this.lastPossibleResultPoints = currentPossible;
                        this.paint.setAlpha(CURRENT_POINT_OPACITY);
                        this.paint.setColor(this.resultPointColor);
                        // The same lock addPossibleResultPoint takes, so a point added between the
                        // swap and this loop cannot disturb the iteration.
                        synchronized (currentPossible) {
                            Iterator resultPoint = currentPossible.iterator();

                            while (resultPoint.hasNext()) {
                                ResultPoint point = (ResultPoint) resultPoint.next();
                                canvas.drawCircle((float) ((int) (point.getX() * scaleX) + frameLeft), (float) ((int) (point.getY() * scaleY) + frameTop), POINT_SIZE, this.paint);
                            }
                        }
                    }

                    if (currentLast != null) {
                        this.paint.setAlpha(80);
                        this.paint.setColor(this.resultPointColor);
                        synchronized (currentLast) {
                            // Integer division: 6/2 gives radius 3 for the previous batch.
                            float radius = (float) (POINT_SIZE / 2);

                            ResultPoint point;
                            for (Iterator iterator = currentLast.iterator(); iterator.hasNext(); canvas.drawCircle((float) ((int) (point.getX() * scaleX) + frameLeft), (float) ((int) (point.getY() * scaleY) + frameTop), radius, this.paint)) {
                                point = (ResultPoint) iterator.next();
                            }
                        }
                    }

                    if (this.networkConnected) {
                        // Only the frame plus a POINT_SIZE margin is redrawn, about every 50 ms;
                        // this self-scheduling is what animates the scan line and refreshes the
                        // points.
                        this.postInvalidateDelayed(50L, frame.left - POINT_SIZE, frame.top - POINT_SIZE, frame.right + POINT_SIZE, frame.bottom + POINT_SIZE);
                    }

                }
            }
        }
    }

    private void drawViewfinderFrame(Canvas canvas, Rect frame) {
        // The outline uses a 2 dp stroke, which in STROKE style is centered on the frame edges.
        int strokeWidth = AndroidUtilities.dp(2.0F);
        this.paint.setColor(0xFFFFFFFF);
        this.paint.setStrokeWidth(strokeWidth);
        this.paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(frame, this.paint);
        this.paint.setColor(0xFF007EE5);
        this.paint.setStyle(Paint.Style.FILL);
        // Each corner gets two filled bars, one vertical and one horizontal, as thick as the
        // stroke and 45 px long, centered on the frame edge by sw; e.g. with a 4 px stroke, sw is
        // 2 and the top-left vertical bar spans left-2..left+2 across and top-2..top+45 down. The
        // paint is left in FILL style, which the mask bands on the next draw rely on.
        int width = strokeWidth;
        int length = 45;
        int sw = width / 2;
        canvas.drawRect((float) (frame.left - sw), (float) (frame.top - sw), (float) (frame.left + sw), (float) (frame.top + length), this.paint);
        canvas.drawRect((float) (frame.left - sw), (float) (frame.top - sw), (float) (frame.left + length), (float) (frame.top + sw), this.paint);

        canvas.drawRect((float) (frame.right - sw), (float) (frame.top - sw), (float) (frame.right + sw), (float) (frame.top + length), this.paint);
        canvas.drawRect((float) (frame.right - length), (float) (frame.top - sw), (float) (frame.right + sw), (float) (frame.top + sw), this.paint);

        canvas.drawRect((float) (frame.left - sw), (float) (frame.bottom - length), (float) (frame.left + sw), (float) (frame.bottom + sw), this.paint);
        canvas.drawRect((float) (frame.left - sw), (float) (frame.bottom - sw), (float) (frame.left + length), (float) (frame.bottom + sw), this.paint);

        canvas.drawRect((float) (frame.right - sw), (float) (frame.bottom - length), (float) (frame.right + sw), (float) (frame.bottom + sw), this.paint);
        canvas.drawRect((float) (frame.right - length), (float) (frame.bottom - sw), (float) (frame.right + sw), (float) (frame.bottom + sw), this.paint);
    }

    private void drawStatusText(Canvas canvas, Rect frame, int width) {
        // The text is centered horizontally, with its baseline dp(30) below the frame bottom.
        String statusText = this.getResources().getString(R.string.MyQrCode);
        int statusTextSize = AndroidUtilities.dp(14.0F);
        int statusTextMarginTop = AndroidUtilities.dp(30.0F);
        this.paint.setColor(this.statusTextColor);
        this.paint.setTextSize(statusTextSize);
        int textWidth = (int) this.paint.measureText(statusText);
        canvas.drawText(statusText, (width - textWidth) / 2, frame.bottom + statusTextMarginTop, this.paint);
        // getTextBounds writes into touchArea only to read the text height; the lines after
        // overwrite all four edges.
        this.paint.getTextBounds(statusText, 0, statusText.length(), this.touchArea);
        int textHeight = touchArea.height();
        // The clickable area around the status text is padded beyond the text bounds
        int touchTopOffset = 60;
        int touchBottomOffset = 30;
        // touchBottomOffset pads each side horizontally by 30 px; vertically the box spans from 60
        // px above the baseline down to one text height below it.
        this.touchArea.left = (width - textWidth) / 2 - touchBottomOffset;
        this.touchArea.right = (width + textWidth) / 2 + touchBottomOffset;
        this.touchArea.top = frame.bottom + statusTextMarginTop - touchTopOffset;
        this.touchArea.bottom = frame.bottom + statusTextMarginTop + textHeight;
    }

    private void drawScanLine(Canvas canvas, Rect frame) {
        if (this.scanLineY == 0) {
            this.scanLineY = frame.top;
        }

        // Moves 5 px per draw and wraps to frame.top+5 once it reaches 30 px above the frame
        // bottom, keeping the 30 px tall light inside the frame; e.g. for top 100 and bottom 500
        // it runs 105, 110, ... 465, then at 470 jumps back to 105.
        this.scanLineY += this.scanStep;
        if (this.scanLineY >= frame.bottom - POINT_SIZE * 5) {
            this.scanLineY = frame.top + this.scanStep;
        }

        int lineheight = POINT_SIZE * 5;
        Rect sccanLightRect = new Rect(frame.left, this.scanLineY, frame.right, this.scanLineY + lineheight);
        // The light bitmap is stretched to the full frame width.
        canvas.drawBitmap(this.scanLightBitmap, null, sccanLightRect, this.paint);
    }

    public void clearResultBitmap() {
        // The field is cleared before recycling so the view no longer holds the recycled bitmap;
        // the redraw returns to the live overlay.
        Bitmap resultBitmap = this.resultBitmap;
        this.resultBitmap = null;
        if (resultBitmap != null) {
            resultBitmap.recycle();
        }

        this.invalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {
        // Reads the field once and locks that list, the same lock onDraw takes, so adding and
        // trimming never overlap its drawing loop.
        List<ResultPoint> points = this.possibleResultPoints;
        synchronized (points) {
            points.add(point);
            int size = points.size();
            // On the 21st point, 21-10 = 11 oldest entries are removed, leaving the newest 10.
            if (size > MAX_RESULT_POINTS) {
                points.subList(0, size - MAX_RESULT_POINTS / 2).clear();
            }

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A click needs DOWN inside the hit box, no MOVE outside it, and UP inside it, with a
        // listener set.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.touchDownInside = isTouchInside(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (!movedOutside) {
                    // Sticky: once a move leaves the box, returning inside does not undo it until
                    // the state is reset.
                    this.movedOutside = isTouchInside(event.getX(), event.getY()) == false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                resetTouchState();
                break;
            case MotionEvent.ACTION_UP:
                if (isTouchInside(event.getX(), event.getY())
                        && touchDownInside && !movedOutside
                        && onTextClickListener != null) {
                    onTextClickListener.onTextClicked();
                }
                resetTouchState();
                break;
        }
        // Returning true for every action claims the whole gesture, so MOVE and UP keep arriving
        // even when DOWN was outside the text.
        return true;
    }

    public void setOnTextClick(OnTextClickListener onTextClick) {
        this.onTextClickListener = onTextClick;
    }

    private boolean isTouchInside(float x, float y) {
        // Bounds are inclusive on all four edges.
        return this.touchArea.left <= x && x <= this.touchArea.right
                && this.touchArea.top <= y && y <= this.touchArea.bottom;
    }

    private void resetTouchState() {
        this.touchDownInside = false;
        this.movedOutside = false;
    }
}
