/*
 * Connects a GroupBillSendActivity to its inflated layout and later disconnects it. The
 * constructor finds each required view by id in source and stores it in the activity's fields. It
 * also attaches debouncing click listeners to the participant row and the root container, which
 * call clickItemParticipant and clickRootView. Those two views are kept here so unbind can remove
 * their listeners. unbind clears the target reference first, so only the first call succeeds and
 * any later call throws IllegalStateException.
 */
package org.sydetix.dao.money.groupbill;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class GroupBillSendActivity_ViewBinding implements Unbinder {
  private GroupBillSendActivity target;

  /**
   * Held only so unbind can detach the click listener.
   */
  private View participantView;
  /**
   * Held only so unbind can detach the click listener from the root container.
   */
  private View rootView;

  public GroupBillSendActivity_ViewBinding(final GroupBillSendActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
    // A required view that is missing fails here with a message naming the field and the handler
    // method that need it.
    view = Utils.findRequiredView(source, R.id.layout_send_groupbill_participant, "field 'mItemParticipant' and method 'clickItemParticipant'");
    target.mItemParticipant = view;
    participantView = view;
    // The debouncing listener drops rapid repeat clicks, so the picker is not opened twice by a
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickItemParticipant();
      }
    });
    target.mTvParticipant = Utils.findRequiredViewAsType(source, R.id.tv_send_groupbill_participant, "field 'mTvParticipant'", TextView.class);
    target.mLvParticipant = Utils.findRequiredViewAsType(source, R.id.lv_send_groupbill_participant, "field 'mLvParticipant'", ListView.class);
    target.mEtBillDesc = Utils.findRequiredViewAsType(source, R.id.et_send_groupbill_desc, "field 'mEtBillDesc'", EditText.class);
    target.mTvErrorTips = Utils.findRequiredViewAsType(source, R.id.tv_send_groupbill_errortips, "field 'mTvErrorTips'", TextView.class);
    target.mBtnSend = Utils.findRequiredViewAsType(source, R.id.btn_send_groupbill_send, "field 'mBtnSend'", Button.class);
    view = Utils.findRequiredView(source, R.id.layout_send_grouopbill_container, "method 'clickRootView'");
    rootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickRootView();
      }
    });
  }

  @Override
  public void unbind() {
    GroupBillSendActivity target = this.target;
    // A second unbind, or an unbind after clearing, stops here because the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mItemParticipant = null;
    target.mTvParticipant = null;
    target.mLvParticipant = null;
    target.mEtBillDesc = null;
    target.mTvErrorTips = null;
    target.mBtnSend = null;

    // The listeners are removed so the retained views no longer call back into the activity.
    participantView.setOnClickListener(null);
    participantView = null;

    rootView.setOnClickListener(null);
    rootView = null;
  }
}
