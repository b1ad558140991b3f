/*
 * Shows a reward in the red-packet dialog layout, with the open button relabelled for rewards. The
 * constructor builds every view, and bindReward stores the id and type, fills in the sender, sets
 * the type label, then resets the views and shows one state: an exclusive notice for users who are
 * not listed, empty, expired, or the open button with the blessing. The wording is the same for
 * every reward, so showExpiredState and showEmptyState depend on stored data only for the detail
 * link. Open and detail clicks dismiss the dialog and then report the stored id to OpenCallback,
 * limited to one accepted click per second.
 */
package org.telegram.ui.Cells.chat;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.sydetix.R;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.dialogs.actions.MoneyActionHelper;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;

public class RewardDialog extends Dialog {

    private ImageView closeButton;
    private ImageView avatarView;
    private TextView nameText;
    private TextView blessingText;
    private ImageView exclusiveIcon;
    private TextView stateText;
    private Button openButton;
    private TextView lookLuckText;

    /**
     * Set by bindReward and passed to both OpenCallback methods.
     */
    private long rewardId;
    private boolean isGroup;
    private long dialogId;
    /**
     * A single timestamp is shared by the open and detail clicks.
     */
    private long lastClickTime;
    private OpenCallback listener;
    private TextView packetTypeText;
    /**
     * Kept so that showLookLuckButton can choose its label after binding.
     */
    private byte rewardType;
    private boolean isPrivilegeList;
    private boolean isPrivilegeUser;
    private ImageView flowerIcon;

    public RewardDialog(boolean isGroup, long dialogId, Context context) {
        super(context, R.style.TransparentBGDialog);
        this.isGroup = isGroup;
        this.dialogId = dialogId;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_red_packet, null);
        setContentView(view);
        closeButton = view.findViewById(R.id.iv_dialog_redpacket_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RewardDialog.this != null && RewardDialog.this.isShowing()) {
                    RewardDialog.this.dismiss();
                }
            }
        });
        avatarView = view.findViewById(R.id.iv_dialog_redpacket_avatar);
        nameText = view.findViewById(R.id.tv_dialog_redpacket_name);
        blessingText = view.findViewById(R.id.tv_dialog_redpacket_blessing);
        exclusiveIcon = view.findViewById(R.id.iv_dialog_redpacket_exclusive_icon);
        stateText = view.findViewById(R.id.tv_dialog_redpacket_state);
        packetTypeText = view.findViewById(R.id.tv_dialog_redpacket_packettype);
        lookLuckText = view.findViewById(R.id.tv_dialog_redpacket_lookallluck);
        flowerIcon = view.findViewById(R.id.iv_dialog_redpacket_flower);
        openButton = view.findViewById(R.id.iv_dialog_redpacket_open);
        openButton.setText(R.string.RewardOpen);
        // The dialog is dismissed before throttling, so a rejected fast tap still closes it. Any
        // view other than openButton that uses this listener, which here is only lookLuckText,
        // reports onDetailClick.
        View.OnClickListener ocl = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    if (v == openButton) {
                        if (!isClickTooFast()) {
                            listener.onOpenClick(rewardId);
                        }
                    } else {
                        if (!isClickTooFast()) {
                            listener.onDetailClick(rewardId);
                        }
                    }
                }
            }
        };
        openButton.setOnClickListener(ocl);
        lookLuckText.setOnClickListener(ocl);
    }

    public void bindReward(long rewardId, long sendUserId, String sendUserSmallAvatarUrl,
                           String sendUserNickName, String wishContent, boolean isEmpty, boolean isExpired, byte rewardType, String privilegeUserIdList, String privilegeUserNickNameList) {
        this.rewardType = rewardType;
        this.rewardId = rewardId;
        AvatarLoader.loadAvatar(avatarView, sendUserSmallAvatarUrl, R.drawable.default_user_icon);
        // The name resolved for this dialog and sender is preferred, and sendUserNickName is used
        // only when that name is empty.
        String groupName = DialogManager.getInstance().getDisplayName(dialogId, sendUserId, false);
        nameText.setText(TextUtils.isEmpty(groupName) ? sendUserNickName : groupName);
        // types 4 and 5 are exclusive rewards for the listed users only
        isPrivilegeList = rewardType == 4 || rewardType == 5;
        // Privilege is checked by finding the current user's uin, written as text, as a whole id
        // in the id list.
        isPrivilegeUser = isPrivilegeList ? MoneyActionHelper.listsCurrentUser(privilegeUserIdList) : false;
        if (isPrivilegeList) {
            exclusiveIcon.setVisibility(View.VISIBLE);
        } else {
            exclusiveIcon.setVisibility(View.GONE);
        }
        String noPacketText ;
        // Types 2 and 4 are labelled normal and types 3 and 5 random; any other type keeps the
        // previous label.
        if(rewardType == 2 || rewardType == 4){
            packetTypeText.setText(R.string.NormalRewardType);
        } else if(rewardType == 3 || rewardType == 5){
            packetTypeText.setText(R.string.RandomRewardType);
        }
        // The empty and expired wording is fixed for every reward, with no separate variant by
        // kind.
        noPacketText = LocaleController.getString("NoReward", R.string.NoReward);
        String packetOverdueText = LocaleController.getString("RewardOverdue", R.string.RewardOverdue);
        // All state views are hidden so that only the branch reached below shows its own views.
        resetViews();
        // Users who are not listed see only the exclusive notice. A null or empty nickname list
        // gives count "0" and an empty name string; the list ["A","B"] gives "2" and "A、B".
        if (isPrivilegeList && !isPrivilegeUser) {
            List<String> users = JSON.parseArray(privilegeUserNickNameList, String.class);
            String nickNames = "";
            int count = 0;
            if(users != null && users.size() != 0){
                nickNames = TextUtils.join("、", users);
                count = users.size();
            }
            stateText.setText(String.format(LocaleController.getString("SomeOnePersonalRedPacket", R.string.SomeOnePersonalRedPacket),
                    String.valueOf(count), nickNames));
            stateText.setVisibility(View.VISIBLE);
            return;
        }
        // Empty is checked before expired, so a reward flagged as both shows the empty text.
        if (isEmpty) {
            stateText.setText(noPacketText);
            stateText.setVisibility(View.VISIBLE);
            showLookLuckButton();
            return;
        }
        if (isExpired) {
            stateText.setText(packetOverdueText);
            stateText.setVisibility(View.VISIBLE);
            return;
        }
        // In the openable state the sender can also see the detail link, subject to the checks in
        // showLookLuckButton.
        openButton.setVisibility(View.VISIBLE);
        blessingText.setVisibility(View.VISIBLE);
        blessingText.setText(wishContent);
        if (sendUserId == UserManager.getInstance().getCurrentUin()) {
            showLookLuckButton();
        }
    }

    /**
     * The link appears only when isGroup is true, and then only for non-exclusive rewards or
     * exclusive ones that list the current user. While it is shown the flower icon is hidden.
     * Types 2 and 4 get the receive-state label, types 3 and 5 the all-luck label, and any other
     * type keeps the old text.
     */
    private void showLookLuckButton() {
        if (isGroup && ((isPrivilegeList & isPrivilegeUser) || !isPrivilegeList)) {
            lookLuckText.setVisibility(View.VISIBLE);
            flowerIcon.setVisibility(View.GONE);
            if (rewardType == 2 || rewardType == 4) {
                lookLuckText.setText(R.string.LookAtReceiveState);
            } else if (rewardType == 3 || rewardType == 5) {
                lookLuckText.setText(R.string.LookAtAllTheLuck);
            }
        }
    }

    public void showExpiredState() {
        resetViews();
        stateText.setText(LocaleController.getString("RewardOverdue", R.string.RewardOverdue));
        stateText.setVisibility(View.VISIBLE);
    }

    /**
     * The detail link here depends on rewardType and the privilege flags left by the last
     * bindReward.
     */
    public void showEmptyState() {
        resetViews();
        stateText.setText(LocaleController.getString("NoReward", R.string.NoReward));
        stateText.setVisibility(View.VISIBLE);
        showLookLuckButton();
    }


    /**
     * Resets to the flower visible with the blessing, link, open button and state text hidden; the
     * exclusive icon and type label are set by bindReward instead.
     */
    private void resetViews() {
        blessingText.setVisibility(View.GONE);
        lookLuckText.setVisibility(View.GONE);
        flowerIcon.setVisibility(View.VISIBLE);
        openButton.setVisibility(View.GONE);
        stateText.setVisibility(View.GONE);
    }

    /**
     * Returns true within 1000 ms of the last accepted click, and only accepted clicks update
     * lastClickTime. For example, taps at 0, 400 and 1000 ms give accepted, rejected, accepted.
     */
    private boolean isClickTooFast() {
        boolean flag = false;
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 1000) {
            flag = true;
        } else {
            lastClickTime = currentTime;
            flag = false;
        }
        return flag;
    }

    public void setClickListener(OpenCallback listener) {
        this.listener = listener;
    }

    /**
     * Both methods receive the rewardId stored by the last bindReward, after the dialog has been
     * dismissed.
     */
    public interface OpenCallback {
        void onOpenClick(long rewardId);

        void onDetailClick(long rewardId);
    }
}
