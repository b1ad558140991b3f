/*
 * A notice banner for a chat with a stranger: it shows that user's avatar and two actions, block
 * and add, both reported through one callback as a boolean. The width of the tip text is set
 * between half and 70 percent of the screen width when the view is built. setData loads the
 * avatar. setOnStrangerNotificationCallback registers the listener, and taps made before one is
 * set are ignored.
 */
package org.sydetix.dao.dialogs.view.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.sydetix.R;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.AvatarLoader;
import org.telegram.ui.Components.LayoutParamsHelper;

public class StrangerTipsView extends LinearLayout {

    private ImageView avatarView;
    private StrangerActionCallback callback;

    public StrangerTipsView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        View v = LayoutInflater.from(getContext()).inflate(R.layout.cell_chat_stranger_tips_notification, null);
        addView(v, LayoutParamsHelper.createLinear(-1, -2.0F));
        TextView tvTips = (TextView) v.findViewById(R.id.tv_cell_chat_stranger_tips_text);
        // Example: a screen width of 1080 gives a maximum of 756 and a minimum of 540; the int
        // cast truncates any fraction.
        tvTips.setMaxWidth((int) (DensityUtils.getScreenWidth(context) * 0.7F));
        tvTips.setMinWidth((int) (DensityUtils.getScreenWidth(context) * 0.5F));
        final View layoutBlock = v.findViewById(R.id.layout_cell_chat_stranger_tips_block);
        final View layoutAdd = v.findViewById(R.id.layout_cell_chat_stranger_tips_add);
        avatarView = (ImageView) v.findViewById(R.id.iv_cell_chat_stranger_avatar);

        // One listener serves both layouts and tells them apart by reference: the block layout
        // reports true, the add layout false, and any other view reports nothing.
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    if (layoutBlock == view) {
                        callback.onStrangerAction(true);
                    } else if (layoutAdd == view) {
                        callback.onStrangerAction(false);
                    }

                }
            }
        };

        layoutBlock.setOnClickListener(listener);
        layoutAdd.setOnClickListener(listener);
    }

    public void setData(String avatarKey) {
       // Passes the key and default_user_icon as the fallback drawable to AvatarLoader, which
       // fills avatarView.
       AvatarLoader.loadAvatar(avatarView,avatarKey,R.drawable.default_user_icon);
    }

    public void setOnStrangerNotificationCallback(StrangerActionCallback callback) {
        this.callback = callback;
    }

    public interface StrangerActionCallback {
        /**
         * 处理陌生人消息提示事件
         *
         * @param isBlock 屏蔽事件，或添加好友事件
         */
        void onStrangerAction(boolean isBlock);
    }
}
