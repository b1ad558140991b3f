/*
 * Browses the images of a chat record, taking the dialog id, the record items and a
 * burn-after-reading flag from intent extras. Both fetch methods return null, so this browser
 * supplies no images beyond those the base class already holds.
 */
package org.sydetix.dao.common.browsepic;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.sydetix.business.message.MessageBuilder;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.telegram.sgnet.SGMediaObject;

public class ChatRecordImageActivity extends BrowseImageActivity {

	private ArrayList<SGMediaObject.ChatMsgItem> records;
	private long dialogId;
	private boolean burnAfterReading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.dialogId = getIntent().getLongExtra("dialogId", 0L);
		records = (ArrayList<SGMediaObject.ChatMsgItem>) getIntent().getSerializableExtra("extra");
		burnAfterReading = getIntent().getBooleanExtra("extra2", false);
	}

	@Override
	protected List<ImageInfo> fetchPrevious(List<ImageInfo> curImages) {
		return null;
	}

	@Override
	protected List<ImageInfo> fetchNext(List<ImageInfo> curImages) {
		return null;
	}

	@Override
	protected Fragment createFragment(int index) {
		// One index is used for both records and imageInfos, so the two lists must line up; each
		// built message gets the burn-after-reading flag before the fragment receives it.
		SGMediaObject.ChatMsgItem record = records.get(index);
		LMessage message = MessageBuilder.fromChatMsgItem(dialogId, record);
		message.burnAfterReadingFlag = burnAfterReading;
		return ImageViewerFragment.newInstanceWithMessage(imageInfos.get(index), message);
	}
}
