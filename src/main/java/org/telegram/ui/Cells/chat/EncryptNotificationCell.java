/*
 * Builds a centered notice bubble with a fire icon, an underlined "Open" link and a hint text, and
 * passes taps on the link to a registered BurnStateListener. createView builds the whole view
 * once. bindMessage does nothing, so the notice looks the same for every message it is bound to.
 * The listener is set through setOnSwitchBurnState and read at tap time, so it may be set before
 * or after the view is created.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.sydetix.R;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.ui.Components.LayoutParamsHelper;

public class EncryptNotificationCell extends NotificationBaseCellImpl {
    /**
     * Value handed to the listener on each tap of the link; nothing in this class assigns it after
     * its initial false.
     */
    private boolean burnAfterReading = false;
    private TextView openView;
    /**
     * May stay null, in which case taps on the link are ignored.
     */
    private BurnStateListener switchListener;

    public interface BurnStateListener {
        void onBurnStateChanged(boolean burnAfterReading);
    }

    public EncryptNotificationCell(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        FrameLayout topLayout = new FrameLayout(context);
        LinearLayout contentLayout = new LinearLayout(context);
        // The bubble wraps its content and is centered horizontally inside the frame, with a
        // margin of 5 above and below.
        topLayout.addView(contentLayout, LayoutParamsHelper.createFrame(-2, -2.0f, Gravity.CENTER_HORIZONTAL, 0.0f, 5.0f, 0.0f, 5.0f));
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        contentLayout.setBackgroundResource(R.drawable.bg_encrypt_notification_cell);
        int paddingLR = AndroidUtilities.dp(10.0f);
        int paddingTB = AndroidUtilities.dp(5.0f);
        contentLayout.setPadding(paddingLR, paddingTB, paddingLR, paddingTB);
        ImageView fireIcon = new ImageView(context);
        fireIcon.setImageResource(R.drawable.icon_chat_fire_pressed);
        // The icon is 11 by 13, with a gap of 5 to its right that separates it from the link.
        contentLayout.addView(fireIcon, LayoutParamsHelper.createLinear(11, 13, 0.0f, 0.0f, 5.0f, 0.0f));
        this.openView = new TextView(context);
        // The size is in sp, so the text follows the user's font scale.
        this.openView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        this.openView.setTextColor(-16744731);
        // The underline flag is added to the existing paint flags, keeping anti-aliasing.
        this.openView.getPaint().setFlags(this.openView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        this.openView.setText(LocaleController.getString("Open", R.string.Open));
        contentLayout.addView(this.openView, LayoutParamsHelper.createLinear(-2, -2));
        TextView desc = new TextView(getContext());
        desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        desc.setTextColor(getResources().getColor(R.color.notification_yellow_textcolor));
        // Caps the hint at 70% of screen width so long text wraps instead of pushing the bubble
        // past the screen edge; a 1080 px wide screen gives 756.
        desc.setMaxWidth((int) (DensityUtils.getScreenWidth(context) * 0.7f));
        desc.setText(LocaleController.getString("BurnAfterReadToggleTips", R.string.BurnAfterReadToggleTips));
        // A left margin of 2 keeps the hint from touching the link.
        contentLayout.addView(desc, LayoutParamsHelper.createLinear(-2, -2, 2.0f, 0.0f, 0.0f, 0.0f));
        this.openView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after createView still takes
                // effect.
                if (EncryptNotificationCell.this.switchListener != null) {
                    EncryptNotificationCell.this.switchListener.onBurnStateChanged(EncryptNotificationCell.this.burnAfterReading);
                }
            }
        });
        return topLayout;
    }

    @Override
    public void bindMessage(int position, LMessage message) {
    }

    public void setOnSwitchBurnState(BurnStateListener listener) {
        this.switchListener = listener;
    }
}
