/*
 * Binds CollectionSearchActivity's views and clicks for ButterKnife. The constructor looks up each
 * required view in source, assigns the activity's fields and attaches DebouncingOnClickListeners.
 * The clear icon and the four category views call clickSearchType with the clicked view, and the
 * cancel view calls clickCancel. Each clickable view is kept in its own field so unbind can remove
 * its listener. unbind nulls the activity's fields, then detaches and drops the views, and a
 * second call throws IllegalStateException.
 */
package org.sydetix.dao.collection;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class CollectionSearchActivity_ViewBinding implements Unbinder {
  private CollectionSearchActivity target;

  /**
   * Each clickable view is held only for unbind; the activity itself holds no field for these
   * except the clear icon.
   */
  private View delView;
  private View cancelView;
  private View imageTypeView;
  private View videoTypeView;
  private View fileTypeView;
  private View linkTypeView;

  public CollectionSearchActivity_ViewBinding(final CollectionSearchActivity target, View source) {
    this.target = target;

    View view;
    target.mEtInput = Utils.findRequiredViewAsType(source, R.id.et_search_input, "field 'mEtInput'", EditText.class);
    // The clear icon is both a field and a click target, so it is found once, cast for the field,
    // and then given a listener.
    view = Utils.findRequiredView(source, R.id.img_search_del, "field 'mDelIcon' and method 'clickSearchType'");
    target.mDelIcon = Utils.castView(view, R.id.img_search_del, "field 'mDelIcon'", ImageView.class);
    delView = view;
    // DebouncingOnClickListener drops further clicks until the main thread re-enables it, so a
    // fast double tap runs clickSearchType once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through because clickSearchType switches on its id.
        target.clickSearchType(p0);
      }
    });
    target.titleKeyText = Utils.findRequiredViewAsType(source, R.id.tv_title_key, "field 'titleKeyText'", TextView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", RecyclerView.class);
    // navView is stored as a plain View with no cast, since the activity only changes its
    // visibility.
    target.navView = Utils.findRequiredView(source, R.id.search_nav, "field 'navView'");
    // The cancel view has no field in the activity; only its click handler is bound.
    view = Utils.findRequiredView(source, R.id.tv_search_cancel, "method 'clickCancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancel();
      }
    });
    // Each category view goes to the same clickSearchType, which tells them apart by id.
    view = Utils.findRequiredView(source, R.id.search_image, "method 'clickSearchType'");
    imageTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSearchType(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_video, "method 'clickSearchType'");
    videoTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSearchType(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_file, "method 'clickSearchType'");
    fileTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSearchType(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_link, "method 'clickSearchType'");
    linkTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSearchType(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CollectionSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled first so the activity no longer references the views once binding ends.
    target.mEtInput = null;
    target.mDelIcon = null;
    target.titleKeyText = null;
    target.tvEmpty = null;
    target.listView = null;
    target.navView = null;

    // Removing each listener drops the anonymous handler's reference to the activity before the
    // view is released.
    delView.setOnClickListener(null);
    delView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    imageTypeView.setOnClickListener(null);
    imageTypeView = null;
    videoTypeView.setOnClickListener(null);
    videoTypeView = null;
    fileTypeView.setOnClickListener(null);
    fileTypeView = null;
    linkTypeView.setOnClickListener(null);
    linkTypeView = null;
  }
}
