/*
 * Looks up the time text, the record list and the loading bar in ChatRecordDetailActivity's layout
 * and assigns them to its fields. unbind clears them, and a repeat call does nothing because the
 * target reference is dropped on the first call.
 */
package org.sydetix.dao.dialogs.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;

public class ChatRecordDetailActivity_ViewBinding implements Unbinder {
	private ChatRecordDetailActivity target;

	public ChatRecordDetailActivity_ViewBinding(ChatRecordDetailActivity target, View source) {
		this.target = target;

		// Each lookup also checks the view's type and fails, naming the field, if the id is
		// missing or the type does not match.
		target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_chatrecord_detail_time, "field 'mTvTime'", TextView.class);
		target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_chatrecord_detail_list, "field 'mRvList'", RecyclerView.class);
		target.mPbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'mPbLoading'", ProgressBar.class);
	}

	@Override
	public void unbind() {
		ChatRecordDetailActivity target = this.target;
		if (target == null) {
			return;
		}
		this.target = null;

		target.mTvTime = null;
		target.mRvList = null;
		target.mPbLoading = null;
	}
}
