/*
 * ButterKnife binding for AlbumDetailActivity. The constructor finds the toolbar and photo view in
 * the given root and assigns them to the target's fields, failing if either is missing or has the
 * wrong type. unbind nulls them and rejects a second call.
 */
package org.sydetix.dao.setting;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;

import uk.co.senab.photoview.PhotoView;

public class AlbumDetailActivity_ViewBinding implements Unbinder {
  private AlbumDetailActivity target;

  public AlbumDetailActivity_ViewBinding(AlbumDetailActivity target, View source) {
    this.target = target;

    target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mHeaderView'", Toolbar.class);
    target.mIvImage = Utils.findRequiredViewAsType(source, R.id.iv_album_detail_image, "field 'mIvImage'", PhotoView.class);
  }

  @Override
  public void unbind() {
    AlbumDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderView = null;
    target.mIvImage = null;
  }
}
