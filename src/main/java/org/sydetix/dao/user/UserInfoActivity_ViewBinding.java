/*
 * Wires a UserInfoActivity to its inflated layout. The constructor looks up each view by resource
 * id, stores it in the activity's fields, and attaches debounced click listeners that forward to
 * the activity's click methods. unbind reverses both steps. The activity's view fields are only
 * usable between construction and unbind. unbind may run only once, since a second call finds the
 * target already cleared and throws. Clickable views are also kept in this object's own fields,
 * because unbind needs them to detach listeners after the activity's references are gone.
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

public class UserInfoActivity_ViewBinding implements Unbinder {
  /**
   * Activity being populated; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private UserInfoActivity target;

  /**
   * Each view* field holds a view that received a click listener, so unbind can later remove that
   * listener; views that are only looked up are not kept here.
   */
  private View viewAvatar;

  private View viewRemark;

  private View viewUserInfo;

  private View viewReceiveGift;

  private View viewMore;

  private View viewSendMsg;

  private View viewJoinGroupType;

  private View viewSetLabel;

  private View viewPhone1;

  private View viewDescription;

  private View viewPhone2;

  private View viewAlbum;

  /**
   * Every lookup is required: Butter Knife's Utils throws when an id is missing from source or,
   * for typed lookups, when the view is not of the requested class, so a layout change fails here
   * at bind time instead of later as a null field. The description strings name the field and
   * method for that error message.
   */
  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
    // Clickable views are fetched once as a plain View, then cast for the typed field, kept for
    // unbind and given the listener, so all three uses share one lookup.
    view = Utils.findRequiredView(source, R.id.iv_userinfo_avatar, "field 'mIvAvatar' and method 'clickAvatar'");
    target.mIvAvatar = Utils.castView(view, R.id.iv_userinfo_avatar, "field 'mIvAvatar'", ImageView.class);
    viewAvatar = view;
    // DebouncingOnClickListener filters rapid repeated clicks before calling doClick, so a quick
    // double tap on the avatar reaches clickAvatar once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAvatar();
      }
    });
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_userinfo_name, "field 'mTvName'", TextView.class);
    target.mTvSecondName = Utils.findRequiredViewAsType(source, R.id.tv_userinfo_groupalias, "field 'mTvSecondName'", TextView.class);
    target.mTvThirdName = Utils.findRequiredViewAsType(source, R.id.tv_userinfo_nickname, "field 'mTvThirdName'", TextView.class);
    // The remark cell and the description layout bound further down both call clickRemark, so
    // tapping either leads to the same handling.
    view = Utils.findRequiredView(source, R.id.tic_userinfo_remark, "field 'mRemark' and method 'clickRemark'");
    target.mRemark = Utils.castView(view, R.id.tic_userinfo_remark, "field 'mRemark'", TextItemCell.class);
    viewRemark = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickRemark();
      }
    });
    view = Utils.findRequiredView(source, R.id.tic_userinfo, "field 'userInfo' and method 'clickUserInfo'");
    target.userInfo = Utils.castView(view, R.id.tic_userinfo, "field 'userInfo'", TextItemCell.class);
    viewUserInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickUserInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.tic_userinfo_receivegift, "field 'ticRecevieGift' and method 'clickReceiveGift'");
    target.ticRecevieGift = Utils.castView(view, R.id.tic_userinfo_receivegift, "field 'ticRecevieGift'", TextItemCell.class);
    viewReceiveGift = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickReceiveGift();
      }
    });
    view = Utils.findRequiredView(source, R.id.tic_userinfo_more, "field 'ticMore' and method 'clickMore'");
    target.ticMore = Utils.castView(view, R.id.tic_userinfo_more, "field 'ticMore'", TextItemCell.class);
    viewMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickMore();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_userinfo_sendmsg, "field 'mSendMsg' and method 'clickSendMsg'");
    target.mSendMsg = Utils.castView(view, R.id.btn_userinfo_sendmsg, "field 'mSendMsg'", Button.class);
    viewSendMsg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSendMsg();
      }
    });
    view = Utils.findRequiredView(source, R.id.tic_userinfo_join_type, "field 'cellJoinGroupType' and method 'clickJoinGroupType'");
    // Unlike the other cells, the join-type row is bound as a LinearLayout, so the field's type in
    // the activity must match that class or castView throws.
    target.cellJoinGroupType = Utils.castView(view, R.id.tic_userinfo_join_type, "field 'cellJoinGroupType'", LinearLayout.class);
    viewJoinGroupType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickJoinGroupType();
      }
    });
    target.tvJoinGroupDes = Utils.findRequiredViewAsType(source, R.id.tv_join_group_des, "field 'tvJoinGroupDes'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tic_set_label, "field 'cellLabel' and method 'clickSetLabel'");
    target.cellLabel = Utils.castView(view, R.id.tic_set_label, "field 'cellLabel'", TextItemCell.class);
    viewSetLabel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSetLabel();
      }
    });
    target.tvGroupType = Utils.findRequiredViewAsType(source, R.id.tv_join_group_type, "field 'tvGroupType'", TextView.class);
    target.tvVipLevel = Utils.findRequiredViewAsType(source, R.id.tv_vip_level, "field 'tvVipLevel'", TextView.class);
    target.tvAlreadBlockUserTip = Utils.findRequiredViewAsType(source, R.id.tv_userinfo_blockuser_tip, "field 'tvAlreadBlockUserTip'", TextView.class);
    // These containers and separator lines are stored as plain View, so through these fields only
    // View-level operations such as visibility are available without a cast.
    target.mLayoutInfoLableJoinType = Utils.findRequiredView(source, R.id.layout_userinfo_lable_jointype, "field 'mLayoutInfoLableJoinType'");
    target.mLayoutPhone = Utils.findRequiredView(source, R.id.layout_userinfo_phone, "field 'mLayoutPhone'");
    target.mLineDescriptionSeperator = Utils.findRequiredView(source, R.id.line_userinfo_description_seperator, "field 'mLineDescriptionSeperator'");
    // No castView here: the description layout is stored as the View found, since its field is a
    // plain View.
    view = Utils.findRequiredView(source, R.id.layout_userinfo_description, "field 'mLayoutDescription' and method 'clickRemark'");
    target.mLayoutDescription = view;
    viewDescription = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickRemark();
      }
    });
    target.mTvDescription = Utils.findRequiredViewAsType(source, R.id.tv_userinfo_description, "field 'mTvDescription'", TextView.class);
    // Both phone text views share clickPhone and pass the clicked view v, which is how the handler
    // can tell the first number from the second.
    view = Utils.findRequiredView(source, R.id.tv_userinfo_phone1, "field 'mTvPhone1' and method 'clickPhone'");
    target.mTvPhone1 = Utils.castView(view, R.id.tv_userinfo_phone1, "field 'mTvPhone1'", TextView.class);
    viewPhone1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPhone(v);
      }
    });
    target.mLinePhone2Seperator = Utils.findRequiredView(source, R.id.line_userinfo_phone2_seperator, "field 'mLinePhone2Seperator'");
    view = Utils.findRequiredView(source, R.id.tv_userinfo_phone2, "field 'mTvPhone2' and method 'clickPhone'");
    target.mTvPhone2 = Utils.castView(view, R.id.tv_userinfo_phone2, "field 'mTvPhone2'", TextView.class);
    viewPhone2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPhone(v);
      }
    });
    target.mLayoutRemarkInfo = Utils.findRequiredView(source, R.id.layout_userinfo_remark, "field 'mLayoutRemarkInfo'");
    view = Utils.findRequiredView(source, R.id.layout_userinfo_album, "field 'mLayoutAlbum' and method 'clickUserAlbum'");
    target.mLayoutAlbum = view;
    viewAlbum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickUserAlbum();
      }
    });
    target.mIvAlbum = Utils.findRequiredViewAsType(source, R.id.iv_userinfo_album, "field 'mIvAlbum'", ImageView.class);
    target.mTvAlbumUnadd = Utils.findRequiredViewAsType(source, R.id.tv_userinfo_album_unadd, "field 'mTvAlbumUnadd'", TextView.class);
    target.mSeperatorGroupInfoMore = Utils.findRequiredView(source, R.id.seperator_userinfo_group, "field 'mSeperatorGroupInfoMore'");
  }

  /**
   * Clears the target reference first, then nulls every bound field on the activity, then removes
   * each click listener and drops the stored views, so nothing in this binding keeps the activity
   * or its views reachable afterwards.
   */
  @Override
  public void unbind() {
    UserInfoActivity target = this.target;
    // A second call lands here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mIvAvatar = null;
    target.mTvName = null;
    target.mTvSecondName = null;
    target.mTvThirdName = null;
    target.mRemark = null;
    target.userInfo = null;
    target.ticRecevieGift = null;
    target.ticMore = null;
    target.mSendMsg = null;
    target.cellJoinGroupType = null;
    target.tvJoinGroupDes = null;
    target.cellLabel = null;
    target.tvGroupType = null;
    target.tvVipLevel = null;
    target.tvAlreadBlockUserTip = null;
    target.mLayoutInfoLableJoinType = null;
    target.mLayoutPhone = null;
    target.mLineDescriptionSeperator = null;
    target.mLayoutDescription = null;
    target.mTvDescription = null;
    target.mTvPhone1 = null;
    target.mLinePhone2Seperator = null;
    target.mTvPhone2 = null;
    target.mLayoutRemarkInfo = null;
    target.mLayoutAlbum = null;
    target.mIvAlbum = null;
    target.mTvAlbumUnadd = null;
    target.mSeperatorGroupInfoMore = null;

    // Listeners are detached explicitly because each anonymous listener captures target; left
    // attached, a view outliving the activity would keep it reachable.
    viewAvatar.setOnClickListener(null);
    viewAvatar = null;
    viewRemark.setOnClickListener(null);
    viewRemark = null;
    viewUserInfo.setOnClickListener(null);
    viewUserInfo = null;
    viewReceiveGift.setOnClickListener(null);
    viewReceiveGift = null;
    viewMore.setOnClickListener(null);
    viewMore = null;
    viewSendMsg.setOnClickListener(null);
    viewSendMsg = null;
    viewJoinGroupType.setOnClickListener(null);
    viewJoinGroupType = null;
    viewSetLabel.setOnClickListener(null);
    viewSetLabel = null;
    viewPhone1.setOnClickListener(null);
    viewPhone1 = null;
    viewDescription.setOnClickListener(null);
    viewDescription = null;
    viewPhone2.setOnClickListener(null);
    viewPhone2 = null;
    viewAlbum.setOnClickListener(null);
    viewAlbum = null;
  }
}
