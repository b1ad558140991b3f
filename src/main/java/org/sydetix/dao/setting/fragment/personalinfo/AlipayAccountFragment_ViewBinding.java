/*
 * Binds AlipayAccountFragment's views from the inflated layout and sends clicks on the confirm
 * button to unbindAlipay; unbind reverses all of this. Each lookup uses findRequiredView, which
 * throws when the id is missing, so the layout ids and the bound fields must match.
 */
package org.sydetix.dao.setting.fragment.personalinfo;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;
import org.telegram.ui.Cells.InputCell;

public class AlipayAccountFragment_ViewBinding implements Unbinder {
	private AlipayAccountFragment target;

	/**
	 * Kept only so that unbind can detach the click listener.
	 */
	private View confirmButtonView;

	public AlipayAccountFragment_ViewBinding(final AlipayAccountFragment target, View source) {
		this.target = target;

		target.mTvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_alipay_account_empty, "field 'mTvEmpty'", TextView.class);
		target.mLayoutContent = Utils.findRequiredView(source, R.id.layout_alipay_account_content, "field 'mLayoutContent'");
		target.mIcName = Utils.findRequiredViewAsType(source, R.id.ic_alipay_account_name, "field 'mIcName'", InputCell.class);
		target.mIcCertNum = Utils.findRequiredViewAsType(source, R.id.ic_alipay_account_certnum, "field 'mIcCertNum'", InputCell.class);
		target.mTvError = Utils.findRequiredViewAsType(source, R.id.tv_alipay_account_error, "field 'mTvError'", TextView.class);
		View view;
		// The confirm button is looked up once and serves both as the mBtnUnbind field and as the
		// click source.
		view = Utils.findRequiredView(source, R.id.btn_alipay_account_confirm, "field 'mBtnUnbind' and method 'unbindAlipay'");
		target.mBtnUnbind = Utils.castView(view, R.id.btn_alipay_account_confirm, "field 'mBtnUnbind'", Button.class);
		confirmButtonView = view;
		// DebouncingOnClickListener ignores rapid repeat clicks, which limits duplicate delete
		// requests from a double tap.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.unbindAlipay();
			}
		});

		target.mPbLoading = Utils.findRequiredViewAsType(source, R.id.pb_alipay_account, "field 'mPbLoading'", ProgressBar.class);
	}

	@Override
	public void unbind() {
		AlipayAccountFragment target = this.target;
		// A second call to unbind throws instead of doing nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mTvEmpty = null;
		target.mLayoutContent = null;
		target.mIcName = null;
		target.mIcCertNum = null;
		target.mTvError = null;
		target.mBtnUnbind = null;
		target.mPbLoading = null;

		// Removing the listener drops the anonymous listener's reference to the fragment.
		confirmButtonView.setOnClickListener(null);
		confirmButtonView = null;
	}
}
