/*
 * Extends the base row with an add button and a spinner, placed at the same end as the value text,
 * and binds one contact into them per call to bind. The state number picks one of three looks:
 * button, spinner, or an optional "added" label. A tap on the button reports the position stored
 * by the last bind to the listener stored with it.
 */
package org.telegram.ui.Cells;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.sydetix.R;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.ui.Components.LayoutParamsHelper;

/**
 * Contact row with an add button. Contact states: 1 not a friend yet (the button shows),
 * -1 add request running (a spinner shows), others (5) already friends ("added", unless added
 * contacts are hidden).
 */
public class ContactCell extends BaseRowCell {

    public interface ContactCellListener {
        void addContact(int position);
    }

    private final TextView addButton;
    private final ProgressBar progressBar;
    private int position;
    private ContactCellListener listener;

    public ContactCell(Context context) {
        super(context);
        int gravity = (LocaleController.isRTL ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL;
        addButton = textView(context, 14, 0xffffffff);
        addButton.setBackgroundColor(0xff4a90e2);
        addButton.setGravity(Gravity.CENTER);
        addButton.setText(LocaleController.getString("Add", R.string.Add));
        // Reads position and listener when the tap happens, so a recycled cell reports its latest
        // binding; a tap before any bind, or with a null listener, does nothing.
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.addContact(position);
                }
            }
        });
        addView(addButton, LayoutParamsHelper.createFrame(60, 28, gravity, 15, 0, 15, 0));
        progressBar = new ProgressBar(context);
        // The wider margin roughly centres the 24dp spinner on the button's spot: the button spans
        // 15 to 75dp from the edge (centre 45), the spinner 30 to 54dp (centre 42).
        addView(progressBar, LayoutParamsHelper.createFrame(24, 24, gravity, 30, 0, 30, 0));
    }

    public void bind(int position, String name, String subTitle, String avatarKey, int state, int vipLevel,
                     boolean hideAdded, ContactCellListener listener) {
        this.position = position;
        this.listener = listener;
        // A positive level adds a suffix after two spaces, e.g. "Ann" with level 2 shows "Ann
        // V2"; zero or negative shows the name alone.
        titleView.setText(vipLevel > 0 ? name + "  V" + vipLevel : name);
        setSubtitle(subTitle);
        AvatarLoader.loadAvatar(avatarView, avatarKey, R.drawable.default_user_icon);
        addButton.setVisibility(state == 1 ? VISIBLE : GONE);
        progressBar.setVisibility(state == -1 ? VISIBLE : GONE);
        // Every state other than 1 and -1 counts as already added; hideAdded blanks the label in
        // that case as well.
        if (state != 1 && state != -1 && !hideAdded) {
            valueView.setText(LocaleController.getString("isAdded", R.string.isAdded));
        } else {
            // Explicitly cleared so a reused cell does not keep an earlier contact's "added"
            // label.
            valueView.setText("");
        }
    }
}
