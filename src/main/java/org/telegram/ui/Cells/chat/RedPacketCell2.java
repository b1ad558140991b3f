/*
 * Displays a red packet message bubble. bindMessage parses the packet from the message media, sets
 * its type label, blessing, status text, icon and bubble background, and records the display in a
 * monitor record. A tap opens the packet's detail page directly if its id is cached. Otherwise it
 * first asks the wallet API whether card binding is needed, then either shows a verify dialog or
 * hands the packet to MoneyActionHelper. The packet parsed in bindMessage is kept in a field for
 * the click path, so a click before any bind, or after a failed parse, does nothing.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.dialogs.actions.MoneyActionHelper;
import org.sydetix.dao.money.account.api.WalletPaymentApi;
import org.sydetix.dao.money.redpacket.alipay.AlipayRedPacketCache;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.monitor.MsgMonitor.RedPackDisplayMonitor;
import org.sydetix.foundation.monitor.MsgMonitor.RedPackDisplayRecord;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.RedPacketNetworkResponse;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;

public class RedPacketCell2 extends BaseChatMessageCell {
    /**
     * Monitor entry for the currently bound message; it is null until the first bind.
     */
    RedPackDisplayRecord displayRecord;
    private TextView blessingView;
    private TextView getView;
    private ImageView iconView;
    /**
     * True only when the packet is appointed to specific users and the current user is not among
     * them; it drives the incoming bubble background.
     */
    private boolean personalFlag = false;
    private SGMediaObject.AlipayRedPacket redPacket;
    private TextView typeView;

    public RedPacketCell2(Context context, boolean isChat) {
        super(context, isChat);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_chat_alipay_redpacket, parent, false);
        this.iconView = (ImageView) view.findViewById(R.id.iv_chat_redpacket_icon);
        this.blessingView = (TextView) view.findViewById(R.id.tv_chat_redpacket_blessing);
        this.getView = (TextView) view.findViewById(R.id.tv_chat_redpacket_get);
        this.typeView = (TextView) view.findViewById(R.id.tv_chat_redpacket_type);
        return view;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Before any bind there is no record to update.
        if (this.displayRecord == null) {
            return;
        }
        // 0 is View.VISIBLE; any other visibility marks the record as not visible.
        if (visibility == 0) {
            this.displayRecord.isVisible = true;

            return;
        }
        this.displayRecord.isVisible = false;

    }


    @Override
    public void bindMessage(int position, LMessage message) {
        // There is one record per message id, and each bind counts as another display, so
        // rebinding the same message raises displayCounts again.
        this.displayRecord = RedPackDisplayMonitor.getInstance().getRecord(message.getMsgId() + "");
        this.displayRecord.dialogId = message.dialogId;
        this.displayRecord.isVisible = true;
        this.displayRecord.displayCounts++;
        this.displayRecord.type = 0;
        this.displayRecord.displayState = RedPackDisplayRecord.DisplayState.Deserialize.value;
        // The parsed media is cast to AlipayRedPacket; a null result takes the fallback branch
        // below.
        this.redPacket = (SGMediaObject.AlipayRedPacket) SGMediaRegistry.getInstance().parseMedia(message.mediaConstructor, message.mediaAttribute, false);

        // On parse failure the record is marked as such and the views are cleared to a blank
        // packet with the closed icon, so no text from an earlier bind remains.
        if (this.redPacket == null) {
            this.displayRecord.displayState = RedPackDisplayRecord.DisplayState.DeserializeExcept.value;
            this.typeView.setText("");
            this.blessingView.setText("");
            this.getView.setText("");
            this.iconView.setImageResource(R.drawable.chat_icon_redpacket);
            setContentBackgroundResource(message.isOut ? R.drawable.selector_bg_chat_out_redpacket : R.drawable.selector_bg_chat_in_redpacket);
            return;
        } else {
            this.displayRecord.displayState = RedPackDisplayRecord.DisplayState.Deserialized.value;
            // Copied into the record so the monitor holds the packet's current state and id.
            this.displayRecord.state = this.redPacket.state;
            this.displayRecord.redPacketId = this.redPacket.redPacketId;
        }


        // This local shadows the field: the local holds the raw appointed flag, while the field
        // holds whether the current user is excluded. The type label and the first canReceive test
        // use the local, and the incoming background uses the field.
        boolean personalFlag = this.redPacket.appointedFlag;
        // set when the packet is appointed to others and the current user is not among them
        if (personalFlag) {
            // An empty appointedIdList counts as listing the current user. Membership is tested
            // against the whole ids of the list text.
            this.personalFlag = (!TextUtils.isEmpty(this.redPacket.appointedIdList) && !MoneyActionHelper.listsCurrentUser(this.redPacket.appointedIdList)) ? true : false;
        } else {
            this.personalFlag = false;
        }
        if (personalFlag) {
            this.typeView.setText(LocaleController.getString("AlipayPersonalRedPacket", R.string.AlipayPersonalRedPacket));
        } else {
            this.typeView.setText(LocaleController.getString("AlipayRedPacket", R.string.AlipayRedPacket));
        }
        this.blessingView.setText(this.redPacket.blessing);
        // States 1 and 2 show the opened icon, and 3 shows the closed icon with the expired text.
        // State 0 gets the closed icon here and its text just below.
        if (this.redPacket.state == 1) {
            this.getView.setText(R.string.RedPacketReceived);
            this.iconView.setImageResource(R.drawable.chat_icon_redpacket_open);
        } else if (this.redPacket.state == 2) {
            this.getView.setText(R.string.RedPacketAllReceived);
            this.iconView.setImageResource(R.drawable.chat_icon_redpacket_open);
        } else if (this.redPacket.state == 3) {
            this.getView.setText(R.string.RedPacketExpired);
            this.iconView.setImageResource(R.drawable.chat_icon_redpacket);
        } else {
            this.iconView.setImageResource(R.drawable.chat_icon_redpacket);
        }
        // Only an open packet, state 0, chooses between the "get" and "view" texts.
        if (this.redPacket.state == 0) {
            boolean canReceive = false;
            // In a group, a packet that is not appointed gives get. An appointed packet that
            // excludes the user gives view, whether or not the user sent it. An appointed packet
            // that lists the user, or has an empty list, gives get. Outside a group the sender
            // sees view and the other side sees get. For example, a group packet appointed to a
            // list without the current user gives ViewRedPacket.
            if (this.redPacket.groupFlag) {
                if (!personalFlag) {
                    canReceive = true;
                } else if (this.personalFlag) {
                    if (this.redPacket.senderId == UserManager.getInstance().getCurrentUin()) {
                        canReceive = false;
                    } else {
                        canReceive = false;
                    }
                } else {
                    canReceive = true;
                }
            } else if (this.redPacket.senderId == UserManager.getInstance().getCurrentUin()) {
                canReceive = false;
            } else {
                canReceive = true;
            }
            if (canReceive) {
                this.getView.setText(R.string.GetRedPacket);
            } else {
                this.getView.setText(R.string.ViewRedPacket);
            }
        }
        // Outgoing bubbles switch to the personal background once the packet is no longer open;
        // incoming ones also use it when the user is excluded from an appointed packet.
        if (message.isOut) {
            if (this.redPacket.state != 0) {
                setContentBackgroundResource(R.drawable.selector_bg_chat_out_redpacket_personal);
            } else {
                setContentBackgroundResource(R.drawable.selector_bg_chat_out_redpacket);
            }
        } else if (this.personalFlag) {
            setContentBackgroundResource(R.drawable.selector_bg_chat_in_redpacket_personal);
        } else if (this.redPacket.state != 0) {
            setContentBackgroundResource(R.drawable.selector_bg_chat_in_redpacket_personal);
        } else {
            setContentBackgroundResource(R.drawable.selector_bg_chat_in_redpacket);
        }

    }

    @Override
    public void onMessageClick(Context context, int position, final LMessage message) {
        super.onMessageClick(context, position, message);
        AndroidUtilities.hideKeyboard(this);
        // Without a parsed packet there is nothing to open.
        if (this.redPacket == null) {
            return;
        }
        // The context must be a BaseActivity, or this cast throws.
        final BaseActivity activity = (BaseActivity) context;
        // A cached packet id opens its detail page directly and skips the network call.
        if (AlipayRedPacketCache.getInstance().contains(this.redPacket.redPacketId)) {
            AlipayRedPacketCache.openDetail(activity, message.dialogId, this.redPacket.redPacketId);
        } else {
            activity.showLoading(new String[0]);
            // The request is tied to the activity's lifecycle up to DESTROY, and its result
            // arrives on the main thread, so handleResponse can work with dialogs and toasts.
            WalletPaymentApi.getInfoBeforeBindingCard().compose(activity.bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object response) throws Exception {
                    RedPacketCell2.this.handleResponse((RedPacketNetworkResponse) response, activity, context);
                }
            });
        }
    }

    /**
     * Success with firstBindingFlag set hides the loading and asks the user to verify. Any other
     * success passes the packet and isGroup to MoneyActionHelper. Any error code hides the loading
     * and shows a network-busy toast.
     */
    private void handleResponse(RedPacketNetworkResponse response, BaseActivity activity, Context context) {
        if (response.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
            // On success the response is cast to this subtype, so any other subtype would throw
            // here.
            RedPacketNetworkResponse.GetInfoBeforeBindingCardResp getInfoBeforeBindingCardResp = (RedPacketNetworkResponse.GetInfoBeforeBindingCardResp) response;
            if (getInfoBeforeBindingCardResp.firstBindingFlag) {
                activity.hideLoading();
                showVerifyDialog(activity);
                return;
            }
            MoneyActionHelper.getInstance().handleAlipayRedPacketClick(activity, isGroup, this.redPacket);
            return;
        }
        activity.hideLoading();
        Toast.makeText(context, LocaleController.getString("NetworkBusy", R.string.NetworkBusy), Toast.LENGTH_SHORT).show();
    }

    private void showVerifyDialog(final BaseActivity context) {
        // The title is empty. Cancel only dismisses the dialog, while confirm dismisses it and
        // then opens the verify activity by its class name.
        context.showConfirmDialog("", LocaleController.getString("must_verify", R.string.must_verify), LocaleController.getString("to_verify", R.string.to_verify), LocaleController.getString("Cancel", R.string.Cancel), new ConfirmDialog.LegacyCancelListener() {
            @Override
            public void onCancel() {
                context.dismissConfirmDialog();
            }
        }, new ConfirmDialog.LegacyConfirmListener() {
            @Override
            public void onConfirm() {
                context.dismissConfirmDialog();
                context.startActivity(new AppIntent("org.sydetix.dao.money.account.VerifyTipActivity"));
            }
        });
    }


}
