/*
 * Shows a short centred notice in a chat list cell. createView builds a padded, small-text
 * TextView whose width is capped at 80% of the screen and keeps a reference to it. bindMessage
 * must come after createView and sets that view to the SendFailTipsPrivate text or to empty,
 * depending on destUin.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.sydetix.R;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.ui.Components.LayoutParamsHelper;

public class TextNotificationCell extends NotificationBaseCellImpl {

    private TextView contentText;

    public TextNotificationCell(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context, ViewGroup parentView) {
        FrameLayout view = new FrameLayout(context);
        contentText = new TextView(context);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        contentText.setBackgroundResource(R.drawable.bg_notification_cell);
        contentText.setTextColor(getResources().getColor(R.color.notification_blue_textcolor));
        int padY = AndroidUtilities.dp(5);
        int padX = AndroidUtilities.dp(10);
        contentText.setPadding(padX, padY, padX, padY);
        // The width cap makes long text wrap; for example, a 1080-pixel-wide screen gives a
        // maximum of 864 pixels.
        contentText.setMaxWidth((int) (DensityUtils.getScreenWidth(context) * 0.8));
        view.addView(contentText, LayoutParamsHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                .LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0, 5, 0, 5));
        return view;
    }

    @Override
    public void bindMessage(int position, LMessage model) {
        // Starting from an empty string means a reused cell never keeps earlier text when the
        // condition fails. For example, a destUin of 10000000000 leaves the padded background with
        // no text.
        String text = "";
        // only destinations below 10000000000 get the private-chat tip
        if (model.destUin < 10000000000L) {
            text = LocaleController.getString("SendFailTipsPrivate", R.string.SendFailTipsPrivate);
        }
        contentText.setText(text);
    }
}
