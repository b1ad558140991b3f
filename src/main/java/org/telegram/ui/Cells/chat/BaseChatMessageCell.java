/*
 * Base class for chat message rows: it wraps the content view a subclass makes in an incoming or
 * outgoing bubble and handles clicks on the avatar, the content and the status icon. bindContent
 * builds the bubble on first use and rebuilds it only when the bound message's direction differs
 * from the current bubble's. It then rebinds and sets the listeners again on each call. The
 * position and message saved by the latest bind feed the click, long-click and state handlers, so
 * those act on whichever message was bound last. setState may be called from any thread.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.event.DialogActionSignal;
import org.sydetix.business.message.MessageSender;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.contacts.ContactManager;
import org.sydetix.dao.dialogs.actions.ActionMenu;
import org.sydetix.dao.dialogs.actions.ChatModel;
import org.sydetix.dao.dialogs.actions.MessageMenuClickListener;
import org.sydetix.dao.user.contact.UserContactActions;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.sgnet.SGLocalModels.GroupChatDialogDetail;
import org.telegram.sgnet.SGLocalModels.MediaInfo;
import org.telegram.ui.Cells.chat.content.BaseChatCell;
import org.telegram.ui.Cells.chat.content.ChatCellView;

public abstract class BaseChatMessageCell extends BaseChatCell implements View.OnClickListener,
		View.OnLongClickListener {
	//是否是官方频道
	protected static boolean hideOwnAvatars = SGApplication
			.isOfficialChannel();
	void computeMaxWidth(Context context) {

		// Sixty percent of the screen width; a 1080 px wide screen gives 648 px.
		maxWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.60);
	}

	void createCell(boolean isOut) {
		if (isOut) {
			contentCell = new ChatMsgOutCell(context, this, isGroup);
		} else {
			contentCell = new ChatMsgInCell(context, this, isGroup);
		}
		contentCell.setMaxWidth(maxWidth);
	}

	/**
	 * This and the other methods that pass calls to contentCell need the first bindContent to have
	 * run, since contentCell is null until then.
	 */
	@Override
	public void setTimeText(String time) {
		contentCell.setTimeText(time);
	}

	@Override
	public void hideTimeHeader() {
		contentCell.hideTimeHeader();
	}

	@Override
	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
		contentCell.setMaxWidth(this.maxWidth);
	}

	private Context context;
	protected boolean isGroup;
	private int maxWidth;
	private int position;
	private LMessage message;
	private ChatCellView contentCell;
	/**
	 * Direction the current bubble was built for; bindContent compares it with the new message to
	 * decide on a rebuild.
	 */
	private boolean isOutgoing;

	public BaseChatMessageCell(Context context, boolean isGroup) {
		super(context);
		this.context = context;
		this.isGroup = isGroup;

		computeMaxWidth(context);
	}

	@Override
	public void bindContent(int position, LMessage currentMessage) {
		this.position = position;
		message = currentMessage;
		// For example, a recycled row that showed an outgoing message and now gets an incoming one
		// drops its views, builds an incoming bubble and inflates the subclass's createView into
		// the new container.
		if (contentCell == null
				|| isOutgoing(currentMessage) != isOutgoing) {

			isOutgoing = isOutgoing(currentMessage);
			removeAllViews();
			createCell(isOutgoing(currentMessage));
			addView(contentCell.getRootLayout());
			contentCell.setContentView(createView(context, contentCell.getContentContainer()));
		}

		contentCell.bindMessage(position, currentMessage);
		contentCell.getContentContainer().setOnClickListener(this);
		contentCell.getContentContainer().setOnLongClickListener(this);

		// 官方频道，去掉自己的头像点击事件
		if (isGroup
				|| (!isGroup && !hideOwnAvatars)
				|| (!isGroup && hideOwnAvatars && !isOutgoing(message))) {
			contentCell.bindSender();
			View avatarView = contentCell.getAvatarView();
			if (avatarView != null) {
				avatarView.setOnClickListener(this);
				// Long press on the avatar is wired only for incoming messages.
				if (!isOutgoing(message)) {
					avatarView.setOnLongClickListener(this);
				}
			}
		}

		if (contentCell.getStateView() != null) {
			contentCell.getStateView().setOnClickListener(this);
		}
	}

	@Override
	public void setContentBackgroundColor(int color) {
		contentCell.setContentBackgroundColor(color);
	}

	@Override
	public void setContentBackgroundResource(int resId) {
		contentCell.setContentBackgroundResource(resId);
	}

	private void openUserProfile(long dialogId, boolean isFriend, long userId) {
		AppIntent intent = new AppIntent();
		intent.putExtra("userId", userId);
		GroupMember targerUserInGroupInfo = null;
		// Group chats pass the member record, which stays null when the chat detail is not cached.
		// One-to-one chats pass the alias and the user's avatar key, or "" when no info is known.
		if (isGroup) {
			// In group chats the dialog detail is cast to GroupChatDialogDetail; when none is
			// cached the member record passed on stays null.
			GroupChatDialogDetail chatDetail = (GroupChatDialogDetail) DialogManager
					.getInstance().getDialogDetail(dialogId);
			if (chatDetail != null) {
				targerUserInGroupInfo = chatDetail.memberMap.get(userId);
			}

			UserContactActions.openUserActivity(dialogId, userId,
					targerUserInGroupInfo, context);
		} else {
			MediaInfo targetUserInfo = DialogManager.getInstance()
					.getUser(userId);
			UserContactActions.openUserRequestActivity(userId, DialogManager
					.getInstance().getDisplayName(dialogId, userId),
					targetUserInfo != null ? targetUserInfo.smallAvatarUrl : "",
					context);
		}
	}

	public void onAvatarClick(Context context, int position,
							  LMessage currentMessage) {
		boolean isFriend = ContactManager.getInstance().isFriend(
				currentMessage.srcUin);
		openUserProfile(currentMessage.dialogId, isFriend,
				currentMessage.srcUin);
	}

	public boolean onAvatarLongClick(Context context, int position,
									 LMessage currentMessage) {
		// Only in group chats with a cached detail is a DialogActionSignal with code 3 and the
		// sender's member record posted; in other cases nothing is posted, but the long press
		// still counts as handled.
		if (isGroup) {
			GroupChatDialogDetail chatDetail = (GroupChatDialogDetail) DialogManager
					.getInstance().getDialogDetail(currentMessage.dialogId);
			if (chatDetail != null) {
				GroupMember targetUserInfo = chatDetail.memberMap
						.get(currentMessage.srcUin);
				EventBus.getDefault().post(
						new DialogActionSignal(currentMessage.dialogId,
								3, targetUserInfo));
			}
		}

		return true;
	}

	/**
	 * Empty hook that subclasses override to react to a tap on the content.
	 */
	public void onMessageClick(Context context, int position,
							   LMessage currentMessage) {
	}

	public boolean buildMoreMenu(Context context, int position,
								 LMessage currentMessage, ActionMenu builder) {
		builder.addDelete();
		// Multiple-select is added only for messages that are not burn-after-reading and whose
		// sendState or receiveState is 1; for example a normal incoming message with receiveState
		// 1 gets delete and multiple.
		if(!currentMessage.burnAfterReadingFlag && (currentMessage.sendState == 1 || currentMessage.receiveState==1)) {
			builder.addMultiple();
		}
		builder.show();
		return true;
	}

	public void onSelectionCleared() {
	}

	@Override
	public void onClick(View v) {
		// Drops taps that DensityUtils.isFastClick reports as too close together.
		if (DensityUtils.isFastClick()) {
			return;
		}
		if (v == contentCell.getAvatarView()) {
			onAvatarClick(context, position, message);
		} else if (v == contentCell.getContentContainer()) {
			// A content tap on an incoming message reaches onMessageClick only when receiveState
			// is 1.
			if (isOutgoing(message) || message.receiveState == 1) {
				onMessageClick(context, position, message);
			}
		} else if (v == contentCell.getStateView()) {
			// A tap on the status icon of an incoming message is handled unless receiveState is
			// already 3.
			if (isOutgoing(message) || (message.receiveState != 3)) {
				handleMessageStatus(context, message);
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		boolean res = false;

		if (v == contentCell.getAvatarView()) {
			res = onAvatarLongClick(context, position, message);
		} else if (v == contentCell.getContentContainer()) {
			AndroidUtilities.hideKeyboard(v);
			ActionMenu actionMenu = new ActionMenu(context);
			actionMenu.setItemClickListener(new MessageMenuClickListener(
					context, message, actionMenu));
			// onSelectionCleared runs before the menu is built; in this class it does nothing.
			onSelectionCleared();
			res = buildMoreMenu(context, position, message, actionMenu);
		}
		return res;
	}

	protected void handleMessageStatus(Context context, LMessage message) {
		// 撤回
		if (message != null && isOutgoing(message) && message.sendState == 2) {
			MessageSender.getInstance().recallMessage(message);
		} else if (message != null && !isOutgoing(message)
				&& message.receiveState == 2) {
			message.receiveState = 3;
			EventBus.getDefault().post(
					new DialogActionSignal(message.dialogId,
							2, message));
			DbOperationCenter.getInstance().setMessageState(message.localId,
					3);
		}

	}

	/**
	 * Subclasses may override this to decide direction some other way than the isOut flag.
	 */
	protected boolean isOutgoing(LMessage msg) {
		return msg.isOut;
	}

	public void setState(final int state) {
		// contentCell changes must run on the main thread. From another thread a Runnable is
		// posted that reads this.message when it runs, so a rebind before then applies the state
		// update to the newer message.
		if (isOnMainThread()) {
			contentCell.setState(state);
			contentCell.updateMoreMode(this.message);

		} else {
			post(new Runnable() {

				@Override
				public void run() {
					contentCell.setState(state);
					contentCell.updateMoreMode(BaseChatMessageCell.this.message);
				}
			});
		}
	}

	protected boolean canShowMoreMode(){

		return ChatModel.isRecentMessage(message);
	}
}
