/*
 * Renders a card message in the chat list. bindMessage decodes the message's media into a reply
 * card, then fills the large icon, title, description, small footer icon and name, and picks an
 * outgoing or incoming bubble background. The decoded card stays in a field so that a later tap
 * can open a detail screen with it. createView must run before bindMessage, because binding writes
 * into the views that createView looks up.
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
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;

/**
 * game消息格式
 */
public class GameInvitationCell extends BaseChatMessageCell {
    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private TextView smallNameView;
    private ImageView smallIconView;
    /**
     * Card from the most recent bindMessage, read by onMessageClick; null when that decode failed.
     */
    private SGMediaObject.RobotReplyCard replyCard;

    public GameInvitationCell(Context context, boolean isGroup) {
        super(context, isGroup);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.cell_chat_game_invitation, null);
        iconView = (ImageView) root.findViewById(R.id.image_invitation_icon);
        titleView = (TextView) root.findViewById(R.id.text_invitation_title);
        descView = (TextView) root.findViewById(R.id.text_invitation_desc);
        smallNameView = (TextView) root.findViewById(R.id.text_invitation_smallname);
        smallIconView = (ImageView) root.findViewById(R.id.image_invitation_smallicon);
        return root;
    }

    @Override
    public void bindMessage(int position, LMessage message) {
        // parseMedia may return null; the cast assumes the registry maps this constructor to a
        // RobotReplyCard, and any other type throws ClassCastException here.
        replyCard = (SGMediaObject.RobotReplyCard) SGMediaRegistry.getInstance().parseMedia(message.mediaConstructor, message.mediaAttribute, false);
        // A failed decode resets the icons, title, description and footer name, so this cell shows
        // none of a previously bound message; the background is not touched on this path.
        if (replyCard == null) {
            iconView.setImageResource(R.drawable.icon_default);
            smallIconView.setImageResource(R.drawable.icon_default);
            titleView.setVisibility(View.GONE);
            descView.setVisibility(View.GONE);
            smallNameView.setText(null);
            return;
        }
        String imageHash = replyCard.partnerAvatarUrl;
        // The avatar value goes to the loader unchanged, with icon_default as the fallback
        // drawable.
        ImageLoader.getInstance().displayRounded(iconView.getContext(), imageHash, iconView, R.drawable.icon_default, 5);
        String title = replyCard.cardTitle;
        // Title and description each become GONE when null or empty, so the card shrinks instead
        // of keeping a blank line.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        String desc = replyCard.briefDescription;
        if (!TextUtils.isEmpty(desc)) {
            descView.setText(desc);
            descView.setVisibility(View.VISIBLE);
        } else {
            descView.setVisibility(View.GONE);
        }

        String imageHashSmall = replyCard.bottomAvatarUrl;
        ImageLoader.getInstance().displayRounded(smallIconView.getContext(), imageHashSmall, smallIconView, R.drawable.icon_default, 2);
        // Set even when null, which clears any earlier footer name.
        smallNameView.setText(replyCard.bottomTitile);

        if (message.isOut) {
            setContentBackgroundResource(R.drawable.selector_bg_chat_out_special);
        } else {
            setContentBackgroundResource(R.drawable.selector_bg_chat_in);
        }
    }

    @Override
    public void onMessageClick(Context context, int position, LMessage message) {
        super.onMessageClick(context, position, message);
        if (replyCard == null) {
            return;
        }
        // The extra named result carries the card itself, so RobotReplyCard must be a type that
        // Intent extras accept.
        Intent intent = new AppIntent(".dao.goldbean.robot.RobotCardDetailActivity");
        intent.putExtra("dialogId", message.dialogId);
        intent.putExtra("result", replyCard);
        context.startActivity(intent);
    }

    @Override
    public boolean buildMoreMenu(Context context, int position, LMessage currentMessage, ActionMenu builder) {
        // Forward and multi-select need a message that is not burn-after-reading and has sendState
        // or receiveState equal to 1; delete is added in every case.
        if (!currentMessage.burnAfterReadingFlag && (currentMessage.sendState == 1 ||
                currentMessage.receiveState == 1)) {
            builder.addForward();
        }
        builder.addDelete();
        if (!currentMessage.burnAfterReadingFlag && (currentMessage.sendState == 1 ||
                currentMessage.receiveState == 1)) {
            builder.addMultiple();
        }
        builder.show();
        return true;
    }
}
