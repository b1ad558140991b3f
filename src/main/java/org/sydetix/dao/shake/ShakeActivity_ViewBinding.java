/*
 * Binds ShakeActivity's four view fields and its two click handlers to views found under the given
 * source view. The constructor fails if a required view is missing or has the wrong type. unbind
 * reverses the binding: it sets the fields to null, detaches the listeners, and throws if called a
 * second time.
 */
package org.sydetix.dao.shake;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class ShakeActivity_ViewBinding implements Unbinder {
  private ShakeActivity target;

  /**
   * Kept so that unbind can detach its click listener.
   */
  private View ignoreView;

  private View enterGroupView;

  public ShakeActivity_ViewBinding(final ShakeActivity target, View source) {
    this.target = target;

    View view;
    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_shake_icon, "field 'mIvIcon'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_shake_name, "field 'mTvName'", TextView.class);
    target.mTvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_shake_groupname, "field 'mTvGroupName'", TextView.class);
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_shake_desc, "field 'mTvDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layout_shake_ignore, "method 'clickIgnore'");
    ignoreView = view;
    // Debounced so a quick double tap does not call the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickIgnore();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_shake_entergroup, "method 'clickEnterGroup'");
    enterGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEnterGroup();
      }
    });
  }

  @Override
  public void unbind() {
    ShakeActivity target = this.target;
    // A cleared target marks the bindings as already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvIcon = null;
    target.mTvName = null;
    target.mTvGroupName = null;
    target.mTvDesc = null;

    ignoreView.setOnClickListener(null);
    ignoreView = null;
    enterGroupView.setOnClickListener(null);
    enterGroupView = null;
  }
}
