/*
 * Connects BankCardListFragment's view fields and add-card click handler to an inflated layout,
 * and later undoes it. The constructor looks up three required views into the target's fields and
 * wires both add-card views to clickAddCard through ButterKnife's DebouncingOnClickListener.
 * unbind clears those fields and listeners, and it can succeed only once.
 */
package org.sydetix.dao.setting.fragment.balance;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class BankCardListFragment_ViewBinding implements Unbinder {
  private BankCardListFragment target;

  /**
   * Kept so that unbind can detach the click listener later.
   */
  private View addCardLayout;

  private View addCardButton;

  public BankCardListFragment_ViewBinding(final BankCardListFragment target, View source) {
    this.target = target;

    // Throws if the id is missing or has the wrong type, and the message names the field it was
    // meant for.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_bankcard_list, "field 'mRecyclerView'", RecyclerView.class);
    target.noBankCard = Utils.findRequiredViewAsType(source, R.id.layout_bankcard_list_empty, "field 'noBankCard'", LinearLayout.class);
    target.haveBankCard = Utils.findRequiredViewAsType(source, R.id.layout_bankcard_list_content, "field 'haveBankCard'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.layout_bankcard_list_add, "method 'clickAddCard'");
    addCardLayout = view;
    // The debouncing listener ignores rapid repeat taps, so one burst of clicks starts only one
    // pre-binding request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAddCard(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_bankcard_list_add, "method 'clickAddCard'");
    addCardButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAddCard(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BankCardListFragment target = this.target;
    // Clearing target marks the bindings as released, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.noBankCard = null;
    target.haveBankCard = null;

    // Removing the listeners drops their references back to the fragment.
    addCardLayout.setOnClickListener(null);
    addCardLayout = null;
    addCardButton.setOnClickListener(null);
    addCardButton = null;
  }
}
