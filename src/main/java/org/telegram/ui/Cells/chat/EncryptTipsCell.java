package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.sydetix.R;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.ui.Components.LayoutParamsHelper;

/**
 * Encryption notice built entirely in code. The text does not depend on the message.
 */
public class EncryptTipsCell extends NotificationBaseCellImpl {
    public EncryptTipsCell(Context context) {
        super(context);
    }

    /**
     * Ignores the time text it is given.
     */
    @Override
    public void setTimeText(String date) {
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        final FrameLayout frameLayout =new FrameLayout(context);
        final LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundResource(R.drawable.bg_notification_encrypt);
        int horizontalPadding = AndroidUtilities.dp(10 );
        int verticalPadding = AndroidUtilities.dp(5);
        // Padding is 10 dp left and right and 5 dp top and bottom inside the background.
        layout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_text_secret, 0,0,0);
        layout.addView(textView,LayoutParamsHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tipsView = new TextView(getContext());
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tipsView.setTextColor(Color.BLACK);
        tipsView.setGravity(Gravity.CENTER_HORIZONTAL);
        // Each line is half its natural height plus dp10 pixels.
        tipsView.setLineSpacing(getResources().getDimensionPixelSize(R.dimen.dp10),
                0.5f);
        // Caps the text at 60% of the screen width, for example 1080 px gives 648 px.
        tipsView.setMaxWidth((int) (DensityUtils.getScreenWidth(context) * 0.6f));
        tipsView.setText(LocaleController.getString("EncryptTips", R.string.EncryptTips));
        layout.addView(tipsView, LayoutParamsHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 3f, 0f, 0f, 0f));

        frameLayout.addView(layout,LayoutParamsHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, 5f, 0, 0));
        return frameLayout;
    }

    /**
     * Static content, so there is nothing to bind.
     */
    @Override
    public void bindMessage(int position, LMessage message) {
    }
}
