package org.sydetix.dao.common;

import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;
import org.telegram.messenger.zxing.view.ViewfinderView;

public class ScanCodeActivity_ViewBinding implements Unbinder {
  private ScanCodeActivity target;

  public ScanCodeActivity_ViewBinding(ScanCodeActivity target, View source) {
    this.target = target;

    target.surfaceView = Utils.a(source, R.id.qrcode_preview, "field 'surfaceView'", SurfaceView.class);
    target.viewfinderView = Utils.a(source, R.id.qrcode_viewfinder, "field 'viewfinderView'", ViewfinderView.class);
    target.tvNotNetWork = Utils.a(source, R.id.tv_not_network_tip, "field 'tvNotNetWork'", TextView.class);
  }
}
