/*
 * Connects ChatFileActivity to its layout by looking up the toolbar, the two tab views and their
 * underline views by id and assigning them to the activity's fields. Each tab gets a debounced
 * click listener that calls clickImgVideoPage or clickFilePage. unbind clears those fields and
 * detaches the listeners, and only the first call has any effect.
 */
package org.sydetix.dao.dialogs.view;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class ChatFileActivity_ViewBinding implements Unbinder {
	private ChatFileActivity target;
	/**
	 * The tab views are held here as well, so unbind can detach their listeners after the
	 * activity's fields are nulled.
	 */
	private View tabImgVideoView;
	private View tabFileView;

	public ChatFileActivity_ViewBinding(ChatFileActivity target, View source) {
		this.target = target;

		View view;
		// The description string names the field in the error raised when the id is missing from
		// the layout.
		target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
		view = Utils.findRequiredView(source, R.id.tab_chatfile_imgvideo, "field 'mTabImgVideo' and method 'clickImgVideoPage'");
		target.mTabImgVideo = view;
		tabImgVideoView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.clickImgVideoPage();
			}
		});
		target.mLineImgVideoSelected = Utils.findRequiredView(source, R.id.line_chatfile_imgvideo, "field 'mLineImgVideoSelected'");
		view = Utils.findRequiredView(source, R.id.tab_chatfile_file, "field 'mTabFile' and method 'clickFilePage'");
		target.mTabFile = view;
		tabFileView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.clickFilePage();
			}
		});
		target.mLineFileSelected = Utils.findRequiredView(source, R.id.line_chatfile_file, "field 'mLineFileSelected'");
	}

	@Override
	public void unbind() {
		ChatFileActivity target = this.target;
		// After the first unbind the target is null, so any later call returns at once.
		if (target == null) {
			return;
		}
		this.target = null;

		target.mToolbar = null;
		target.mTabImgVideo = null;
		target.mLineImgVideoSelected = null;
		target.mTabFile = null;
		target.mLineFileSelected = null;

		// Removing the listeners stops the tab views from calling back into the released activity.
		tabImgVideoView.setOnClickListener(null);
		tabImgVideoView = null;
		tabFileView.setOnClickListener(null);
		tabFileView = null;
	}
}
