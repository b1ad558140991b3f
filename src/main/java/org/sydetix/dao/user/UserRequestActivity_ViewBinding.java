/*
 * Fills UserRequestActivity's view fields from a layout root and sends clicks on six of those
 * views to the activity's handler methods. unbind undoes both steps. The constructor looks up each
 * view by resource id through ButterKnife's Utils, which throws an exception naming the field when
 * a required view is absent, and casts the view when the field needs a concrete type. The six
 * clickable views are also kept in this object's own fields, so unbind can detach their listeners
 * after the activity's fields are cleared. unbind may run only once, because the first call clears
 * target and a second call throws.
 */
package org.sydetix.dao.user;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;
import org.telegram.ui.Cells.TextItemCell;

/**
 * Implements Unbinder so the owner can release every binding with one unbind call, typically when
 * its views are torn down.
 */
public class UserRequestActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields the constructor fills; it is null after unbind, which is how a repeated
   * unbind is detected.
   */
  private UserRequestActivity target;

  /**
   * Each of these fields holds a view that has a click listener, so unbind can still reach the
   * view after the activity's matching field is set to null.
   */
  private View avatarView;
  private View addButtonView;
  private View userInfoView;
  private View joinTypeView;
  private View labelView;
  private View albumView;

  public UserRequestActivity_ViewBinding(UserRequestActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
    target.layoutRequest = Utils.findRequiredView(source, R.id.layout_user_profile_request, "field 'layoutRequest'");
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_user_profile_name, "field 'tvName'", TextView.class);
    target.tvExtraName = Utils.findRequiredViewAsType(source, R.id.tv_user_profile_groupalias, "field 'tvExtraName'", TextView.class);
    target.tvXianliaoId = Utils.findRequiredViewAsType(source, R.id.tv_user_profile_xianliaoid, "field 'tvXianliaoId'", TextView.class);
    // The same view backs both a field and a click handler, so it is looked up once, cast for the
    // field, and kept in avatarView before the listener is attached.
    view = Utils.findRequiredView(source, R.id.iv_user_profile_icon, "field 'ivAvatar' and method 'clickAvatar'");
    target.ivAvatar = Utils.castView(view, R.id.iv_user_profile_icon, "field 'ivAvatar'", ImageView.class);
    avatarView = view;
    // DebouncingOnClickListener passes a click on to doClick only when it is not a rapid repeat,
    // so a quick double tap calls clickAvatar once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAvatar();
      }
    });
    target.btnReply = Utils.findRequiredViewAsType(source, R.id.btn_user_profile_request_reply, "field 'btnReply'", Button.class);
    target.tvOwnerForbidAddFriend = Utils.findRequiredViewAsType(source, R.id.tv_groupowner_forbid_addfriend, "field 'tvOwnerForbidAddFriend'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_user_profile_add, "field 'btnAdd' and method 'clickAddBtn'");
    target.btnAdd = Utils.castView(view, R.id.btn_user_profile_add, "field 'btnAdd'", Button.class);
    addButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAddBtn();
      }
    });
    target.tvRemarks = Utils.findRequiredViewAsType(source, R.id.tv_user_profile_remarks, "field 'tvRemarks'", TextView.class);
    target.cellFirst = Utils.findRequiredViewAsType(source, R.id.cell_user_profile_first, "field 'cellFirst'", TextItemCell.class);
    target.cellFrom = Utils.findRequiredViewAsType(source, R.id.cell_user_profile_from, "field 'cellFrom'", TextItemCell.class);
    // Same find, cast, keep and listen sequence as the avatar, here with TextItemCell as the cast
    // type.
    view = Utils.findRequiredView(source, R.id.cell_user_profile, "field 'cellPersionalInfo' and method 'clickUserinfo'");
    target.cellPersionalInfo = Utils.castView(view, R.id.cell_user_profile, "field 'cellPersionalInfo'", TextItemCell.class);
    userInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickUserinfo();
      }
    });
    // The join-type row is cast to LinearLayout, not TextItemCell, so the activity field must have
    // a type that a LinearLayout can be assigned to.
    view = Utils.findRequiredView(source, R.id.cell_join_type, "field 'cellJoinType' and method 'clickJoinGroupType'");
    target.cellJoinType = Utils.castView(view, R.id.cell_join_type, "field 'cellJoinType'", LinearLayout.class);
    joinTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickJoinGroupType();
      }
    });
    target.tvJoinGroupDes = Utils.findRequiredViewAsType(source, R.id.tv_join_group_des, "field 'tvJoinGroupDes'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tic_set_label, "field 'cellLabel' and method 'clickSetLabel'");
    target.cellLabel = Utils.castView(view, R.id.tic_set_label, "field 'cellLabel'", TextItemCell.class);
    labelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSetLabel();
      }
    });
    target.tvGroupType = Utils.findRequiredViewAsType(source, R.id.tv_join_group_type, "field 'tvGroupType'", TextView.class);
    target.tvVipLevel = Utils.findRequiredViewAsType(source, R.id.tv_vip_level, "field 'tvVipLevel'", TextView.class);
    target.mSeperatorAlbum = Utils.findRequiredView(source, R.id.seperator_userrequest_group_album, "field 'mSeperatorAlbum'");
    // mLayoutAlbum takes the found view without castView, so the field only needs to accept a
    // plain View.
    view = Utils.findRequiredView(source, R.id.layout_userrequest_album, "field 'mLayoutAlbum' and method 'clickUserAlbum'");
    target.mLayoutAlbum = view;
    albumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickUserAlbum();
      }
    });
    target.mIvAlbumImage = Utils.findRequiredViewAsType(source, R.id.iv_userrequest_album, "field 'mIvAlbumImage'", ImageView.class);
    target.mTvAlbumUnadd = Utils.findRequiredViewAsType(source, R.id.tv_userrequest_album_unadd, "field 'mTvAlbumUnadd'", TextView.class);
  }

  @Override
  public void unbind() {
    UserRequestActivity target = this.target;
    // A second unbind fails here instead of calling setOnClickListener on view fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the rest of the teardown makes any later call take the throw branch
    // above.
    this.target = null;

    // Setting the activity's view fields to null drops its references into the layout, so those
    // views can be collected with it.
    target.mToolbar = null;
    target.layoutRequest = null;
    target.tvName = null;
    target.tvExtraName = null;
    target.tvXianliaoId = null;
    target.ivAvatar = null;
    target.btnReply = null;
    target.tvOwnerForbidAddFriend = null;
    target.btnAdd = null;
    target.tvRemarks = null;
    target.cellFirst = null;
    target.cellFrom = null;
    target.cellPersionalInfo = null;
    target.cellJoinType = null;
    target.tvJoinGroupDes = null;
    target.cellLabel = null;
    target.tvGroupType = null;
    target.tvVipLevel = null;
    target.mSeperatorAlbum = null;
    target.mLayoutAlbum = null;
    target.mIvAlbumImage = null;
    target.mTvAlbumUnadd = null;

    // Listeners are removed through the fields kept here, because the activity's fields were just
    // set to null. Each anonymous listener captures target, so a listener left attached would keep
    // the activity reachable from its view.
    avatarView.setOnClickListener(null);
    avatarView = null;
    addButtonView.setOnClickListener(null);
    addButtonView = null;
    userInfoView.setOnClickListener(null);
    userInfoView = null;
    joinTypeView.setOnClickListener(null);
    joinTypeView = null;
    labelView.setOnClickListener(null);
    labelView = null;
    albumView.setOnClickListener(null);
    albumView = null;
  }
}
