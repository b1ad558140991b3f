/*
 * Assigns FileListActivity's toolbar and file list from the layout by id, with a type check on
 * each lookup. unbind nulls both fields; after the first call the target is cleared, so further
 * calls return without doing anything.
 */
package org.sydetix.dao.dialogs.view;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;

public class FileListActivity_ViewBinding implements Unbinder {
	private FileListActivity target;

	public FileListActivity_ViewBinding(FileListActivity target, View source) {
		this.target = target;

		target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
		// Fails, naming the field, if the list view is missing or is not a RecyclerView.
		target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_file_list, "field 'mRvList'", RecyclerView.class);
	}

	@Override
	public void unbind() {
		FileListActivity target = this.target;
		if (target == null) {
			return;
		}
		this.target = null;

		target.mToolbar = null;
		target.mRvList = null;
	}
}
