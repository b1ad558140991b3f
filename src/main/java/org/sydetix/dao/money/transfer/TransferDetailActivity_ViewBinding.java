/*
 * Connects the activity's view fields to the views in its layout and later clears them. The
 * constructor looks up each id in the source view and assigns it to the matching field of the
 * target. unbind nulls every field and forgets the target, so a second unbind throws.
 */
package org.sydetix.dao.money.transfer;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;

public class TransferDetailActivity_ViewBinding implements Unbinder {
  private TransferDetailActivity target;

  public TransferDetailActivity_ViewBinding(TransferDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType checks that the id is present and the view has the field's type. The
    // quoted field name is used in the error when a check fails.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_transfer_detail_icon, "field 'mIvIcon'", ImageView.class);
    target.mTvState = Utils.findRequiredViewAsType(source, R.id.tv_transfer_detail_state, "field 'mTvState'", TextView.class);
    target.mTvWaiting = Utils.findRequiredViewAsType(source, R.id.tv_transfer_detail_waiting, "field 'mTvWaiting'", TextView.class);
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_transfer_detail_price, "field 'mTvPrice'", TextView.class);
    target.mBtnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_transfer_detail_confirm, "field 'mBtnConfirm'", Button.class);
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_transfer_detail_tip, "field 'mTvTip'", TextView.class);
    target.mTvTimeTop = Utils.findRequiredViewAsType(source, R.id.tv_transfer_detail_time1, "field 'mTvTimeTop'", TextView.class);
    target.mTvTimeBottom = Utils.findRequiredViewAsType(source, R.id.tv_transfer_detail_time2, "field 'mTvTimeBottom'", TextView.class);
  }

  @Override
  public void unbind() {
    TransferDetailActivity target = this.target;
    // The target is nulled on the first call, which is how a repeated unbind is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mIvIcon = null;
    target.mTvState = null;
    target.mTvWaiting = null;
    target.mTvPrice = null;
    target.mBtnConfirm = null;
    target.mTvTip = null;
    target.mTvTimeTop = null;
    target.mTvTimeBottom = null;
  }
}
