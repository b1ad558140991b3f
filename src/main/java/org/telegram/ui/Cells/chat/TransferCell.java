package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.contacts.ContactManager;
import org.sydetix.dao.dialogs.actions.MoneyActionHelper;
import org.sydetix.dao.money.account.api.WalletPaymentApi;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.db.greendao.bean.User;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;

/**
 * Chat cell for a money transfer. The icon, remark text and bubble background depend on
 * transfer.category and on whether the message is outgoing.
 */
public class TransferCell extends BaseChatMessageCell {
    private ImageView iconView;
    private TextView remarkView;
    private TextView priceView;
    private SGMediaObject.Transfer transfer;

    public TransferCell(Context context, boolean isChat) {
        super(context, isChat);
    }


    @Override
    public View createView(Context context, ViewGroup parent) {
        View ret = LayoutInflater.from(context).inflate(R.layout.cell_chat_transfer, parent, false);
        iconView = (ImageView) ret.findViewById(R.id.iv_chat_transfer_icon);
        remarkView = (TextView) ret.findViewById(R.id.tv_chat_transfer_remark);
        priceView = (TextView) ret.findViewById(R.id.tv_chat_transfer_price);
        return ret;
    }

    @Override
    public void bindMessage(int position, LMessage message) {
        // The parsed transfer is kept in a field because onMessageClick opens it later. If parsing
        // yields null, the texts are cleared and the default bubble is set before returning.
        transfer = (SGMediaObject.Transfer) SGMediaRegistry.getInstance().parseMedia(message.mediaConstructor, message.mediaAttribute, false);
        if (transfer == null) {
            priceView.setText("");
            remarkView.setText("");
            setContentBackgroundResource(message.isOut ? R.drawable.selector_bg_chat_out_redpacket : R.drawable.selector_bg_chat_in_redpacket);
            return;
        }

        // Shown as the localized currency label followed by the formatted amount.
        priceView.setText(LocaleController.getString("RMB", R.string.RMB) + LocaleController.formatAmount(transfer.price));

        // Stays true only for category 1 or an unmatched category, and selects the non-personal
        // bubble below. Categories outside 1 to 4 also leave the icon and remark unchanged.
        boolean ret = true;

        if (1 == transfer.category) {  // waiting to be received
            iconView.setImageResource(R.drawable.ic_chat_transfer);
            if (!TextUtils.isEmpty(transfer.desc)) {
                remarkView.setText(transfer.desc);
            }  else {
                String content = "";
                // For an outgoing transfer the recipient is named by stranger alias, then
                // nickname, then dialog title, then the name from AvatarLoader.
                if (message.isOut) {

                    String name = null;
                    User stranger = ContactManager.getInstance().getStrangerByUin(transfer.destId);
                    if (stranger != null) {
                        name = TextUtils.isEmpty(stranger.alias) ? stranger.nickName : stranger.alias;
                    } else {
                        LDialog dialog = DialogManager.getInstance().getDialog(transfer.destId);
                        name = (dialog == null) ? AvatarLoader.getDisplayName(transfer.destId) : dialog.dialogTitle;
                    }

                    content = LocaleController.getString("TransferTo", R.string.TransferTo) + name;
                } else {
                    content = LocaleController.getString("TransferToYou", R.string.TransferToYou);
                }

                remarkView.setText(content);
            }
        }  else if (2 == transfer.category) {  // received
            ret = false;
            iconView.setImageResource(R.drawable.ic_chat_transfer_complete);
            String content = "";
            // The wording depends on who sent the transfer and who sent this message.
            // TransferAlreadyBeReceived is used when the current user sent the transfer and this
            // message is outgoing, or when someone else sent it and this message is incoming.
            // Otherwise TransferAlreadyReceive is used.
            if (transfer.senderId == UserManager.getInstance().getCurrentUin()) {
                if (message.isOut) {
                    content = LocaleController.getString("TransferAlreadyBeReceived", R.string.TransferAlreadyBeReceived);
                } else {
                    content = LocaleController.getString("TransferAlreadyReceive", R.string.TransferAlreadyReceive);
                }
            } else {
                if (message.isOut) {
                    content = LocaleController.getString("TransferAlreadyReceive", R.string.TransferAlreadyReceive);
                } else {
                    content = LocaleController.getString("TransferAlreadyBeReceived", R.string.TransferAlreadyBeReceived);
                }
            }
            // The remark is appended after a dash only on outgoing messages. The same rule applies
            // in categories 3 and 4.
            if (message.isOut && !TextUtils.isEmpty(transfer.desc)) {
                content += "—" +transfer.desc;
            }
            remarkView.setText(content);
        }  else if (3 == transfer.category) {  // refunded
            ret = false;
            iconView.setImageResource(R.drawable.ic_chat_transfer_return);
            String content = LocaleController.getString("TransferRefund", R.string.TransferRefund);
            if (message.isOut && !TextUtils.isEmpty(transfer.desc)) {
                content += "—" + transfer.desc;
            }
            remarkView.setText(content);
        }  else if (4 == transfer.category) {  // refunded after expiry
            ret = false;
            iconView.setImageResource(R.drawable.ic_chat_transfer_return);
            String content = LocaleController.getString("TransferRefundExpired", R.string.TransferRefundExpired);
            if (message.isOut && !TextUtils.isEmpty(transfer.desc)) {
                content += "—" +transfer.desc;
            }
            remarkView.setText(content);
        }

        if (message.isOut) {
            if (ret)
                setContentBackgroundResource(R.drawable.selector_bg_chat_out_redpacket);
            else
                setContentBackgroundResource(R.drawable.selector_bg_chat_out_redpacket_personal);
        } else {
            if (ret)
                setContentBackgroundResource(R.drawable.selector_bg_chat_in_redpacket);
            else
                setContentBackgroundResource(R.drawable.selector_bg_chat_in_redpacket_personal);
        }
    }

    @Override
    public void onMessageClick(final Context context, int position, LMessage message) {
        super.onMessageClick(context, position, message);
        // Assumes the click context is a BaseActivity.
        final BaseActivity activity = (BaseActivity)context;
        if (transfer == null) return;

        // The transfer opens only from the Runnable given to the pay-password check. It uses the
        // transfer from the most recent bindMessage.
        WalletPaymentApi.checkPayPasswordThenRun(activity, activity.getString(R.string.SetPayPasswordBeforeRecvPacket), false, new Runnable() {
            @Override
            public void run() {
                MoneyActionHelper.getInstance().showTransfer(activity, transfer);
            }
        });
    }
}
