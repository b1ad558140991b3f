/*
 * Renders a shared-contact chat message and wires up its tap and long-press actions. createView
 * inflates the bubble once and keeps references to the name, avatar and gender views. bindMessage
 * parses the message media into a contact, fills those views, and stores the contact so
 * onMessageClick can open it later. buildMoreMenu picks the long-press actions from the message's
 * burn-after-reading flag and its send and receive states.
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
import org.telegram.messenger.AvatarLoader;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;

public class ContactCell extends BaseChatMessageCell {
    private TextView nameView;
    private ImageView avatarView;
    private ImageView genderView;
    /**
     * The last contact parsed by bindMessage. onMessageClick passes it on, so a click depends on a
     * bind having run for this cell first.
     */
    private SGMediaObject.Contact contact;

    public ContactCell(Context context, boolean isChat) {
        super(context, isChat);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        // Inflating with a null root means layout parameters declared on the layout's root element
        // are not applied here.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.cell_chat_contact, null);
        nameView = view.findViewById(R.id.tv_chat_contact_name);
        avatarView = view.findViewById(R.id.iv_chat_contact_avatar);
        genderView = view.findViewById(R.id.iv_chat_contact_gender);
        return view;
    }

    @Override
    public void bindMessage(int position, final LMessage data) {
        SGMediaObject.Contact contact = (SGMediaObject.Contact) SGMediaRegistry.getInstance().parseMedia(data.mediaConstructor, data.mediaAttribute, false);
        this.contact = contact;
        nameView.setText(contact.nickname);

        AvatarLoader.loadAvatar(avatarView, contact.smallAvatarUrl, R.drawable.default_user_icon);

        // Gender values 0 and 1 both map to the boy icon, and 2 maps to the girl icon.
        if (contact.gender == 1 || contact.gender == 0) {//Default is male
            genderView.setImageResource(R.drawable.icon_contact_boy);
        } else if (contact.gender == 2) {
            genderView.setImageResource(R.drawable.icon_contact_girl);
        }

        if (data.isOut) {
            setContentBackgroundResource(R.drawable.selector_bg_chat_out_special);
        } else {
            setContentBackgroundResource(R.drawable.selector_bg_chat_in);
        }
    }

    @Override
    public void onMessageClick(final Context context, final int position, final LMessage currentMessage) {
        super.onMessageClick(context, position, currentMessage);

        MoneyActionHelper.getInstance().openContact((BaseActivity) context, contact);
    }

    @Override
    public boolean buildMoreMenu(Context context, int position, final LMessage currentMessage, ActionMenu builder) {
        // The no-listener entry and forward appear only when the message is not burn-after-reading
        // and was sent or received successfully (state 1).
        if (!currentMessage.burnAfterReadingFlag
                && (currentMessage.sendState == 1 || currentMessage.receiveState == 1)) {
            builder.addWithoutListener();
            builder.addForward();
        }
        // Recall needs all three conditions: the message is outgoing, canShowMoreMode() is true,
        // and sendState is 1.
        if (currentMessage.isOut && canShowMoreMode()) {
            if (currentMessage.sendState == 1) {
                builder.addRecall();
            }
        }

        builder.addDelete();
        if (!currentMessage.burnAfterReadingFlag
                && (currentMessage.sendState == 1 || currentMessage.receiveState == 1)) {
            builder.addMultiple();
        }

        // Returning true after show() reports that this cell built and displayed the menu itself.
        builder.show();

        return true;
    }
}
