/*
 * Connects a gold-bean screen's fields to its views and click handling, then releases them again.
 * The constructor finds each required view in the source view, casts it and stores it on the
 * target activity. It also sends clicks on the two item tabs to the activity's onClick. unbind
 * clears every field and detaches both listeners, and it may run only once per binding.
 */
package org.sydetix.dao.dialogs.goldBean;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class GroupBeansActivity_ViewBinding implements Unbinder {
  private GroupBeansActivity target;

  /**
   * Kept so unbind can remove the click listener from this view after the target's own field has
   * been nulled.
   */
  private View itemMyBeanView;

  private View itemGroupBeanView;

  public GroupBeansActivity_ViewBinding(final GroupBeansActivity target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field in the error that is thrown when the view with this id is
    // absent from the layout.
    target.headView = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'headView'", Toolbar.class);
    target.tvBeans = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvBeans'", TextView.class);
    target.headListView = Utils.findRequiredViewAsType(source, R.id.head_listview, "field 'headListView'", StickyListHeadersListView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", RecyclerView.class);
    target.lvEmptyView = Utils.findRequiredViewAsType(source, R.id.lv_empty, "field 'lvEmptyView'", LinearLayout.class);
    // Found as a plain View first, because the same instance both fills the field and gets the
    // click listener.
    view = Utils.findRequiredView(source, R.id.tv_item_1, "field 'itemMyBean' and method 'onClick'");
    target.itemMyBean = Utils.castView(view, R.id.tv_item_1, "field 'itemMyBean'", TextView.class);
    itemMyBeanView = view;
    // The debouncing listener drops clicks that come too quickly one after another, so each burst
    // reaches target.onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_item_2, "field 'itemGroupBean' and method 'onClick'");
    target.itemGroupBean = Utils.castView(view, R.id.tv_item_2, "field 'itemGroupBean'", TextView.class);
    itemGroupBeanView = view;
    // Both tabs share one handler, so onClick must tell them apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.lv = Utils.findRequiredViewAsType(source, R.id.l_layout, "field 'lv'", LinearLayout.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.r_layout, "field 'rv'", LinearLayout.class);
    target.lvSwitch = Utils.findRequiredViewAsType(source, R.id.lv_switch, "field 'lvSwitch'", LinearLayout.class);
    target.tvMybeans = Utils.findRequiredViewAsType(source, R.id.tv_my_beans_num, "field 'tvMybeans'", TextView.class);
    target.tvGroupBeans = Utils.findRequiredViewAsType(source, R.id.tv_group_beans_num, "field 'tvGroupBeans'", TextView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
  }

  @Override
  public void unbind() {
    GroupBeansActivity target = this.target;
    // Nulling this.target first makes a second unbind call fail here instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headView = null;
    target.tvBeans = null;
    target.headListView = null;
    target.listView = null;
    target.lvEmptyView = null;
    target.itemMyBean = null;
    target.itemGroupBean = null;
    target.lv = null;
    target.rv = null;
    target.lvSwitch = null;
    target.tvMybeans = null;
    target.tvGroupBeans = null;
    target.tvEmpty = null;

    itemMyBeanView.setOnClickListener(null);
    itemMyBeanView = null;
    itemGroupBeanView.setOnClickListener(null);
    itemGroupBeanView = null;
  }
}
