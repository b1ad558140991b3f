/*
 * Shows a reward message as a chat bubble. bindMessage decodes the reward and works out whether it
 * is limited to other users. It then sets the type label, blessing, status text and cover icon
 * from reward.state, and picks one of four bubble backgrounds from direction, state and that
 * limit. The reward and the notAppointedToMe flag are fields rewritten by each bind. A tap hands
 * the last bound reward to MoneyActionHelper.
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
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;

public class RedPacketCell extends BaseChatMessageCell {

    private ImageView coverIcon;
    private TextView blessingView;
    private TextView stateView;
    private TextView typeView;
    /**
     * Reward from the last bind; null when decoding failed, in which case a tap does nothing past
     * the base handling.
     */
    private SGMediaObject.RewardGoldenBean reward;
    /**
     * True only for a personal reward with a non-empty id list that does not name the current
     * user; reset at the start of each bind so an earlier message's value never carries over.
     */
    private boolean notAppointedToMe = false;

    public RedPacketCell(Context context, boolean isGroup) {
        super(context, isGroup);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.cell_chat_redpacket, parent, false);
        coverIcon = (ImageView) root.findViewById(R.id.iv_chat_redpacket_icon);
        blessingView = (TextView) root.findViewById(R.id.tv_chat_redpacket_blessing);
        stateView = (TextView) root.findViewById(R.id.tv_chat_redpacket_get);
        typeView = (TextView) root.findViewById(R.id.tv_chat_redpacket_type);
        return root;
    }

    @Override
    public void bindMessage(int position, LMessage message) {
        // The cast assumes the constructor maps to RewardGoldenBean; a null result takes the reset
        // branch at the end.
        reward = (SGMediaObject.RewardGoldenBean) SGMediaRegistry.getInstance().parseMedia(message.mediaConstructor, message.mediaAttribute, false);
        notAppointedToMe = false;
        if (reward != null) {
            boolean isPersonal = reward.appointedFlag;
            if (isPersonal) {//个人专属
                // An empty appointedIdList leaves the reward open to everyone. Otherwise it is
                // matched by whether the list text contains the current uin as a whole number.
                if (!TextUtils.isEmpty(reward.appointedIdList) && !MoneyActionHelper.listsCurrentUser(reward.appointedIdList)) {
                    notAppointedToMe = true;
                }
            }
            if (isPersonal) {
                typeView.setText(LocaleController.getString("PersonalReward", R.string.PersonalReward));
            } else {
                typeView.setText(LocaleController.getString("Reward", R.string.Reward));
            }
            blessingView.setText(reward.blessing);
            // States 1 and 2 show the opened cover, and 3 shows the unopened cover with the
            // expired text; other values show the unopened cover, and only state 0 gets its status
            // text in the block below.
            if (reward.state == 1) {
                stateView.setText(R.string.RewardReceived);
                coverIcon.setImageResource(R.drawable.icon_reward_opened);
            } else if (reward.state == 2) {
                stateView.setText(R.string.RewardAllReceived);
                coverIcon.setImageResource(R.drawable.icon_reward_opened);
            } else if (reward.state == 3) {
                stateView.setText(R.string.RewardExpired);
                coverIcon.setImageResource(R.drawable.icon_reward_unopened);
            } else {
                coverIcon.setImageResource(R.drawable.icon_reward_unopened);
            }
            if (reward.state == 0) {
                // need chooses GetReward over ViewReward. In a one-to-one chat it is set only when
                // someone other than the current user sent the reward. In a group, an open reward
                // always sets it, and a personal one sets it unless it is limited to others. For
                // example, a personal group reward whose list omits the current user shows
                // ViewReward, even to its sender.
                boolean need = false;
                if (!reward.groupFlag) {
                    if (reward.senderId != UserManager.getInstance().getCurrentUin()) {
                        need = true;
                    }
                } else {
                    if (!isPersonal) {
                        need = true;
                    } else {
                        if (notAppointedToMe) {
                            if (reward.senderId == UserManager.getInstance().getCurrentUin()) {
                            }
                        } else {
                            need = true;
                        }
                    }
                }
                if (need) {
                    stateView.setText(R.string.GetReward);
                } else {
                    stateView.setText(R.string.ViewReward);
                }
            }
            // Outgoing bubbles switch to the personal-style background once the state leaves 0.
            // Incoming ones also use it when the reward is limited to others, so an incoming
            // state-0 reward open to the current user is the only incoming case with the plain
            // background.
            if (message.isOut) {
                if (reward.state != 0) {
                    setContentBackgroundResource(R.drawable.selector_bg_chat_out_redpacket_personal);
                } else {
                    setContentBackgroundResource(R.drawable.selector_bg_chat_out_redpacket);
                }
            } else {
                if (notAppointedToMe) {
                    setContentBackgroundResource(R.drawable.selector_bg_chat_in_redpacket_personal);
                } else if (reward.state != 0) {
                    setContentBackgroundResource(R.drawable.selector_bg_chat_in_redpacket_personal);
                } else {
                    setContentBackgroundResource(R.drawable.selector_bg_chat_in_redpacket);
                }
            }
        } else {
            // Without a reward, all text and the cover are cleared and the plain background for
            // the direction is used.
            typeView.setText("");
            blessingView.setText("");
            stateView.setText("");
            coverIcon.setImageDrawable(null);
            setContentBackgroundResource(message.isOut ? R.drawable.selector_bg_chat_out_redpacket : R.drawable.selector_bg_chat_in_redpacket);
        }
    }


    @Override
    public void onMessageClick(Context context, int position, LMessage message) {
        super.onMessageClick(context, position, message);
        // The keyboard is hidden before the null check, so it closes even when there is no reward
        // to act on.
        AndroidUtilities.hideKeyboard(this);
        if (reward == null) {
            return;
        }
        // The context must be a BaseActivity. This passes the reward from the last bind.
        MoneyActionHelper.getInstance().handleRewardClick((BaseActivity) context, isGroup, reward, message.msgId);
    }
}
