/*
 * Renders a group invitation as a fixed-width text block beside a group avatar, and joins the
 * group on tap. createView fixes the text width at 40% of the screen. bindMessage uses that width
 * to ellipsize the localized invitation sentence so that it, plus a fixed suffix, fits in three
 * lines. The parsed invitation is stored for onMessageClick, which hands it, the message and the
 * dialog id to the join helper. The long-press menu offers recall, delete and multi-select, but no
 * forward.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.dialogs.actions.ActionMenu;
import org.sydetix.dao.dialogs.actions.MoneyActionHelper;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.image.module.ImageRequest;
import org.sydetix.foundation.image.module.ImageRequestFactory;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.AvatarHelper;
import org.telegram.messenger.FilePathManager;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;

public class GroupInvitationCell extends BaseChatMessageCell {
    private ImageView avatarView;
    private TextView textView;
    private SGMediaObject.GroupInvitation invitation;
    /**
     * The pixel width is set once in createView. bindMessage depends on it for the ellipsis
     * budget, so createView must run first.
     */
    private int textWidth;

    public GroupInvitationCell(Context context, boolean isChat) {
        super(context, isChat);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_chat_group_invitation, null);
        textView = view.findViewById(R.id.tv_cell_chat_group_invitation_text);
        avatarView = view.findViewById(R.id.iv_cell_chat_group_invitation_avatar);

        // For a 1080-pixel-wide screen this gives 432. Setting the min and max width to the same
        // value pins the width.
        textWidth = (int) (DensityUtils.getScreenWidth(context) * 0.40);
        textView.setMinWidth(textWidth);
        textView.setMaxWidth(textWidth);
        return view;
    }

    @Override
    public void bindMessage(int position, final LMessage data) {
        SGMediaObject.GroupInvitation invitation = (SGMediaObject.GroupInvitation) SGMediaRegistry.getInstance().parseMedia(data.mediaConstructor, data.mediaAttribute, false);
        this.invitation = invitation;
        // On a failed parse the text is cleared and the avatar reset, so a reused cell does not
        // keep the previous group's content.
        if (invitation == null) {
            textView.setText("");
            avatarView.setImageResource(R.drawable.default_group_icon);
            return;
        }

        String defaultText = String.format(LocaleController.getString("GroupInvitationTips", R.string.GroupInvitationTips), invitation.inviteFromNickName, invitation.groupTitle);

        float textSize = textView.getTextSize();
        String fixText = LocaleController.getString("GroupInvitationTips2", R.string.GroupInvitationTips2);
        // The suffix's measured width gets dp(30) of extra slack.
        float fixTextWidth = AndroidUtilities.measureTextWidth(fixText, textSize) + AndroidUtilities.dp(30);

        // Ellipsize the invitation so it fits in three lines next to the fixed suffix
        String ellipsizeText = AndroidUtilities.ellipsizeText(textWidth * 3 - fixTextWidth, defaultText, textView.getTextSize());

        // Example budget: with textWidth 432 and a suffix measuring 100 px plus 30dp (90 px at
        // density 3), the sentence may use 1296 - 190 = 1106 px before the suffix is appended.
        String groupInvitationText = ellipsizeText + fixText;
        textView.setText(groupInvitationText);

        // The avatar key yields both the cached file path and the remote URL. The loader is given
        // rounding 3 and no listener.
        String filePath = FilePathManager.getInstance().getFilePath(this.invitation.groupAvatarKey);
        String ossUrl = AvatarHelper.getInstance().getAvatarUrl(false, this.invitation.groupAvatarKey);
        ImageRequest request = ImageRequestFactory.createWithOss(filePath, "", ossUrl);
        ImageLoader.getInstance().displayModelRoundedWithListener(getContext(), request, avatarView, R.drawable.default_group_icon, 3, null);

        if (data.isOut) {
            setContentBackgroundResource(R.drawable.selector_bg_chat_out_special);
        } else {
            setContentBackgroundResource(R.drawable.selector_bg_chat_in);
        }
    }

    @Override
    public void onMessageClick(final Context context, final int position, final LMessage currentMessage) {
        // A tap does nothing until a bind has stored an invitation, and this override never calls
        // the base click handling.
        if (invitation == null) {
            return;
        }
        MoneyActionHelper.getInstance().joinGroupInvitation((BaseActivity) context, currentMessage, invitation, currentMessage.dialogId);
    }

    @Override
    public boolean buildMoreMenu(Context context, int position, final LMessage currentMessage, ActionMenu builder) {
        if (currentMessage.isOut && canShowMoreMode()) {
            if (currentMessage.sendState == 1) {
                builder.addRecall();
            }
        }

        // Delete is always offered, while multi-select needs a delivered message that is not
        // burn-after-reading.
        builder.addDelete();
        if (!currentMessage.burnAfterReadingFlag
                && (currentMessage.sendState == 1 || currentMessage.receiveState == 1)) {
            builder.addMultiple();
        }

        builder.show();
        return true;
    }
}
