/*
 * Connects the FriendConfirmSendCodeFragment fields to views in the inflated layout by id and
 * routes send button clicks to onSendClick. The constructor does every lookup, and
 * Utils.findRequiredView fails for a view missing from the layout. unbind clears the fields and
 * the click listener. It can run only once, because a second call finds target null and throws
 * IllegalStateException.
 */
package org.sydetix.dao.setting.fragment.privacy;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;
import org.telegram.ui.Cells.InputCell;

public class FriendConfirmSendCodeFragment_ViewBinding implements Unbinder {
  private FriendConfirmSendCodeFragment target;

  /**
   * Kept so that unbind can detach the listener from the same view it was set on.
   */
  private View sendView;

  public FriendConfirmSendCodeFragment_ViewBinding(final FriendConfirmSendCodeFragment target,
      View source) {
    this.target = target;

    View view;
    target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_friendconfirm_sendcode_tips, "field 'mTvTips'", TextView.class);
    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.ic_friendconfirm_sendcode_input, "field 'mEtCode'", InputCell.class);
    target.mTvError = Utils.findRequiredViewAsType(source, R.id.tv_friendconfirm_sendcode_error, "field 'mTvError'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_friendconfirm_sendcode_send, "field 'mBtnSend' and method 'onSendClick'");
    target.mBtnSend = Utils.castView(view, R.id.btn_friendconfirm_sendcode_send, "field 'mBtnSend'", Button.class);
    sendView = view;
    // A DebouncingOnClickListener filters out rapid repeated clicks before onSendClick is called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendClick();
      }
    });
  }

  @Override
  public void unbind() {
    FriendConfirmSendCodeFragment target = this.target;
    // target also serves as the bound flag: null means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTips = null;
    target.mEtCode = null;
    target.mTvError = null;
    target.mBtnSend = null;

    sendView.setOnClickListener(null);
    sendView = null;
  }
}
