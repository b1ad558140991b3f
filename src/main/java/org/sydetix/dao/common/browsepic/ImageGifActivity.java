/*
 * Shows one GIF full-screen, from a third-party path or a local file read with its encryptKey, as
 * the intent extras decide. Unless burn-after-reading is set, a toolbar icon opens a list with
 * Forward and Save. Forward uses the message stored under localId, or a parcelable message from
 * the intent when localId is 0. Save copies a local file to a new random .gif name, or downloads a
 * third-party image with Glide in an AsyncTask and then copies it; a successful save triggers a
 * media scan. A confirmed recall of its own message finishes the activity.
 */
package org.sydetix.dao.common.browsepic;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.business.event.DialogActionEvent;
import org.sydetix.dao.dialogs.actions.ChatModel;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.image.module.ImageRequest;
import org.sydetix.foundation.image.module.ImageRequestFactory;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.sydetix.foundation.utils.FileUtils;
import org.telegram.messenger.FilePathManager;
import org.telegram.messenger.LocaleController;

public class ImageGifActivity extends BaseActivity {

	private String path;
	private String encryptKey;
	private SaveGifTask saveTask;
	private int width;
	private int height;
	private boolean isThirdImg;
	private long localId;
	private long dialogId;
	private boolean burnAfterReading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_gif);
		setSwipeEnabled(false);
		initHeader("", true);
		ImageView mImageView = (ImageView) findViewById(R.id.img_gif);
		// Missing extras fall back to false, 0 or null; a width or height of 0 later means no size
		// hint for the download.
		isThirdImg = getIntent().getBooleanExtra("isThirdImg", false);
		width = getIntent().getIntExtra("width", 0);
		height = getIntent().getIntExtra("height", 0);
		encryptKey = getIntent().getStringExtra("encryptKey");
		path = getIntent().getStringExtra("path");
		localId = getIntent().getLongExtra("localId", 0L);
		dialogId = getIntent().getLongExtra("dialogId", 0L);
		burnAfterReading = getIntent().getBooleanExtra("burnAfterReadingFlag", false);
		if (isThirdImg) {
			// Third-party images are displayed from the plain path with a default placeholder;
			// local ones go through a request built from path and key with no placeholder.
			ImageLoader.getInstance().display(this, path, mImageView, R.drawable.icon_default);
		} else {
			ImageRequest imageMode = ImageRequestFactory.createLocal(path, this.encryptKey);
			ImageLoader.getInstance().displayModel(this, imageMode, mImageView, 0);
		}
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// With burn-after-reading set, no menu is inflated, so Forward and Save can't be reached
		// from the toolbar.
		if (!burnAfterReading) {
			getMenuInflater().inflate(R.menu.header_right_btn, menu);
			menu.findItem(R.id.toolbar_right_icon).setIcon(R.drawable.icon_settings_spot);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
			case R.id.toolbar_right_icon:
				showMoreDialog();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void showMoreDialog() {
		ArrayList<String> mDialogItem = new ArrayList<>();
		mDialogItem.add(LocaleController.getString("Forward", R.string.Forward));
		mDialogItem.add(LocaleController.getString("Save", R.string.Save));

		ListDialog mDialog = new ListDialog(this, mDialogItem);
		mDialog.setItemClickListener(new ListDialog.OnItemClickListener() {
			@Override
			public void onItemSelected(int position, String item) {
				// Items are matched by their localized text, not by position in the list.
				if (item.equals(LocaleController.getString("Forward", R.string.Forward))) {
					LMessage message = null;
					// A local id of 0 means there is no stored message to look up, so the
					// parcelable extra is used; if neither source yields a message, nothing is
					// forwarded.
					if (0L != localId) {
						message = DbOperationCenter.getInstance().getMessageByLocalId(localId);
					} else {
						message = (LMessage) getIntent().getParcelableExtra("message");
					}
					if (message != null) {
						ChatModel.forwardMessage(ImageGifActivity.this, message);
					}
				} else if (item.equals(LocaleController.getString("SaveExpression", R.string.SaveExpression))) {
					Toast.makeText(ImageGifActivity.this, "添加到表情", Toast.LENGTH_LONG).show();
				} else if (item.equals(LocaleController.getString("Save", R.string.Save))) {
					if (isThirdImg) {
						downloadGif();
					} else {
						saveLocalGif();
					}
				}
			}
		});
		mDialog.show();
	}

	public void saveLocalGif() {
		// A random UUID name means each save creates a new file rather than overwriting an earlier
		// one.
		String destPath = FilePathManager.getInstance().getDirPath(7) + UUID.randomUUID() + ".gif";
		// The copy's Boolean result is delivered on the main thread, so the toasts and the scan
		// broadcast run there.
		FilePathManager.getInstance().copyFile(path, destPath, encryptKey).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Boolean>() {
					@Override
					public void accept(Boolean aBoolean) throws Exception {
						onSaveResult(aBoolean);
					}

					public void onSaveResult(Boolean isSuccess) throws Exception {
						if (isSuccess) {
							// Broadcasting the new file's URI lets the media scanner add it to the
							// gallery.
							notifyMediaScanner(destPath);
							Toast.makeText(ImageGifActivity.this, LocaleController.getString("SaveSuccess", R.string.SaveSuccess), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(ImageGifActivity.this, LocaleController.getString("SaveFail", R.string.SaveFail), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	public void downloadGif() {
		saveTask = new SaveGifTask(this);
		// The task is kept in a field so onDestroy can cancel it.
		saveTask.execute(path);
	}

	private void notifyMediaScanner(String destPath) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(new File(destPath));
		intent.setData(uri);
		sendBroadcast(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		// Cancelling asks the task to interrupt the download; a cancelled AsyncTask skips
		// onPostExecute, so saveToGallery and its toasts never run.
		if (saveTask != null) {
			saveTask.cancel(true);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public synchronized void handleEvent(DialogActionEvent event) {
		// Events for other dialogs are ignored, and only a recall of this activity's own message
		// opens the dialog.
		if (this.dialogId != event.getDialogId()) {
			return;
		}

		// action type 1: the message was recalled
		if (1 == event.getActionType()) {
			LMessage recallMsg = (LMessage) event.getObj();
			if (recallMsg.localId == this.localId) {
				showConfirmDialog("",
						LocaleController.getString("MsgWasRecalled", R.string.MsgWasRecalled),
						LocaleController.getString("OK", R.string.OK), new ConfirmDialog.LegacyConfirmListener() {
							@Override
							public void onConfirm() {
								dismissConfirmDialog();
								// Dismissing before finishing keeps the dialog from outliving the
								// activity.
								finish();
							}
						}, false, false);
			}
		}
	}

	/**
	 * Being an inner class, the task holds the activity and reads its width and height on the
	 * background thread.
	 */
	private class SaveGifTask extends AsyncTask<String, Void, File> {
		private final Context context;

		SaveGifTask(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading(getString(R.string.Save));
		}

		@Override
		protected File doInBackground(String... params) {
			String url = params[0];
			File file = null;
			try {
				// Integer.MIN_VALUE is Glide's original-size value, so an unknown dimension
				// downloads at source size; get blocks this background thread until the file is
				// ready or fails.
				file = Glide.with(context)
						.load(url)
						.downloadOnly(width > 0 ? width : Integer.MIN_VALUE, height > 0 ? height : Integer.MIN_VALUE).get();
			} catch (Exception ex) {
				// a failed download leaves file as null
			}
			return file;
		}

		@Override
		protected void onPostExecute(File file) {
			// Runs on the main thread with the downloaded file, or null if the download failed.
			saveToGallery(file);
		}

		/**
		 * 保存下载的GIF到目录
		 */
		protected void saveToGallery(File file) {
			// Loading is hidden first, so it ends on both failure and success.
			hideLoading();
			if (file == null) {
				Toast.makeText(context, R.string.SaveFailTryLater, Toast.LENGTH_SHORT).show();
			} else {
				String destPath = FilePathManager.getInstance().getDirPath(7) + UUID.randomUUID() + ".gif";
				// The downloaded file is copied, not moved, into the save directory under a fresh
				// random name.
				FileUtils.copy(file, new File(destPath));
				notifyMediaScanner(destPath);
				Toast.makeText(ImageGifActivity.this, R.string.SaveSuccess, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
