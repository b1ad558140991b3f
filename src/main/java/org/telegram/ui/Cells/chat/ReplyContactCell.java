/*
 * Renders a chat message that replies to a shared contact card, and builds its long-press menu.
 * createView inflates the layout and caches its views in fields, so it must run before
 * bindMessage, which writes into them. bindMessage fills the quoted contact from the referenced
 * message's media. It then sets and linkifies the reply body with a color chosen by direction, and
 * styles the bubble. buildMoreMenu adds actions according to the burn-after-reading flag and the
 * delivery state.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.belrovo.libeasyemoji.emojicon.EmojiconTextView;
import org.sydetix.R;
import org.sydetix.business.account.DialogManager;
import org.sydetix.dao.common.model.BubbleStyler;
import org.sydetix.dao.common.model.TextLinkUtils;
import org.sydetix.dao.dialogs.actions.ActionMenu;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.telegram.messenger.AvatarLoader;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;

public class ReplyContactCell extends ChatSpanCellBase {

    private ImageView avatarView;
    private TextView authorView;
    private TextView contentView;
    private EmojiconTextView bodyView;
    private View referenceLayout;
    private ImageView genderView;

    public ReplyContactCell(Context context, boolean isCreateReplyViews) {
        super(context, isCreateReplyViews);
    }

    @Override
    protected TextView getSpanClickView() {
        return bodyView;
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        // Inflated without a parent, so the returned view is not attached to anything here.
        View layout = LayoutInflater.from(context).inflate(R.layout.cell_chat_reply_contact, null);
        referenceLayout = layout.findViewById(R.id.layout_cell_chat_reply_reference);
        avatarView = (ImageView) layout.findViewById(R.id.iv_chat_reply_contact_photo);
        genderView = (ImageView) layout.findViewById(R.id.iv_chat_reply_contact_gender);
        authorView = (TextView) layout.findViewById(R.id.tv_chat_reply_contact_reply_author);
        contentView = (TextView) layout.findViewById(R.id.tv_chat_reply_contact_reply_content);
        bodyView = (EmojiconTextView) layout.findViewById(R.id.tv_chat_reply_contact_content);

        return layout;
    }

    @Override
    public void bindMessage(final int position, final LMessage curItemMessage) {
        // The author line names the sender of the quoted message, resolved within this dialog from
        // its source uin.
        authorView.setText(DialogManager.getInstance().getDisplayName(curItemMessage.dialogId, curItemMessage.referenceMsg.srcUin));

        // The cast expects the referenced media to parse as a contact; a null result goes to the
        // else branch, which clears the quoted content.
        SGMediaObject.Contact object = (SGMediaObject.Contact) SGMediaRegistry.getInstance().parseMedia(
                curItemMessage.referenceMsg.mediaConstructor,
                curItemMessage.referenceMsg.mediaAttribute, false);
        if (object != null) {
            // Gender 0 and 1 both use the boy icon and 2 uses the girl icon; any other value
            // leaves the image the view already had.
            if (object.gender == 1 ||
                    object.gender == 0) {

                genderView.setImageResource(R.drawable.icon_contact_boy);
            } else if (object.gender == 2) {
                genderView.setImageResource(R.drawable.icon_contact_girl);
            }
            contentView.setText(object.nickname);
            setupReplyPhoto(object.smallAvatarUrl);
        } else {
            contentView.setText(null);
        }

        // The raw content is set first and then read back as a string below, so linkification
        // works on the text the view holds.
        bodyView.setText(curItemMessage.msgPostContent);
        int textColorId;
        // Outgoing and incoming messages get different link colors and reply backgrounds; the
        // variable holds a resolved color value, not a resource id.
        if (curItemMessage.isOut) {
            textColorId = getContext().getResources().getColor(R.color.text_link);
            referenceLayout.setBackgroundResource(R.drawable.bg_chat_out_reply);
        } else {
            textColorId = getContext().getResources().getColor(R.color.text_link_in);
            referenceLayout.setBackgroundResource(R.drawable.bg_chat_in_reply);
        }
        // The last argument is the inverse of the burn flag, so burn-after-reading messages are
        // linkified with that option off.
        bodyView.setText(TextLinkUtils.linkifyText(this.getContext(),
                bodyView.getText().toString(), textColorId, !curItemMessage.burnAfterReadingFlag));
        bodyView.setLinkTextColor(textColorId);

        // The bubble style is applied last, after the text and link color are set.
        BubbleStyler.applyStyle(curItemMessage.isOut, bodyView);
    }

    private void setupReplyPhoto(String smallAvatarKey) {
        AvatarLoader.loadAvatar(avatarView, smallAvatarKey, R.drawable.default_user_icon);
    }

    @Override
    public boolean buildMoreMenu(Context context, int position, LMessage curItemMessage, ActionMenu builder) {
        // 1 marks a message that was sent or received successfully
        if (!curItemMessage.burnAfterReadingFlag && (curItemMessage.sendState == 1 || curItemMessage.receiveState == 1)) {
            builder.addWithoutListener();
            builder.addForward();
        }

        if (!curItemMessage.burnAfterReadingFlag) {
            builder.addCopy();
        }

        // Recall is offered only for outgoing messages whose send state is 1 and when
        // canShowMoreMode allows it; the burn flag is not checked here.
        if (curItemMessage.isOut && canShowMoreMode() && curItemMessage.sendState == 1) {
            builder.addRecall();
        }
        if (!curItemMessage.burnAfterReadingFlag && (curItemMessage.sendState == 1 || curItemMessage.receiveState == 1)) {
            builder.addCollection(null);
        }

        // Delete is added in every case, so the menu always has at least one item.
        builder.addDelete();

        if (!curItemMessage.burnAfterReadingFlag && (curItemMessage.sendState == 1 || curItemMessage.receiveState == 1)) {
            builder.addMultiple();
        }
        // Items appear in the order they were added: forward group, copy, recall, collection,
        // delete, multiple. The method always returns true after showing.
        builder.show();
        return true;
    }
}
