/*
 * Connects the charm-history screen's fields to their views by id and nulls them again in unbind.
 * No click handlers are attached. The constructor fails as soon as any of the seven views is
 * missing from the source view, and calling unbind a second time throws instead of clearing fields
 * again.
 */
package org.sydetix.dao.dialogs.goldBean;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class GroupContributionActivity_ViewBinding implements Unbinder {
  private GroupContributionActivity target;

  public GroupContributionActivity_ViewBinding(GroupContributionActivity target, View source) {
    this.target = target;

    target.headView = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'headView'", Toolbar.class);
    target.headListView = Utils.findRequiredViewAsType(source, R.id.head_listview, "field 'headListView'", StickyListHeadersListView.class);
    target.tvTopDes = Utils.findRequiredViewAsType(source, R.id.tv_top_des, "field 'tvTopDes'", TextView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.lvEmpty = Utils.findRequiredViewAsType(source, R.id.lv_empty, "field 'lvEmpty'", LinearLayout.class);
    target.ivEmpty = Utils.findRequiredViewAsType(source, R.id.iv_empty, "field 'ivEmpty'", ImageView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_lv_empty, "field 'tvEmpty'", TextView.class);
  }

  @Override
  public void unbind() {
    GroupContributionActivity target = this.target;
    // Clearing this.target first is what makes a repeated unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headView = null;
    target.headListView = null;
    target.tvTopDes = null;
    target.tvNum = null;
    target.lvEmpty = null;
    target.ivEmpty = null;
    target.tvEmpty = null;
  }
}
