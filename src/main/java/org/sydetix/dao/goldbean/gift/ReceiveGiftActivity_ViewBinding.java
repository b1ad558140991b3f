/*
 * Fills the three view fields of ReceiveGiftActivity from its layout when ButterKnife binds it,
 * and nulls them again on unbind. The required-view lookups throw at bind time if an id is missing
 * or has the wrong type, so the failure happens there rather than later in setupViews.
 */
package org.sydetix.dao.goldbean.gift;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ReceiveGiftActivity_ViewBinding implements Unbinder {
  private ReceiveGiftActivity target;

  public ReceiveGiftActivity_ViewBinding(ReceiveGiftActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_receive_gift, "field 'mListView'", StickyListHeadersListView.class);
    target.mLayoutEmpty = Utils.findRequiredView(source, R.id.lv_receive_gift_empty, "field 'mLayoutEmpty'");
  }

  @Override
  public void unbind() {
    ReceiveGiftActivity target = this.target;
    // A second unbind throws, because the target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mListView = null;
    target.mLayoutEmpty = null;
  }
}
