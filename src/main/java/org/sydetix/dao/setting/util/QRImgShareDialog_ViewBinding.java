/*
 * Binds the dialog's tip TextView and connects four clickable views to its click methods, keeping
 * each view so unbind can detach its listener. Each handler calls a no-argument method, so the
 * clicked view is not passed on. Every listener debounces, so a rapid series of taps yields one
 * call.
 */
package org.sydetix.dao.setting.util;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class QRImgShareDialog_ViewBinding implements Unbinder {
  private QRImgShareDialog target;

  private View cancelView;

  private View xianliaoView;

  private View wechatView;

  private View helpView;

  public QRImgShareDialog_ViewBinding(QRImgShareDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the view is missing or is not a TextView, and the message names mTvTip.
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_dialog_share_qr_img_tips, "field 'mTvTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'clickCancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_xianliao, "method 'clickXianliao'");
    xianliaoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickXianliao();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_wechat, "method 'clickWechat'");
    wechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickWechat();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_check_help, "method 'clickHelp'");
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHelp();
      }
    });
  }

  @Override
  public void unbind() {
    QRImgShareDialog target = this.target;
    // Calling unbind twice throws; target is cleared first so any later call sees that the
    // bindings are gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTip = null;

    // Listeners are removed from the kept views so they no longer call into the dialog.
    cancelView.setOnClickListener(null);
    cancelView = null;
    xianliaoView.setOnClickListener(null);
    xianliaoView = null;
    wechatView.setOnClickListener(null);
    wechatView = null;
    helpView.setOnClickListener(null);
    helpView = null;
  }
}
