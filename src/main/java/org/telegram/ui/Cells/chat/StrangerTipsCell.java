/*
 * Shows a tip for a chat with a stranger: the other user's avatar plus "block" and "add" areas
 * whose taps are reported through StrangerNotificationCallback. createView builds the layout and
 * wires both areas to one listener. bindMessage only refreshes the avatar for the message's
 * destination user, so createView must run first.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.sydetix.R;
import org.sydetix.business.account.DialogManager;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.AvatarLoader;
import org.telegram.sgnet.SGLocalModels.MediaInfo;
import org.telegram.ui.Components.LayoutParamsHelper;

public class StrangerTipsCell extends NotificationBaseCellImpl {
    private ImageView avatarView;
    /**
     * May be null, in which case taps are ignored; it is read at tap time, so it can be set after
     * createView.
     */
    private StrangerNotificationCallback callback;

    public interface StrangerNotificationCallback {
        // true when "block" was tapped, false when "add" was tapped
        void onStrangerAction(boolean block);
    }

    public StrangerTipsCell(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        FrameLayout layout = new FrameLayout(context);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.cell_chat_stranger_tips_notification, null);
        // The frame fills the width and wraps the height; the tip text inside is then held between
        // half and 70% of screen width.
        layout.addView(rootView, LayoutParamsHelper.createFrame(-1, -2.0f));
        ((TextView) rootView.findViewById(R.id.tv_cell_chat_stranger_tips_text)).setMaxWidth((int) (DensityUtils.getScreenWidth(context) * 0.7f));
        ((TextView) rootView.findViewById(R.id.tv_cell_chat_stranger_tips_text)).setMinWidth((int) (DensityUtils.getScreenWidth(context) * 0.5f));
        final View layoutBlock = rootView.findViewById(R.id.layout_cell_chat_stranger_tips_block);
        final View layoutAdd = rootView.findViewById(R.id.layout_cell_chat_stranger_tips_add);
        this.avatarView = (ImageView) rootView.findViewById(R.id.iv_cell_chat_stranger_avatar);
        // One listener serves both areas and tells them apart by comparing the clicked view with
        // the captured references.
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StrangerTipsCell.this.callback != null) {
                    if (layoutBlock == v) {
                        StrangerTipsCell.this.callback.onStrangerAction(true);
                    } else if (layoutAdd == v) {
                        StrangerTipsCell.this.callback.onStrangerAction(false);
                    }
                }
            }
        };
        layoutBlock.setOnClickListener(clickListener);
        layoutAdd.setOnClickListener(clickListener);
        return layout;
    }

    @Override
    public void bindMessage(int position, LMessage message) {
        // Looks up the user by message.destUin. An unknown user gets the default icon, and a known
        // one has its small avatar loaded with the same default passed along.
        MediaInfo user = DialogManager.getInstance().getUser(message.destUin);
        if (user != null) {
            AvatarLoader.loadAvatar(this.avatarView, user.smallAvatarUrl, R.drawable.default_user_icon);
        } else {
            this.avatarView.setImageResource(R.drawable.default_user_icon);
        }
    }

    public void setOnStrangerNotificationCallback(StrangerNotificationCallback callback) {
        this.callback = callback;
    }
}
