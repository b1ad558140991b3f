/*
 * Shows a red packet message, records each display in RedPackDisplayMonitor, and opens the packet
 * through JrmfRpClient when clicked. bindMessage fills a display record and picks the status text,
 * icon and background from the packet's state. A click stores the message, runs the JrmfApi
 * disclaimer and then subscribes to getJrmfToken. The token response chooses single or group
 * opening. When the client reports a grab, onRedPacketGrabbed changes the packet state, reports
 * the open, saves the new attribute through DbOperationCenter and posts a DialogActionSignal.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnetor.rplib.JrmfRpClient;
import com.velnetor.rplib.bean.GrabRpBean;
import com.velnetor.rplib.utils.callback.GrabRpCallBack;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.business.account.UserManager;
import org.sydetix.business.event.DialogActionSignal;
import org.sydetix.dao.money.account.api.JrmfApi;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.foundation.monitor.MsgMonitor.RedPackDisplayMonitor;
import org.sydetix.foundation.monitor.MsgMonitor.RedPackDisplayRecord;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.RedPacketCallback;
import org.telegram.sgnet.RedPacketNetworkResponse;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;

public class ChatRedPacketCell extends BaseChatMessageCell {

    private ImageView iconView;
    private TextView blessingView;
    private TextView statusView;
    private TextView typeView;

    /**
     * Last parsed packet; it becomes null after a failed parse, and the token handler checks for
     * that. onRedPacketGrabbed changes its state in place.
     */
    private SGMediaObject.JrmfRedPacket redPacket;
    private LMessage clickedMessage; //用于方法：onRedPacketGrabbed
    /**
     * Monitor record for the last bound message. It is null until the first bind, so visibility
     * changes before then do nothing.
     */
    private RedPackDisplayRecord displayRecord;

    public ChatRedPacketCell(Context context, boolean isGroup) {
        super(context, isGroup);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        // Inflated against the parent without attaching, so the root view's layout params are
        // resolved for the list.
        View view = LayoutInflater.from(context).inflate(R.layout.cell_chat_redpacket, parent, false);
        iconView = (ImageView) view.findViewById(R.id.iv_chat_redpacket_icon);
        blessingView = (TextView) view.findViewById(R.id.tv_chat_redpacket_blessing);
        statusView = (TextView) view.findViewById(R.id.tv_chat_redpacket_get);
        typeView = (TextView) view.findViewById(R.id.tv_chat_redpacket_type);
        return view;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // Only the record of the last bound message follows the window's visibility.
        if (displayRecord != null) {
            if (visibility == VISIBLE) {
                displayRecord.isVisible = true;
            } else {
                displayRecord.isVisible = false;
            }
        }
    }

    @Override
    public void bindMessage(final int position, final LMessage message) {
        // Records are looked up by the message id as a string. If getRecord returns the same
        // record for a key, a message bound three times shows displayCounts of 3.
        displayRecord = RedPackDisplayMonitor.getInstance().getRecord(message.getMsgId() + "");
        displayRecord.dialogId = message.dialogId;
        displayRecord.isVisible = true;
        ++displayRecord.displayCounts;
        displayRecord.type = 2;
        // Deserialize is set before parsing and replaced by DeserializeExcept or Deserialized
        // afterwards, so the record shows where binding stopped.
        displayRecord.displayState = RedPackDisplayRecord.DisplayState.Deserialize.value;

        redPacket = (SGMediaObject.JrmfRedPacket) SGMediaRegistry.getInstance().parseMedia(message.mediaConstructor, message.mediaAttribute, false);
        // On a parse failure the views are cleared, so none of the previous bind's packet shows.
        if (redPacket == null) {
            displayRecord.displayState = RedPackDisplayRecord.DisplayState.DeserializeExcept.value;
            blessingView.setText("");
            statusView.setText("");
            iconView.setImageResource(R.drawable.chat_icon_redpacket);
            setContentBackgroundResource(message.isOut ? R.drawable.selector_bg_chat_out_redpacket : R.drawable.selector_bg_chat_in_redpacket);
            return;
        }

        displayRecord.displayState = RedPackDisplayRecord.DisplayState.Deserialized.value;

        // The packet's state and id are copied into the record only after a successful parse.
        displayRecord.state = redPacket.state;
        displayRecord.jrmfRedPacketId = redPacket.redPacketId;

        blessingView.setText(redPacket.blessing);
        // States 1 and 2 show the opened icon; 3 and every other value show the closed one. For
        // values outside 0 to 3, the status text keeps whatever it held before.
        if (redPacket.state == 1) { //红包被抢
            statusView.setText(R.string.RedPacketReceived);
            iconView.setImageResource(R.drawable.chat_icon_redpacket_open);
        } else if (redPacket.state == 2) { //红包抢完
            statusView.setText(R.string.RedPacketAllReceived);
            iconView.setImageResource(R.drawable.chat_icon_redpacket_open);
        } else if (redPacket.state == 3) { //红包过期
            statusView.setText(R.string.RedPacketExpired);
            iconView.setImageResource(R.drawable.chat_icon_redpacket);
        } else {
            iconView.setImageResource(R.drawable.chat_icon_redpacket);
        }

        // For an unclaimed packet in a group, everyone sees the grab prompt. In a one-to-one chat,
        // only the receiver does, and the sender sees the view prompt.
        if (redPacket.state == 0) {
            boolean needReceive = false;
            if (!redPacket.groupFlag) {
                if (redPacket.senderId != UserManager.getInstance().getCurrentUin()) {
                    // 单聊红包，如果是己方发送的红包，接收状态不需要特殊处理
                    needReceive = true;
                }
            } else {
                needReceive = true;
            }

            if (needReceive) {
                statusView.setText(R.string.GetRedPacket);
            } else {
                statusView.setText(R.string.ViewRedPacket);
            }
        }

        // The personal background variant is used whenever the state is not 0, on either side.
        if (message.isOut) {
            if (redPacket.state != 0) {
                setContentBackgroundResource(R.drawable.selector_bg_chat_out_redpacket_personal);
            } else {
                setContentBackgroundResource(R.drawable.selector_bg_chat_out_redpacket);
            }
        } else {
            if (redPacket.state != 0) {
                setContentBackgroundResource(R.drawable.selector_bg_chat_in_redpacket_personal);
            } else {
                setContentBackgroundResource(R.drawable.selector_bg_chat_in_redpacket);
            }
        }
    }

    @Override
    public void onMessageClick(final Context context, int position, final LMessage message) {
        // clickedMessage is stored on every click because onRedPacketGrabbed runs later, from the client
        // callback, and needs the clicked message. The observer is registered even when the click
        // stops at the missing user config.
        super.onMessageClick(context, position, message);
        clickedMessage = message;
        AndroidUtilities.hideKeyboard(this);

        // The context is cast to BaseActivity, so the cell must be hosted by one.
        final BaseActivity activity = (BaseActivity) context;
        final UserConfig userConfig = UserManager.getInstance().getUserConfig();
        // The user config supplies the nick name passed to the client. Without it, no disclaimer
        // or token request runs.
        if (userConfig == null) {
            return;
        }

        // The token request starts only from the disclaimer's Runnable.
        JrmfApi.showDisclaimerThen(activity, new Runnable() {
            @Override
            public void run() {
                io.reactivex.functions.Consumer<RedPacketNetworkResponse> observer = new io.reactivex.functions.Consumer<RedPacketNetworkResponse>() {
                    @Override
                    public void accept(RedPacketNetworkResponse response) throws Exception {
                        handleRedPacketResponse(response, activity, userConfig);
                    }
                };

                // Only an onNext consumer is given; the response is handled in
                // handleRedPacketResponse.
                JrmfApi.getJrmfToken().subscribe(observer);
            }
        });
    }

    /**
     * A null response shows a network error. A success code opens the packet according to the
     * redPacket field as it is at that moment. Any other code shows the server's message, or a
     * busy text when that message is empty.
     */
    private void handleRedPacketResponse(RedPacketNetworkResponse response, BaseActivity activity, UserConfig userConfig) {
        if (response == null) {
            activity.showMessage(LocaleController.getString(R.string.NetworkError));
            return;
        }

        // The response is cast to GetJrmfTokenResp, so getJrmfToken must deliver that type.
        RedPacketNetworkResponse.GetJrmfTokenResp resp = (RedPacketNetworkResponse.GetJrmfTokenResp) response;
        if (resp.errorCode == ErrorCode.SUCCESS.getErrorCode()) {
            // When the last bind failed to parse, nothing opens, even though the token request
            // succeeded.
            if (redPacket == null) {
                return;
            }
            if (redPacket.groupFlag) {
                openGroupRedPacket(activity, resp.jrmfUid, resp.jrmfToken, userConfig);
            } else {
                openSingleRedPacket(activity, resp.jrmfUid, resp.jrmfToken, userConfig);
            }
        } else {
            if (TextUtils.isEmpty(resp.errorMessage)) {
                activity.showMessage(LocaleController.getString(R.string.NetworkBusy));
            } else {
                activity.showMessage(resp.errorMessage);
            }
        }
    }

    private void openSingleRedPacket(BaseActivity activity, String jrmfUid, String jrmfToken, UserConfig userConfig) {
        // The callback acts only when the client reports that a packet was grabbed, and it passes
        // on the remaining count.
        JrmfRpClient.openSingleRp(activity, jrmfUid, jrmfToken, userConfig.nickName, "", redPacket.redPacketId, new GrabRpCallBack() {
            @Override
            public void grabRpResult(GrabRpBean bean) {
                if (bean.isHadGrabRp()) {
                    ChatRedPacketCell.this.onRedPacketGrabbed(bean.getHasLeft());
                }
            }
        });
    }

    private void openGroupRedPacket(BaseActivity activity, String jrmfUid, String jrmfToken, UserConfig userConfig) {
        // Same flow as the single case, through the group entry point.
        JrmfRpClient.openGroupRp(activity, jrmfUid, jrmfToken, userConfig.nickName, "", redPacket.redPacketId, new GrabRpCallBack() {
            @Override
            public void grabRpResult(GrabRpBean bean) {
                if (bean.isHadGrabRp()) {
                    ChatRedPacketCell.this.onRedPacketGrabbed(bean.getHasLeft());
                }
            }
        });
    }

    /**
     * A hasLeft of 0 or 1 sets state 1, and any other value sets 2; a count of 3, for example,
     * gives state 2.
     */
    private void onRedPacketGrabbed(int hasLeft) {
        if (hasLeft == 0) {
            redPacket.state = 1;
        } else if (hasLeft == 1) {
            redPacket.state = 1;
        } else {
            redPacket.state = 2;
        }

        if (redPacket.groupFlag) {
            // Group reports also send the dialog id and whether hasLeft was 0. Both report
            // callbacks ignore the response, so local state is updated whatever the server
            // answers.
            JrmfApi.reportOpenGroupPacket(redPacket.redPacketId, redPacket.senderId, clickedMessage.dialogId, hasLeft == 0 ? true : false, new RedPacketCallback() {
                @Override
                public void onResponse(RedPacketNetworkResponse response) {

                }
            });
        } else {
            JrmfApi.reportOpenPrivatePacket(redPacket.redPacketId, redPacket.senderId, new RedPacketCallback() {
                @Override
                public void onResponse(RedPacketNetworkResponse response) {

                }
            });
        }

        // 更新本地红包消息的状态
        clickedMessage.mediaAttribute = redPacket.toJSONString();
        // The updated packet is written into clickedMessage, not into the message currently bound.
        // It is saved, and the signal carrying the dialog id, 2 and the message is then posted on
        // the default EventBus.
        DbOperationCenter.getInstance().updateMediaAttribute(clickedMessage);
        org.greenrobot.eventbus.EventBus.getDefault().post(new DialogActionSignal(clickedMessage.dialogId, 2, clickedMessage));
    }
}
