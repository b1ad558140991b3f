/*
 * Connects RegisterInfoFragment's four @BindView fields to views in the inflated layout, and
 * clears them again later. The constructor looks each view up by id in source and casts it;
 * findRequiredViewAsType throws if a view is missing or has another type. unbind sets the fields
 * to null and throws if called a second time.
 */
package org.sydetix.dao.login.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;

public class RegisterInfoFragment_ViewBinding implements Unbinder {
  private RegisterInfoFragment target;

  public RegisterInfoFragment_ViewBinding(RegisterInfoFragment target, View source) {
    this.target = target;

    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_register_info_avatar, "field 'mIvAvatar'", ImageView.class);
    target.mEtUserName = Utils.findRequiredViewAsType(source, R.id.et_register_info_name, "field 'mEtUserName'", EditText.class);
    target.mTvErrorTips = Utils.findRequiredViewAsType(source, R.id.tv_register_info_error, "field 'mTvErrorTips'", TextView.class);
    target.mBtnNext = Utils.findRequiredViewAsType(source, R.id.btn_register_info_next, "field 'mBtnNext'", Button.class);
  }

  @Override
  public void unbind() {
    RegisterInfoFragment target = this.target;
    // target is cleared before the fields, so a repeated unbind fails this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvAvatar = null;
    target.mEtUserName = null;
    target.mTvErrorTips = null;
    target.mBtnNext = null;
  }
}
