/*
 * Binds the show fragment's seven views by id when the fragment binds, and sets all of them back
 * to null on unbind. The two layout containers are looked up as plain Views. The avatar is checked
 * as an ImageView and the four texts as TextViews, so a wrong view type in the layout fails at
 * bind time instead of at first use.
 */
package org.sydetix.dao.dialogs.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;

public class GroupNoticeShowFragment_ViewBinding implements Unbinder {
  private GroupNoticeShowFragment target;

  public GroupNoticeShowFragment_ViewBinding(GroupNoticeShowFragment target, View source) {
    this.target = target;

    // Throws if the id is missing from the inflated layout, so every listed view must exist in the
    // layout.
    target.mLayoutEmpty = Utils.findRequiredView(source, R.id.layout_groupnotice_show_empty, "field 'mLayoutEmpty'");
    target.mLayoutContent = Utils.findRequiredView(source, R.id.layout_groupnotice_show_content, "field 'mLayoutContent'");
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_groupnotice_show_avatar, "field 'mIvAvatar'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_groupnotice_show_name, "field 'mTvName'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_groupnotice_show_time, "field 'mTvTime'", TextView.class);
    target.mTvNotice = Utils.findRequiredViewAsType(source, R.id.tv_groupnotice_show_notice, "field 'mTvNotice'", TextView.class);
    target.mTvAdminEditTips = Utils.findRequiredViewAsType(source, R.id.tv_groupnotice_show_adminedittips, "field 'mTvAdminEditTips'", TextView.class);
  }

  @Override
  public void unbind() {
    GroupNoticeShowFragment target = this.target;
    // Calling unbind twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are set to null, so any later unbind fails at the guard
    // above.
    this.target = null;

    target.mLayoutEmpty = null;
    target.mLayoutContent = null;
    target.mIvAvatar = null;
    target.mTvName = null;
    target.mTvTime = null;
    target.mTvNotice = null;
    target.mTvAdminEditTips = null;
  }
}
