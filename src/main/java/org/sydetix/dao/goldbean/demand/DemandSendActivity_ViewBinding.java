/*
 * Connects the DemandSendActivity fields to their views and wires two click handlers: the
 * background container calls clickRootView and the recipient row calls clickFromWho. The send
 * button is only looked up here, because the activity sets its listener itself in bindListeners.
 * Lookups fail at construction for a missing or wrongly typed view, and unbind clears everything
 * once.
 */
package org.sydetix.dao.goldbean.demand;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class DemandSendActivity_ViewBinding implements Unbinder {
  private DemandSendActivity target;

  /**
   * Both clickable views are kept so unbind can remove their listeners.
   */
  private View viewRootView;
  private View viewLayoutFrom;

  public DemandSendActivity_ViewBinding(final DemandSendActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
    // The container is both a bound field and a click source, so one lookup serves both and the
    // error message names both uses.
    view = Utils.findRequiredView(source, R.id.layout_goldbean_demand_send_container, "field 'mRootView' and method 'clickRootView'");
    target.mRootView = view;
    viewRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRootView();
      }
    });
    target.mEtCount = Utils.findRequiredViewAsType(source, R.id.et_goldbean_demand_send_count, "field 'mEtCount'", EditText.class);
    target.mTvErrotTip = Utils.findRequiredViewAsType(source, R.id.tv_goldbean_demand_send_count_errortip, "field 'mTvErrotTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item_goldbean_demand_send_from, "field 'mLayoutFrom' and method 'clickFromWho'");
    target.mLayoutFrom = view;
    viewLayoutFrom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFromWho();
      }
    });
    target.mTvFromWho = Utils.findRequiredViewAsType(source, R.id.tv_goldbean_demand_send_fromwho, "field 'mTvFromWho'", TextView.class);
    target.mEtBlessing = Utils.findRequiredViewAsType(source, R.id.et_goldbean_demand_send_text, "field 'mEtBlessing'", EditText.class);
    target.mTvErrorTip = Utils.findRequiredViewAsType(source, R.id.tv_goldbean_demand_send_error, "field 'mTvErrorTip'", TextView.class);
    target.mBtnSend = Utils.findRequiredViewAsType(source, R.id.btn_goldbean_demand_send, "field 'mBtnSend'", Button.class);
  }

  @Override
  public void unbind() {
    DemandSendActivity target = this.target;
    // Calling unbind a second time throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRootView = null;
    target.mEtCount = null;
    target.mTvErrotTip = null;
    target.mLayoutFrom = null;
    target.mTvFromWho = null;
    target.mEtBlessing = null;
    target.mTvErrorTip = null;
    target.mBtnSend = null;

    // Removing the listeners drops these views' references back to the activity, which the
    // anonymous listeners capture.
    viewRootView.setOnClickListener(null);
    viewRootView = null;
    viewLayoutFrom.setOnClickListener(null);
    viewLayoutFrom = null;
  }
}
