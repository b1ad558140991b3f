/*
 * Looks up the six browse-layout views by id and stores them in the fragment's public fields. Each
 * lookup is required and type-checked, so a missing view or a wrong type fails at bind time.
 */
package org.sydetix.dao.common.browsepic;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;

public class ImageBaseFragment_ViewBinding implements Unbinder {
	private ImageBaseFragment target;

	public ImageBaseFragment_ViewBinding(ImageBaseFragment target, View source) {
		this.target = target;

		target.photoView = Utils.findRequiredViewAsType(source, R.id.pv_browse, "field 'photoView'", SmoothImageView.class);
		target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_browse, "field 'mProgressBar'", ProgressBar.class);
		target.mExpiredView = Utils.findRequiredView(source, R.id.layout_chatfile_expired, "field 'mExpiredView'");
		target.mInvalidTipView = Utils.findRequiredViewAsType(source, R.id.tv_chatfile_expired_tip, "field 'mInvalidTipView'", TextView.class);

		target.mIvSave = Utils.findRequiredViewAsType(source, R.id.iv_save_img, "field 'mIvSave'", ImageView.class);
		target.rootView= Utils.findRequiredViewAsType(source, R.id.root_browse, "field 'rootView'", InterceptView.class);
	}

	/**
	 * unbind clears nothing, so the fragment keeps its view references afterwards.
	 */
	@Override
	public void unbind() {
	}
}
