/*
 * An edit field that draws a fixed number of cells and shows a filled dot for each entered
 * character instead of the text itself. onTextChanged keeps filledCount equal to the trimmed text
 * length and invalidates the view. onDraw draws either a bordered box divided into cells or a dash
 * in each empty slot, then a dot in each filled slot.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.EditText;

import org.sydetix.R;

public class PasswordInputView extends EditText {

  private Paint paint;

  private int passwordLength = 6;
  /**
   * This default and strokeWidth's are in dp; the constructor converts them to pixels.
   */
  private float dotRadius = 8;

  private int filledCount;

  private float strokeWidth = 3;

  private boolean borderMode = false;
  private int boxColor = 0xffffffff;
  public PasswordInputView(Context context, AttributeSet attrs) {
    super(context, attrs);

    paint = new Paint(Paint.ANTI_ALIAS_FLAG);


    DisplayMetrics dm = getResources().getDisplayMetrics();
    // The defaults are converted from dp to pixels and truncated to whole pixels; any attribute
    // set in XML then overrides them.
    dotRadius =
        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dotRadius, dm);
    strokeWidth =
            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidth, dm);


    TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PasswordInputView, 0, 0);

    passwordLength = ta.getInt(2, passwordLength);
    dotRadius = ta.getDimension(1, dotRadius);
    borderMode = ta.getBoolean(3, false);
    strokeWidth = ta.getDimension(0, strokeWidth);
    boxColor = ta.getColor(4, boxColor);

    ta.recycle();

    paint.setAntiAlias(true);
    paint.setStrokeWidth(strokeWidth);
    paint.setStyle(Paint.Style.FILL);

    // Removes the edit field's own background so that only the custom drawing shows.
    setBackground(null);
  }

  /**
   * super.onDraw is never called, so the typed characters are not rendered; only the cells and
   * dots are.
   */
  @Override protected void onDraw(Canvas canvas) {

    int width = getWidth();
    int height = getHeight();

    // Both lines use integer division. With width 600 and length 6, each cell is 100 wide and half
    // is 50, so slot j is centered at 100*j + 50.
    float cy = getPaddingTop() + (height - getPaddingTop()) / 2;
    float half = width / passwordLength / 2;

    if (borderMode) {
      // 绘制最下层背景
      applyPaintColor(true);

      // A gray outer rectangle, then a boxColor rectangle inset by strokeWidth, leaves a border
      // strokeWidth wide.
      RectF rectFBg =
          new RectF(0, getPaddingTop(), width, height);
      canvas.drawRoundRect(rectFBg, 0, 0, paint);

      paint.setColor(boxColor);
      RectF rectF =
              new RectF(rectFBg.left + strokeWidth, rectFBg.top + strokeWidth, rectFBg.right - strokeWidth, rectFBg.bottom - strokeWidth);
      canvas.drawRoundRect(rectF, 0, 0, paint);


      paint.setColor(Color.parseColor("#dfdfdd"));
      // Separators fall between cells, so a length of 6 draws five lines.
      for (int j = 1; j < passwordLength; j++) {
        float cx = (width * j) / passwordLength;
        canvas.drawLine(cx, rectF.top, cx, rectF.bottom, paint);
      }
      // Restores the text color so the dots drawn below use it.
      applyPaintColor(false);
    } else {
      applyPaintColor(false);
      // Each empty slot from filledCount on gets a dash 2*dotRadius long at the vertical center.
      for (int j = filledCount; j < passwordLength; j++) {
        float cx = (width * j) / passwordLength + half;
        canvas.drawLine(cx - dotRadius, cy, cx + dotRadius, cy, paint);
      }
    }

    // 绘制已输入文字
    for (int i = 0; i < filledCount; ++i) {
      float cx = (width * i) / passwordLength + half;
      canvas.drawCircle(cx, cy, dotRadius, paint);
    }
  }

  private void applyPaintColor(boolean isBorderType) {
    if (isBorderType) {
      paint.setColor(Color.parseColor("#8d8d8d"));
    } else {
      paint.setColor(getCurrentTextColor());
    }
  }

  @Override protected void onTextChanged(CharSequence text, int start, int lengthBefore,
      int lengthAfter) {
    super.onTextChanged(text, start, lengthBefore, lengthAfter);
    // Leading and trailing spaces are not counted as entered characters.
    filledCount = text.toString().trim().length();
    invalidate();
  }

  public int getPasswordLength() {
    return passwordLength;
  }
}
