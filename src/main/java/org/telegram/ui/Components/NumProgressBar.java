/*
 * Draws a horizontal pill-shaped progress bar with a gradient fill and the progress value as text.
 * The constructor reads styled attributes and builds the paints, and onLayout caches the size.
 * onDraw repaints the background, fill and label from those fields. setBarCurrentProgress redraws
 * at once, while setBarMaxProgress only takes effect at the next draw.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import org.sydetix.R;

public class NumProgressBar extends View {

  private Paint fillPaint;

  /**
   * The gradient runs from the left edge to the end of the filled part, and as a shader it takes
   * the place of progressColor for the fill.
   */
  private int[] gradientColors = new int[]{Color.parseColor("#029deb"), Color.parseColor("#4bc2f3")};

  private RectF progressRect = new RectF(0f, 0f, 0f, 0f);

  private float maxProgress;
  private float progress;
  private int backgroundColor;
  private int progressColor;
  private int textColor;
  private float textSize;
  private Paint textPaint;
  private int textMode;
  private final static int TEXT_MODE_DEFAULT = 0;
  private String text;

  private int viewWidth, viewHeight;

  /**
   * Smallest x for the label, 3 dp, so the text is never drawn against the left edge.
   */
  private int minTextX;

  public NumProgressBar(Context context) {
    this(context, null);
  }

  public NumProgressBar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public NumProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    TypedArray typedArray = context.getTheme()
        .obtainStyledAttributes(attrs, R.styleable.NumProgressBar, defStyleAttr, 0);

    // Attributes are read by indexes 0 to 7 of the styleable array, so these indexes depend on the
    // order in which its attributes are declared.
    maxProgress = typedArray.getFloat(0, 100);
    progress = typedArray.getFloat(1, 0);

    backgroundColor = typedArray.getColor(2, Color.GRAY);
    progressColor = typedArray.getColor(3, Color.BLUE);

    textColor = typedArray.getColor(4, Color.WHITE);
    textSize = typedArray.getDimension(5, spToPx(12));

    textMode = typedArray.getInt(7, TEXT_MODE_DEFAULT);
    text = typedArray.getString(6);

    typedArray.recycle();

    initPaints();

    // dpToPx adds 0.5 before the cast so the pixel value rounds to the nearest integer.
    minTextX = (int) dpToPx(3);
  }

  private void initPaints() {
    fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    textPaint.setColor(textColor);
    textPaint.setTextSize(textSize);
  }

  @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    viewWidth = getWidth();
    viewHeight = getHeight();
  }

  @Override protected void onDraw(Canvas canvas) {

    setProgressRect(0, 0, viewWidth, viewHeight);
    fillPaint.setColor(backgroundColor);

    // A corner radius of half the height turns the rectangle into a pill.
    canvas.drawRoundRect(progressRect, viewHeight / 2f, viewHeight / 2f, fillPaint);

    // The ratio is capped at 1 so the fill never passes the track; for example, 150 of 100 fills
    // the full width.
    float bar = progress / maxProgress;
    if (bar > 1) {
      bar = 1;
    }

    float rWidth = viewWidth * bar;

    setProgressRect(0, 0, rWidth, viewHeight);

    fillPaint.setColor(progressColor);
    LinearGradient linearGradient = new LinearGradient(0, 0, viewWidth * bar, viewHeight, gradientColors, null,
            Shader.TileMode.CLAMP);
    fillPaint.setShader(linearGradient);

    // A pill needs a width of at least its height, so a narrower fill is drawn as a circle of
    // diameter rWidth. For example, height 20 and rWidth 10 give radius 5 centered at x 5.
    if (rWidth < viewHeight) {
      canvas.drawCircle(rWidth / 2,viewHeight / 2f,rWidth / 2,fillPaint);
    } else {
      canvas.drawRoundRect(progressRect, viewHeight / 2f, viewHeight / 2f, fillPaint);
    }


    // The shader is cleared because the same paint draws the plain background at the start of the
    // next frame.
    fillPaint.setShader(null);

    // The label is rebuilt each frame from the truncated progress, so 42.7 draws as 42 and any
    // text attribute is replaced.
    text = (int) progress + "";

    if (textMode == TEXT_MODE_DEFAULT && !TextUtils.isEmpty(text)) {

      int x;
      if (rWidth < viewHeight) {
        x = (int) (rWidth / 2);
      } else {
        // The label is centered inside the filled part; for a fill narrower than the height, it
        // starts at the fill's center instead.
        x = (int) ((rWidth - textPaint.measureText(text)) / 2);
      }
      // Subtracting half of descent plus ascent centers the glyphs vertically in the view.
      int y = (int) (getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2);

      if (x < minTextX) {
        x = minTextX;
      }
      canvas.drawText(text, x, y, textPaint);
    }
  }

  private void setProgressRect(float left, float top, float right, float bottom) {
    progressRect.left = left;
    progressRect.top = top;
    progressRect.right = right;
    progressRect.bottom = bottom;
  }

  public void setBarCurrentProgress(float barCurrentProgress) {
    this.progress = barCurrentProgress;
    invalidate();
  }

  public void setBarMaxProgress(int barMaxProgress) {
    this.maxProgress = barMaxProgress;
  }

  public float dpToPx(float dp) {
    float scale = getResources().getDisplayMetrics().density;
    return (dp * scale + 0.5f);
  }

  public float spToPx(float sp) {
    float scale = getResources().getDisplayMetrics().scaledDensity;
    return (sp * scale);
  }
}
