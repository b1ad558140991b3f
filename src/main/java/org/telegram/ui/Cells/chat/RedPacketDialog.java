/*
 * Shows a single red packet in a dialog whose views are all built in the constructor, so
 * bindPacket can be called at any time after construction. bindPacket stores the id, kind and
 * type, fills in the sender details, picks kind-specific wording, then resets the views and shows
 * exactly one state: an exclusive notice for users who are not listed, empty, expired, or the open
 * button with the blessing. showExpiredState and showEmptyState redraw a state later using the
 * kind and type stored by the last bindPacket. Open and detail clicks dismiss the dialog and then
 * call OpenCallback with the stored id, throttled by a shared one-second timestamp.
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

public class RedPacketDialog extends Dialog {

    private ImageView closeButton;
    private ImageView avatarView;
    private TextView nameText;
    private TextView blessingText;
    private ImageView exclusiveIcon;
    private TextView stateText;
    private Button openButton;
    private TextView lookLuckText;

    /**
     * Set by bindPacket and passed unchanged to both OpenCallback methods.
     */
    private long redPacketId;
    private boolean isGroup;
    private long dialogId;
    /**
     * A single timestamp is shared by the open and detail clicks, so accepting one blocks the
     * other for one second.
     */
    private long lastClickTime;
    private OpenCallback listener;
    private TextView packetTypeText;
    /**
     * Kept so that showLookLuckButton can choose its label after bindPacket has returned.
     */
    private byte packetType;
    private boolean isPrivilegePacket;
    private boolean isPrivilegeUser;
    /**
     * Kept so that showExpiredState and showEmptyState can pick the matching wording; it stays 0
     * until bindPacket runs.
     */
    private byte redpacketKind;
    private ImageView alipayIcon;
    private ImageView flowerIcon;

    public RedPacketDialog(boolean isGroup, long dialogId, Context context) {
        super(context, R.style.TransparentBGDialog);
        this.isGroup = isGroup;
        this.dialogId = dialogId;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_red_packet, null);
        setContentView(view);
        closeButton = view.findViewById(R.id.iv_dialog_redpacket_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RedPacketDialog.this != null && RedPacketDialog.this.isShowing()) {
                    RedPacketDialog.this.dismiss();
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
        alipayIcon = view.findViewById(R.id.icon_dialog_redpacket_alipay);
        // The dialog is dismissed before the throttle check, so a tap within a second of the last
        // accepted one still closes it but sends no callback. Every view other than openButton
        // that uses this listener, which here is only lookLuckText, maps to onDetailClick.
        View.OnClickListener ocl = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    if (v == openButton) {
                        if (!isClickTooFast()) {
                            listener.onOpenClick(redPacketId);
                        }
                    } else {
                        if (!isClickTooFast()) {
                            listener.onDetailClick(redPacketId);
                        }
                    }
                }
            }
        };
        openButton.setOnClickListener(ocl);
        lookLuckText.setOnClickListener(ocl);
    }

    public void bindPacket(byte redpacketKind, long redPacketId, long sendUserId, String sendUserSmallAvatarUrl,
                           String sendUserNickName, String wishContent, boolean isEmpty, boolean isExpired, byte redPacketType, String privilegeUserIdList, String privilegeUserNickNameList) {
        this.packetType = redPacketType;
        this.redPacketId = redPacketId;
        this.redpacketKind = redpacketKind;
        AvatarLoader.loadAvatar(avatarView, sendUserSmallAvatarUrl, R.drawable.default_user_icon);
        // The display name that DialogManager resolves for this dialog and sender takes
        // precedence, and the passed nickname is used only when that name is null or empty.
        String groupName = DialogManager.getInstance().getDisplayName(dialogId, sendUserId, false);
        nameText.setText(TextUtils.isEmpty(groupName) ? sendUserNickName : groupName);
        // types 5 and 6 are exclusive packets for the listed users only
        isPrivilegePacket = redPacketType == 5 ||
                redPacketType == 6;
        // Privilege is checked by finding the current user's uin, written as text, among the ids
        // of the list.
        isPrivilegeUser = isPrivilegePacket ? MoneyActionHelper.listsCurrentUser(privilegeUserIdList) : false;
        if (isPrivilegePacket) {
            exclusiveIcon.setVisibility(View.VISIBLE);
        } else {
            exclusiveIcon.setVisibility(View.GONE);
        }

        // Both strings are chosen per kind here so the later empty and expired branches show
        // wording that matches the kind.
        String noPacketText;
        String packetOverdueText;
        // kind 2 is an Alipay red packet
        if (this.redpacketKind == 2) {
            alipayIcon.setVisibility(View.VISIBLE);
            // Types other than 1, 3, 4, 5 and 6 match no branch and leave packetTypeText with
            // whatever it showed before.
            if (redPacketType == 1) {
                packetTypeText.setText(R.string.AlipayDefaultPacketType);
            } else if (redPacketType == 4 ||
                    redPacketType == 6) {
                packetTypeText.setText(R.string.AlipayRandomPacketType);
            } else if (redPacketType == 3 ||
                    redPacketType == 5) {
                packetTypeText.setText(R.string.AlipayNormalPacketType);
            }
            noPacketText = LocaleController.getString("AlipayNoRedPacket", R.string.AlipayNoRedPacket);
            packetOverdueText = LocaleController.getString("AlipayRedPacketOverdue", R.string.AlipayRedPacketOverdue);
        } else {
            alipayIcon.setVisibility(View.GONE);
            if (redPacketType == 1) {
                packetTypeText.setText(R.string.DefaultPacketType);
            } else if (redPacketType == 4 ||
                    redPacketType == 6) {
                packetTypeText.setText(R.string.RandomPacketType);
            } else if (redPacketType == 3 ||
                    redPacketType == 5) {
                packetTypeText.setText(R.string.NormalPacketType);
            }
            noPacketText = LocaleController.getString("NoRedPacket", R.string.NoRedPacket);
            packetOverdueText = LocaleController.getString("RedPacketOverdue", R.string.RedPacketOverdue);
        }
        // Every state view is hidden first so that exactly one branch below turns its own views
        // on, even when the dialog is bound more than once.
        resetViews();
        // This is checked before empty and expired, so users who are not listed see only the
        // exclusive notice, with no open button and no detail link. For example, the list
        // ["A","B"] formats as count "2" and names "A、B".
        if (isPrivilegePacket && !isPrivilegeUser) {
            List<String> users = JSON.parseArray(privilegeUserNickNameList, String.class);
            String nickNames = TextUtils.join("、", users);
            stateText.setText(String.format(LocaleController.getString("SomeOnePersonalRedPacket", R.string.SomeOnePersonalRedPacket),
                    String.valueOf(users.size()), nickNames));
            stateText.setVisibility(View.VISIBLE);
            return;
        }
        // Empty is checked before expired, so a packet flagged as both shows the empty text.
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
        // In the openable state the sender additionally gets the detail link, subject to the rules
        // in showLookLuckButton.
        openButton.setVisibility(View.VISIBLE);
        blessingText.setVisibility(View.VISIBLE);
        blessingText.setText(wishContent);
        if (sendUserId == UserManager.getInstance().getCurrentUin()) {
            showLookLuckButton();
        }
    }

    /**
     * The link appears only when isGroup is true, and then only for non-exclusive packets or
     * exclusive ones that list the current user. While the link is shown the flower icon is
     * hidden. Types 3 and 5 get the receive-state label and types 4 and 6 get the all-luck label;
     * any other type keeps the previous text.
     */
    private void showLookLuckButton() {
        if (isGroup && ((isPrivilegePacket & isPrivilegeUser) || !isPrivilegePacket)) {
            lookLuckText.setVisibility(View.VISIBLE);
            flowerIcon.setVisibility(View.GONE);
            if (packetType == 3 ||
                    packetType == 5) {
                lookLuckText.setText(R.string.LookAtReceiveState);
            } else if (packetType == 4 ||
                    packetType == 6) {
                lookLuckText.setText(R.string.LookAtAllTheLuck);
            }
        }
    }

    /**
     * The wording comes from the kind stored by the last bindPacket, so before any bind it falls
     * back to the non-Alipay text.
     */
    public void showExpiredState() {
        resetViews();
        stateText.setText(redpacketKind == 2
                ? LocaleController.getString("AlipayRedPacketOverdue", R.string.AlipayRedPacketOverdue)
                : LocaleController.getString("RedPacketOverdue", R.string.RedPacketOverdue));
        stateText.setVisibility(View.VISIBLE);
    }

    /**
     * Like the bound empty state, this also offers the detail link, using the type and privilege
     * flags from the last bindPacket.
     */
    public void showEmptyState() {
        resetViews();
        stateText.setText(redpacketKind == 2
                ? LocaleController.getString("AlipayNoRedPacket", R.string.AlipayNoRedPacket)
                : LocaleController.getString("NoRedPacket", R.string.NoRedPacket));
        stateText.setVisibility(View.VISIBLE);
        showLookLuckButton();
    }

    /**
     * Resets to the baseline of flower visible and every state view hidden. exclusiveIcon,
     * packetTypeText and alipayIcon are left alone because bindPacket sets them itself.
     */
    private void resetViews() {
        blessingText.setVisibility(View.GONE);
        lookLuckText.setVisibility(View.GONE);
        flowerIcon.setVisibility(View.VISIBLE);
        openButton.setVisibility(View.GONE);
        stateText.setVisibility(View.GONE);
    }

    /**
     * Returns true within 1000 ms of the last accepted click, and only accepted clicks move the
     * timestamp, so repeated taps do not extend the window. For example, taps at 0 and 600 ms give
     * accepted then rejected, and a tap at 1100 ms is accepted because 1100 - 0 ≥ 1000.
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
     * Both methods receive the id stored by the last bindPacket and are called after the dialog
     * has been dismissed.
     */
    public interface OpenCallback {
        void onOpenClick(long redPacketId);

        void onDetailClick(long redPacketId);
    }
}
