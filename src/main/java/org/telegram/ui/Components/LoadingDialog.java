/*
 * Builds a dialog whose content is a rounded, mostly opaque black box holding a ProgressBar above
 * a text line. onCreate clears the window's background and dim so only the box shows. setText can
 * change or hide the line at any time after construction.
 */
package org.telegram.ui.Components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.telegram.messenger.AndroidUtilities;

/**
 * A small dark box with a spinner and an optional line of text, shown while something loads.
 */
public class LoadingDialog extends Dialog {

    private final TextView textView;

    public LoadingDialog(Context context, String text) {
        super(context);
        // A window feature must be requested before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = AndroidUtilities.dp(20);
        layout.setPadding(padding, padding, padding, padding);
        // A box at least 120dp wide keeps its size when the text is hidden.
        layout.setMinimumWidth(AndroidUtilities.dp(120));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xcc000000);
        background.setCornerRadius(AndroidUtilities.dp(8));
        layout.setBackground(background);
        // The spinner is 40dp square.
        layout.addView(new ProgressBar(context), LayoutParamsHelper.createLinear(40, 40));
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        textView.setGravity(Gravity.CENTER);
        // Text longer than 200dp wraps onto more lines, so the box grows down, not wide.
        textView.setMaxWidth(AndroidUtilities.dp(200));
        layout.addView(textView, LayoutParamsHelper.createLinear(-2, -2, 0, 10, 0, 0));
        setContentView(layout);
        // Null or empty text hides the line and its 10dp top margin, leaving only the spinner.
        setText(text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the rounded corners show. A dim amount of 0
            // leaves the screen behind undimmed.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0f);
        }
    }

    public void setText(String text) {
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
