/*
 * Binds FriendApplyActivity's avatar, name, ID, source cell and two buttons, and attaches
 * debouncing click listeners for the avatar, block and agree handlers. unbind nulls the activity
 * fields and detaches the three listeners through the kept view references.
 */
package org.sydetix.dao.contacts.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;
import org.telegram.ui.Cells.TextItemCell;

public class FriendApplyActivity_ViewBinding implements Unbinder {
  private FriendApplyActivity target;
  
  private View viewAvatar;
  
  private View viewBlock;
  
  private View viewAgree;
  
  public FriendApplyActivity_ViewBinding(FriendApplyActivity target, View source) {
    this.target = target;
    // The avatar is both a field and a click target, so it is looked up once, cast for the field
    // and kept as viewAvatar for unbind.
    View view = Utils.findRequiredView(source, R.id.iv_icon, "field 'icon' and method 'clickAvatar'");
    target.icon = Utils.castView(view, R.id.iv_icon, "field 'icon'", ImageView.class);
    this.viewAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          public void doClick(View clicked) {
            target.clickAvatar(); }
        });
    // These three views get no listener, so they are looked up and cast in one call and no
    // reference is kept here.
    target.tvNick = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvNick'", TextView.class);
    target.tvXianliaoId = Utils.findRequiredViewAsType(source, R.id.tv_xianliao_id, "field 'tvXianliaoId'", TextView.class);
    target.cellFrom = Utils.findRequiredViewAsType(source, R.id.cell_user_profile_from, "field 'cellFrom'", TextItemCell.class);
    view = Utils.findRequiredView(source, R.id.btn_block, "field 'btnBlock' and method 'clickBlock'");
    target.btnBlock = Utils.castView(view, R.id.btn_block, "field 'btnBlock'", Button.class);
    this.viewBlock = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          public void doClick(View clicked) {
            target.clickBlock(); }
        });
    view = Utils.findRequiredView(source, R.id.btn_agree, "field 'btnAgree' and method 'clickAgree'");
    target.btnAgree = Utils.castView(view, R.id.btn_agree, "field 'btnAgree'", Button.class);
    this.viewAgree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          public void doClick(View clicked) {
            target.clickAgree(); }
        });
  }
  
  @Override
  public void unbind() {
    FriendApplyActivity friendApplyActivity = this.target;
    // A null target means unbind already ran. In that case the exception below is thrown instead
    // of clearing twice.
    if (friendApplyActivity != null) {
      this.target = null;
      friendApplyActivity.icon = null;
      friendApplyActivity.tvNick = null;
      friendApplyActivity.tvXianliaoId = null;
      friendApplyActivity.cellFrom = null;
      friendApplyActivity.btnBlock = null;
      friendApplyActivity.btnAgree = null;
      // Listeners are removed after the fields are nulled, using the private references that
      // survive that step.
      this.viewAvatar.setOnClickListener(null);
      this.viewAvatar = null;
      this.viewBlock.setOnClickListener(null);
      this.viewBlock = null;
      this.viewAgree.setOnClickListener(null);
      this.viewAgree = null;
      return;
    } 
    throw new IllegalStateException("Bindings already cleared.");
  }
}
