/*
 * Assigns AssistantInfoActivity's nickname and avatar views from the source view when bound, and
 * clears them on unbind. A second unbind throws, because target is cleared before the fields.
 */
package org.sydetix.dao.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;

public class AssistantInfoActivity_ViewBinding implements Unbinder {

  private AssistantInfoActivity target;

  public AssistantInfoActivity_ViewBinding(AssistantInfoActivity target, View source) {
    this.target = target;

    // Both lookups fail if their id is missing from the source view, so the layout must contain
    // both.
    target.tvNickName = Utils
        .findRequiredViewAsType(source, R.id.tv_assistant_info_nickname, "field 'tvNickName'",
            TextView.class);
    target.ivAvatar = Utils
        .findRequiredViewAsType(source, R.id.iv_assistant_info_avatar, "field 'ivAvatar'",
            ImageView.class);
  }

  @Override
  public void unbind() {
    AssistantInfoActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvNickName = null;
    target.ivAvatar = null;
  }
}
