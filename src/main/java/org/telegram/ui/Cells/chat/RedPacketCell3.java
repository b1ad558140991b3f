/*
 * Renders a red-packet chat message as a bubble with a type label, blessing text, status line and
 * icon, and starts the packet flow when tapped. bindMessage first updates the display-monitor
 * record for the message, then parses the packet media and derives the texts, icon and background
 * from the packet state, its appointment list and the message direction. The parsed packet and the
 * record stay in fields, so onWindowVisibilityChanged and onMessageClick act on the last bound
 * message. createView must run before bindMessage because it assigns the views.
 */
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
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.dialogs.actions.MoneyActionHelper;
import org.sydetix.dao.money.account.api.WalletPaymentApi;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.monitor.MsgMonitor.RedPackDisplayMonitor;
import org.sydetix.foundation.monitor.MsgMonitor.RedPackDisplayRecord;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;

public class RedPacketCell3 extends BaseChatMessageCell {
    private TextView typeView;
    private TextView blessingView;
    private TextView statusView;
    private ImageView iconView;
    /**
     * Packet parsed by the last bindMessage. It is null when parsing failed, and then
     * onMessageClick stops after hiding the keyboard.
     */
    private SGMediaObject.RedPacket redPacket;

    /**
     * Monitor record for the bound message, obtained from RedPackDisplayMonitor. It stays null
     * until the first bindMessage, so visibility changes before that are ignored.
     */
    RedPackDisplayRecord displayRecord;

    // true when the packet is appointed to other users and not to the current one
    private boolean notAppointedToMe = false;

    public RedPacketCell3(Context context, boolean isGroup) {
        super(context, isGroup);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        final View view = LayoutInflater.from(context).inflate(R.layout.cell_chat_redpacket, parent, false);
        iconView = (ImageView) view.findViewById(R.id.iv_chat_redpacket_icon);
        blessingView = (TextView) view.findViewById(R.id.tv_chat_redpacket_blessing);
        statusView = (TextView) view.findViewById(R.id.tv_chat_redpacket_get);
        typeView = (TextView) view.findViewById(R.id.tv_chat_redpacket_type);
        return view;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (displayRecord != null) {
            if (visibility == VISIBLE) {
                displayRecord.isVisible = true;
            } else {
                displayRecord.isVisible = false;
            }
        }
    }

    @Override
    public void bindMessage(int position, LMessage message) {
        // The record is looked up by the message id as a string. displayCounts is incremented on
        // every bind, including a rebind of a recycled cell. The state is set to Deserialize
        // before parsing and moved to DeserializeExcept or Deserialized below.
        displayRecord = RedPackDisplayMonitor.getInstance().getRecord("" + message.getMsgId());
        displayRecord.dialogId = message.dialogId;
        displayRecord.isVisible = true;
        displayRecord.displayCounts++;
        displayRecord.type = 1;
        displayRecord.displayState = RedPackDisplayRecord.DisplayState.Deserialize.value;

        redPacket = (SGMediaObject.RedPacket) SGMediaRegistry.getInstance().parseMedia(message.mediaConstructor, message.mediaAttribute, false);

        // On a parse failure every text is cleared and the closed icon and a plain background are
        // set, so a recycled cell shows nothing from the previous packet.
        if(redPacket == null){
            displayRecord.displayState = RedPackDisplayRecord.DisplayState.DeserializeExcept.value;
            notAppointedToMe = false;
            typeView.setText("");
            blessingView.setText("");
            statusView.setText("");
            iconView.setImageResource(R.drawable.chat_icon_redpacket);
            setContentBackgroundResource(message.isOut ? R.drawable.selector_bg_chat_out_redpacket : R.drawable.selector_bg_chat_in_redpacket);
            return;
        }
        displayRecord.displayState = RedPackDisplayRecord.DisplayState.Deserialized.value;
        displayRecord.state = redPacket.state;
        displayRecord.redPacketId = redPacket.redPacketId;


        // notAppointedToMe is true only for an appointed packet whose id list is non-empty and
        // does not list the current user. An appointed packet with an empty list is treated as not
        // excluding anyone.
        boolean isPersonal = redPacket.appointedFlag;
        notAppointedToMe = isPersonal ? (TextUtils.isEmpty(redPacket.appointedIdList) ? false
                : !MoneyActionHelper.listsCurrentUser(redPacket.appointedIdList)) : false;

        if (isPersonal) {
            typeView.setText(LocaleController.getString("PersonalRedPacket", R.string.PersonalRedPacket));
        } else {
            typeView.setText(LocaleController.getString("RedPacket", R.string.RedPacket));
        }

        blessingView.setText(redPacket.blessing);

        // States 1 and 2 show the open icon and state 3 the closed icon with the expired text. Any
        // other state gets the closed icon here. For state 0 the status text is set in the block
        // below; a state outside 0..3 keeps the status text from the previous bind.
        if (redPacket.state == 1) {
            statusView.setText(R.string.RedPacketReceived);
            iconView.setImageResource(R.drawable.chat_icon_redpacket_open);
        } else if (redPacket.state == 2) {
            statusView.setText(R.string.RedPacketAllReceived);
            iconView.setImageResource(R.drawable.chat_icon_redpacket_open);
        } else if (redPacket.state == 3) {
            statusView.setText(R.string.RedPacketExpired);
            iconView.setImageResource(R.drawable.chat_icon_redpacket);
        } else {
            iconView.setImageResource(R.drawable.chat_icon_redpacket);
        }

        // Chooses "get" or "view" for an unclaimed packet. In a one-to-one chat the sender can
        // only view. In a group anyone can take a non-appointed packet, and an appointed one only
        // when the current user is not excluded. Example: group chat, appointedFlag true, list
        // lacks the current user, so the text is ViewRedPacket.
        if (redPacket.state == 0) {
            boolean canGet;
            if (!redPacket.groupFlag) {
                if (redPacket.senderId == UserManager.getInstance().getCurrentUin()) {
                    canGet = false;
                } else {
                    canGet = true;
                }
            } else {
                if (!isPersonal) {
                    canGet = true;
                } else {
                    if (notAppointedToMe) {
                        if (redPacket.senderId == UserManager.getInstance().getCurrentUin()) {
                            canGet = false;
                        } else {
                            canGet = false;
                        }
                    } else {
                        canGet = true;
                    }
                }
            }

            if (canGet) {
                statusView.setText(R.string.GetRedPacket);
            } else {
                statusView.setText(R.string.ViewRedPacket);
            }
        }

        // Outgoing bubbles switch to the personal background once the state leaves 0. Incoming
        // bubbles also use it when the packet excludes the current user, even while the packet is
        // unclaimed.
        if (message.isOut) {
            if (redPacket.state != 0) {
                setContentBackgroundResource(R.drawable.selector_bg_chat_out_redpacket_personal);
            } else {
                setContentBackgroundResource(R.drawable.selector_bg_chat_out_redpacket);
            }
        } else {
            if (notAppointedToMe) {
                setContentBackgroundResource(R.drawable.selector_bg_chat_in_redpacket_personal);
            } else {
                if (redPacket.state != 0) {
                    setContentBackgroundResource(R.drawable.selector_bg_chat_in_redpacket_personal);
                } else {
                    setContentBackgroundResource(R.drawable.selector_bg_chat_in_redpacket);
                }
            }
        }
    }

    @Override
    public void onMessageClick(final Context activity, int position, LMessage message) {
        // The base click handling runs and the keyboard is hidden even when no packet is bound.
        super.onMessageClick(activity, position, message);

        AndroidUtilities.hideKeyboard(this);

        if (redPacket == null) {
            return;
        }

        // The context must be a BaseActivity or this cast throws. The packet handler runs inside
        // the Runnable given to the pay-password check. It receives the cell's group flag and the
        // packet from the last bind.
        BaseActivity base = (BaseActivity) activity;
        WalletPaymentApi.checkPayPasswordThenRun(base, base.getString(R.string.SetPayPasswordBeforeRecvPacket), false, new Runnable() {
            @Override
            public void run() {
                MoneyActionHelper.getInstance().handleRedPacketClick((BaseActivity) activity, RedPacketCell3.this.isGroup, redPacket);
            }
        });


    }

}
