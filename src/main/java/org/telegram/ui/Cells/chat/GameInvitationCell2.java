/*
 * Renders a game invitation card and opens a join screen when it is tapped. bindMessage parses the
 * media into the invitation field and returns early if parsing fails. Otherwise it loads the main
 * picture either from an encrypted stored image or from an icon URL. It fills the title and
 * description with invite-specific text, falling back to the game's own text, and shows the game's
 * small icon and name. onMessageClick forwards the stored invitation, the dialog id and the send
 * time to the join activity, and buildMoreMenu limits forwarding and collecting to two hours after
 * sending.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.sydetix.R;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.dialogs.actions.ActionMenu;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.image.module.ImageRequest;
import org.sydetix.foundation.image.module.ImageRequestFactory;
import org.telegram.messenger.AvatarHelper;
import org.telegram.messenger.FilePathManager;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;

public class GameInvitationCell2 extends BaseChatMessageCell {
    private ImageView imageView;
    private TextView titleView;
    private TextView descView;
    private TextView smallNameView;
    private ImageView smallIconView;

    private SGMediaObject.GameInvitation invitation;

    public GameInvitationCell2(Context context, boolean isChat) {
        super(context, isChat);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_chat_game_invitation, null);
        imageView = view.findViewById(R.id.image_invitation_icon);
        titleView = view.findViewById(R.id.text_invitation_title);
        descView = view.findViewById(R.id.text_invitation_desc);
        smallNameView = view.findViewById(R.id.text_invitation_smallname);
        smallIconView = view.findViewById(R.id.image_invitation_smallicon);
        return view;
    }

    @Override
    public void bindMessage(int position, LMessage data) {
        this.invitation = (SGMediaObject.GameInvitation) SGMediaRegistry.getInstance().parseMedia(data.mediaConstructor, data.mediaAttribute, false);
        if (invitation == null) {
            return;
        }

        // The local path and remote URL are both derived from originalImageKey up front, but they
        // are used only when that key is non-empty.
        String localPath = FilePathManager.getInstance().getFilePath(data.dialogId, 0, invitation.originalImageKey);
        String ossUrl = AvatarHelper.getInstance().getAvatarUrl(false, invitation.originalImageKey);

        if (!TextUtils.isEmpty(invitation.originalImageKey)) {
            // With a key, the request carries the local path, the decryption key and the remote
            // URL. The final 5 is the rounding value passed to the loader.
            ImageRequest request = ImageRequestFactory.createWithOss(localPath, invitation.encryptKey, ossUrl);
            ImageLoader.getInstance().displayModelRounded(imageView.getContext(), request, imageView, R.drawable.icon_default, 5);
        } else {
            // Without a key, inviteIconUrl is preferred and iconUrl is the fallback.
            String url = TextUtils.isEmpty(this.invitation.inviteIconUrl) ? this.invitation.iconUrl : this.invitation.inviteIconUrl;
            ImageLoader.getInstance().displayRounded(imageView.getContext(), url, imageView, R.drawable.icon_default, 5);
        }

        // The invite-specific title wins, with gameName as the fallback; the view is hidden only
        // if both are empty. The description below follows the same pattern.
        String title = TextUtils.isEmpty(invitation.inviteTitle) ? invitation.gameName : invitation.inviteTitle;
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        String desc = TextUtils.isEmpty(invitation.inviteDesc) ? invitation.gameDescription : invitation.inviteDesc;
        if (!TextUtils.isEmpty(desc)) {
            descView.setText(desc);
            descView.setVisibility(View.VISIBLE);
        } else {
            descView.setVisibility(View.GONE);
        }

        // The small icon always uses iconUrl with rounding 2, whichever source the main picture
        // used.
        ImageLoader.getInstance().displayRounded(smallIconView.getContext(), invitation.iconUrl, smallIconView, R.drawable.icon_default, 2);
        smallNameView.setText(invitation.gameName);

        if (data.isOut) {
            setContentBackgroundResource(R.drawable.selector_bg_chat_out_special);
        } else {
            setContentBackgroundResource(R.drawable.selector_bg_chat_in);
        }
    }

    @Override
    public void onMessageClick(final Context context, final int position, final LMessage currentMessage) {
        super.onMessageClick(context, position, currentMessage);

        Intent intent = new AppIntent("org.sydetix.dao.game.GameJoinPartyActivity");
        intent.putExtra("dialogId", currentMessage.dialogId);
        intent.putExtra("gameInvitation", invitation);
        // The send time goes along with the invitation so the join screen receives it.
        intent.putExtra("messageSendTime", currentMessage.msgSendTime);
        context.startActivity(intent);
    }

    @Override
    public boolean buildMoreMenu(Context context, int position, final LMessage currentMessage, ActionMenu builder) {
        // Recall is added first in this menu and still requires an outgoing message,
        // canShowMoreMode(), and sendState 1.
        if (currentMessage.isOut && canShowMoreMode()) {
            if (currentMessage.sendState == 1) {
                builder.addRecall();
            }
        }
        if (!currentMessage.burnAfterReadingFlag
                && (currentMessage.sendState == 1 || currentMessage.receiveState == 1)) {
            // 2 * 60 * 60 * 1000 = 7,200,000 ms, which is two hours. A message sent 90 minutes ago
            // (5,400,000 ms) still offers forward and collect, but one sent three hours ago does
            // not.
            if (System.currentTimeMillis() - currentMessage.msgSendTime < 2 * 60 * 60 * 1000) {
                builder.addForward();
                builder.addCollection(null);
            }
        }

        // Delete is always offered, and multi-select follows the same delivered, non-burn
        // condition used above.
        builder.addDelete();
        if (!currentMessage.burnAfterReadingFlag
                && (currentMessage.sendState == 1 || currentMessage.receiveState == 1)) {
            builder.addMultiple();
        }

        builder.show();

        return true;
    }
}
