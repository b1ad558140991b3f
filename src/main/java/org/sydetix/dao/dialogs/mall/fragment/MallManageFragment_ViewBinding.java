/*
 * Binds MallManageFragment's list, empty-state text and add button from source, and sends button
 * clicks to clickBtn. clickBtn takes no arguments, so the clicked View is not passed on. unbind
 * nulls the three fragment fields, removes the button listener, and throws if it is called a
 * second time.
 */
package org.sydetix.dao.dialogs.mall.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class MallManageFragment_ViewBinding implements Unbinder {
  private MallManageFragment target;

  private View viewBtn;

  public MallManageFragment_ViewBinding(final MallManageFragment target, View source) {
    this.target = target;

    View view;
    target.mListView = Utils.findRequiredViewAsType(source, R.id.mall_list_manage, "field 'mListView'", ListView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.tv_mall_manage_empty, "field 'mEmptyView'", TextView.class);
    // mBtn is both a field and a click source, so the raw View is also kept in viewBtn, letting
    // unbind detach the listener after the fragment's field is cleared.
    view = Utils.findRequiredView(source, R.id.tv_mall_manage_btn, "field 'mBtn' and method 'clickBtn'");
    target.mBtn = Utils.castView(view, R.id.tv_mall_manage_btn, "field 'mBtn'", TextView.class);
    viewBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtn();
      }
    });
  }

  @Override
  public void unbind() {
    MallManageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mEmptyView = null;
    target.mBtn = null;

    viewBtn.setOnClickListener(null);
    viewBtn = null;
  }
}
