/*
 * Binds CollectionImageViewActivity's views for ButterKnife. The constructor finds R.id.img in
 * source, stores it in target.photoView as a PhotoView and sends long presses to
 * target.longClickView. unbind clears the field and the listener. It may run only once: a second
 * call finds target null and throws IllegalStateException.
 */
package org.sydetix.dao.collection;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;

import uk.co.senab.photoview.PhotoView;

public class CollectionImageViewActivity_ViewBinding implements Unbinder {
  private CollectionImageViewActivity target;

  private View imgView;

  public CollectionImageViewActivity_ViewBinding(final CollectionImageViewActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img, "field 'photoView' and method 'longClickView'");
    target.photoView = Utils.castView(view, R.id.img, "field 'photoView'", PhotoView.class);
    // Kept so unbind can detach the long-click listener after the activity's field has been
    // cleared.
    imgView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        // Returns longClickView's result, which is true, so the press counts as handled.
        return target.longClickView();
      }
    });
  }

  @Override
  public void unbind() {
    CollectionImageViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
      target.photoView = null;

    imgView.setOnLongClickListener(null);
    imgView = null;
  }
}
