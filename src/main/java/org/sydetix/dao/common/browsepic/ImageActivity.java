/*
 * Browses a conversation's stored pictures, paging 20 at a time from the database, and closes
 * itself when the picture on screen is recalled. The first image's dialog id stands for the whole
 * browser, and a page listener keeps localId equal to the shown picture's message id. A type-1
 * event for that message opens a non-cancelable dialog whose confirm finishes the activity.
 */
package org.sydetix.dao.common.browsepic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.R;
import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.business.event.DialogActionEvent;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.telegram.messenger.LocaleController;

public class ImageActivity extends BrowseImageActivity {

	/**
	 * Shared by all instances: set true in onCreate and false in onDestroy.
	 */
	public static boolean isVisible = false;

	private ConfirmDialog recallDialog;

	private long dialogId;
	private long localId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isVisible = true;
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// Needs super.onCreate to have filled a non-empty imageInfos and set a valid currentIndex
		// before these reads.
		dialogId = imageInfos.get(0).getDialogId();
		localId = imageInfos.get(currentIndex).getLocalMsgId();

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				ImageActivity.this.localId = imageInfos.get(position).getLocalMsgId();
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	protected List<ImageInfo> fetchPrevious(List<ImageInfo> curImages) {
		// Loads up to 20 pictures relative to the first loaded image's local id; the flag is false
		// for the earlier side here and true for the later side in fetchNext.
		long localMsgId = curImages.get(0).getLocalMsgId();
		return DbOperationCenter.getInstance().getBrowsePics(dialogId, localMsgId, 20, false);
	}

	@Override
	protected List<ImageInfo> fetchNext(List<ImageInfo> curImages) {
		long localMsgId = curImages.get(curImages.size() - 1).getLocalMsgId();
		return DbOperationCenter.getInstance().getBrowsePics(dialogId, localMsgId, 20, true);
	}

	@Override
	protected Fragment createFragment(int index) {

		return ImageViewerFragment.newInstance(imageInfos.get(index));
	}

	@Override
	protected void onDestroy() {
		// The open recall dialog is dismissed before teardown so it does not outlive the
		// activity's window.
		if (recallDialog != null) {
			recallDialog.dismiss();
			recallDialog = null;
		}
		super.onDestroy();
		isVisible = false;
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public synchronized void handleEvent(DialogActionEvent event) {
		if (this.dialogId != event.getDialogId()) {
			return;
		}

		// action type 1: the message was recalled
		if (1 == event.getActionType()) {
			LMessage recallMsg = (LMessage) event.getObj();
			// Only a recall of the page currently on screen triggers the dialog; recalls of other
			// pages are ignored.
			if (recallMsg.localId == this.localId) {
				recallDialog = new ConfirmDialog(this, "", LocaleController.getString("MsgWasRecalled", R.string.MsgWasRecalled), LocaleController.getString("OK", R.string.OK), null, null, new ConfirmDialog.LegacyConfirmListener() {
							@Override
							public void onConfirm() {
								if (recallDialog != null) {
									recallDialog.dismiss();
									recallDialog = null;
								}
								finish();
							}

						});
				recallDialog.setCanceledOnTouchOutside(false);
				recallDialog.setCancelable(false);
				recallDialog.showWithoutCancel();
			}
		}
	}
}
