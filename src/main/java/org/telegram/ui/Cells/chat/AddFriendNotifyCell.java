/*
 * Renders a friend-request notification as a chat card and sends taps to either a friend-apply
 * screen or a profile screen. createView inflates the layout and keeps its views, so it must run
 * before bindMessage. bindMessage decodes the notification from the message's stored JSON, fills
 * those views and keeps the decoded object in addFriendInfo. onContentClick reads that kept object
 * rather than the message it is given, so a click acts on whatever was bound last. The long-press
 * menu offers delete only.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.sydetix.R;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.contacts.ContactManager;
import org.sydetix.dao.contacts.model.FriendApply;
import org.sydetix.dao.dialogs.actions.ActionMenu;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.xlnet.XLNotificationObject;
import org.telegram.xlnet.XLNotificationStore;

public class AddFriendNotifyCell extends NotificationBaseCellImpl {
	private TextView statusText;
	private ImageView icon;
	private TextView nickText;
	private TextView detailText;
	private TextView idText;
	/**
	 * Decoded notification from the latest bindMessage; onContentClick depends on it, so it must
	 * be set by a bind before any click.
	 */
	XLNotificationObject.AddFriendNotification addFriendInfo;

	public AddFriendNotifyCell(Context context) {
		super(context);
	}

	@Override
	public View createView(Context context, ViewGroup parent) {
		// Caps the bubble at the width from DensityUtils.getMaxCellWidth before the content is
		// inflated.
		setMaxWidth(DensityUtils.getMaxCellWidth(context));
		View layout = LayoutInflater.from(context).inflate(
				R.layout.layout_add_friend_notify, parent, false);
		icon = (ImageView) layout.findViewById(R.id.icon);
		nickText = (TextView)layout.findViewById(R.id.tv_nick);
		detailText = (TextView)layout.findViewById(R.id.tv_detail);
		idText = (TextView)layout.findViewById(R.id.tv_xianliaoId);
		statusText  = (TextView)layout.findViewById(R.id.tv_type);
		setSelected(false);
		enableLongClick();
		return layout;
	}

	@Override
	public void bindMessage(int position, LMessage currentMessage) {
	    String dataJson = currentMessage.msgPreContent;
	    int constructor = currentMessage.mediaConstructor;
		XLNotificationObject ntfInfo = XLNotificationStore.Instance().SGdeserialize(constructor,
				dataJson);
		// The message's constructor id must decode to an AddFriendNotification, since the result
		// is cast without a check and read right away.
		addFriendInfo = (XLNotificationObject.AddFriendNotification) ntfInfo;
		// Only contactStatus 1 picks the "request add you" text; every other value, 0 included,
		// falls to the "added you" text.
		if (addFriendInfo.contactStatus == 1) {
			statusText.setText(LocaleController.getString(R.string.request_add_you));
		}else{
			statusText.setText(LocaleController.getString(R.string.is_added_you));
		}
		AvatarLoader.loadAvatar(icon, addFriendInfo.smallAvatarUrl, R.drawable.default_user_icon);
		// The first entry of params is taken as the nickname here and in onContentClick, so params
		// must hold at least one element.
		nickText.setText(addFriendInfo.params.get(0));
		idText.setText(LocaleController.formatString("add_friend_xianliaoid", R.string.add_friend_xianliaoid,
				new Object[]{addFriendInfo.xianliaoId}));
	}

	@Override
	public void onContentClick(Context context, int position,
			LMessage currentMessage) {
		super.onContentClick(context, position, currentMessage);
		long targetUserId =addFriendInfo.userId;
		// userId
		boolean isFriend = ContactManager.getInstance().isFriend(targetUserId);
		AppIntent intent = new AppIntent();
		// A non-friend gets a FriendApply built from the notification with status 0, sent as the
		// "data" extra to the apply screen; a friend's userId alone goes to the profile screen.
		if (!isFriend) {
			// addFriend
			FriendApply apply = new FriendApply();
			apply.userId = targetUserId;
			apply.smallAvatarUrl = addFriendInfo.smallAvatarUrl;
			apply.xianliaoId = addFriendInfo.xianliaoId;
			apply.nickName = addFriendInfo.params.get(0);
			apply.status = 0;
			intent.setAction("org.sydetix.dao.contacts.view.FriendApplyActivity");
			intent.putExtra("data", apply);
		} else {

			intent.setAction("org.sydetix.dao.user.UserInfoActivity");
			intent.putExtra("userId", targetUserId);
		}
		context.startActivity(intent);
	}

	@Override
	public boolean showLongClickMenu(Context context, int position,
			LMessage currentMessage, ActionMenu builder) {
		// Delete is the only entry; returning true marks the long press as handled.
		builder.addDelete();
		builder.show();
		return true;
	}


}
