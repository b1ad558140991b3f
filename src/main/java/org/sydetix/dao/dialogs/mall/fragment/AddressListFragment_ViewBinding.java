/*
 * Fills AddressListFragment's list and empty-view fields from the inflated layout and sends clicks
 * on tv_address_list_btn to its clickBtn. unbind clears those fields and the click listener, and a
 * second unbind throws IllegalStateException.
 */
package org.sydetix.dao.dialogs.mall.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class AddressListFragment_ViewBinding implements Unbinder {
  private AddressListFragment target;

  private View addressListBtnView;

  public AddressListFragment_ViewBinding(final AddressListFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the view is missing from the layout or is of another type.
    target.mAddressList = Utils.findRequiredViewAsType(source, R.id.list_address, "field 'mAddressList'", ListView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.tv_address_list_empty, "field 'mEmptyView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_address_list_btn, "method 'clickBtn'");
    addressListBtnView = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a fast double tap pushes AddressNewFragment only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtn();
      }
    });
  }

  @Override
  public void unbind() {
    AddressListFragment target = this.target;
    // The target reference doubles as the bound flag: it is null only after unbind has run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAddressList = null;
    target.mEmptyView = null;

    addressListBtnView.setOnClickListener(null);
    addressListBtnView = null;
  }
}
