/*
 * Binds a MallAddThirdFragment's form: a cover image, four detail image slots a to d with add and
 * delete icons, frames for slots b to d, title, remark, sign, price and bean fields, and a submit
 * button. The constructor looks up each view in source, stores it in the fragment's field, and
 * sends every clickable view to the fragment's single onClick(View). This binding keeps its own
 * reference to each clickable view. That way unbind can first clear the fragment's fields and then
 * detach the listeners. unbind may run only once.
 */
package org.sydetix.dao.dialogs.mall.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;
import org.telegram.ui.Components.PriceEditText;

/**
 * Holds the fragment until unbind runs; a null target marks the binding as already released.
 */
public class MallAddThirdFragment_ViewBinding implements Unbinder {
  private MallAddThirdFragment target;

  /**
   * The clickable views are held here as well as on the target, because unbind nulls the target's
   * fields before it removes listeners through these references.
   */
  private View viewIconCoverAdd;

  private View viewIconCoverDel;

  private View viewIconDetailAddA;

  private View viewIconDetailDelA;

  private View viewIconDetailAddB;

  private View viewIconDetailDelB;

  private View viewIconDetailAddC;

  private View viewIconDetailDelC;

  private View viewIconDetailAddD;

  private View viewIconDetailDelD;

  private View viewBtn;

  /**
   * Lookups run in layout order. A missing id or a view of the wrong type stops the constructor
   * with an exception that quotes the field and method description. Any fields already assigned on
   * the fragment stay set.
   */
  public MallAddThirdFragment_ViewBinding(final MallAddThirdFragment target, View source) {
    this.target = target;

    View view;
    // The cover preview has no click handler of its own; only its add and delete icons respond to
    // taps.
    target.mIconCover = Utils.findRequiredViewAsType(source, R.id.img_mall_add_icon_cover, "field 'mIconCover'", ImageView.class);
    // A view that is both a field and a click source goes through findRequiredView and then
    // castView. The untyped View is kept for the listener and for unbind, and the typed result
    // goes into the fragment's field.
    view = Utils.findRequiredView(source, R.id.img_mall_add_icon_cover_add, "field 'mIconCoverAdd' and method 'onClick'");
    target.mIconCoverAdd = Utils.castView(view, R.id.img_mall_add_icon_cover_add, "field 'mIconCoverAdd'", ImageView.class);
    viewIconCoverAdd = view;
    // Every clickable view in this form shares the fragment's onClick, so that handler must branch
    // on the View it is given. The debouncing listener drops a click that arrives while an earlier
    // click from any debounced view is still pending.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_mall_add_icon_cover_del, "field 'mIconCoverDel' and method 'onClick'");
    target.mIconCoverDel = Utils.castView(view, R.id.img_mall_add_icon_cover_del, "field 'mIconCoverDel'", ImageView.class);
    viewIconCoverDel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Slot a binds only its image and its two icons.
    target.mIconDetail_a = Utils.findRequiredViewAsType(source, R.id.img_mall_add_icon_detail_a, "field 'mIconDetail_a'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.img_mall_add_icon_detail_add_a, "field 'mIconDetailAdd_a' and method 'onClick'");
    target.mIconDetailAdd_a = Utils.castView(view, R.id.img_mall_add_icon_detail_add_a, "field 'mIconDetailAdd_a'", ImageView.class);
    viewIconDetailAddA = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_mall_add_icon_detail_del_a, "field 'mIconDetailDel_a' and method 'onClick'");
    target.mIconDetailDel_a = Utils.castView(view, R.id.img_mall_add_icon_detail_del_a, "field 'mIconDetailDel_a'", ImageView.class);
    viewIconDetailDelA = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Slots b, c and d also bind the FrameLayout around each slot, a field that slot a does not
    // have.
    target.mLayoutDetail_b = Utils.findRequiredViewAsType(source, R.id.layout_mall_add_detail_b, "field 'mLayoutDetail_b'", FrameLayout.class);
    target.mIconDetail_b = Utils.findRequiredViewAsType(source, R.id.img_mall_add_icon_detail_b, "field 'mIconDetail_b'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.img_mall_add_icon_detail_add_b, "field 'mIconDetailAdd_b' and method 'onClick'");
    target.mIconDetailAdd_b = Utils.castView(view, R.id.img_mall_add_icon_detail_add_b, "field 'mIconDetailAdd_b'", ImageView.class);
    viewIconDetailAddB = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_mall_add_icon_detail_del_b, "field 'mIconDetailDel_b' and method 'onClick'");
    target.mIconDetailDel_b = Utils.castView(view, R.id.img_mall_add_icon_detail_del_b, "field 'mIconDetailDel_b'", ImageView.class);
    viewIconDetailDelB = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLayoutDetail_c = Utils.findRequiredViewAsType(source, R.id.layout_mall_add_detail_c, "field 'mLayoutDetail_c'", FrameLayout.class);
    target.mIconDetail_c = Utils.findRequiredViewAsType(source, R.id.img_mall_add_icon_detail_c, "field 'mIconDetail_c'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.img_mall_add_icon_detail_add_c, "field 'mIconDetailAdd_c' and method 'onClick'");
    target.mIconDetailAdd_c = Utils.castView(view, R.id.img_mall_add_icon_detail_add_c, "field 'mIconDetailAdd_c'", ImageView.class);
    viewIconDetailAddC = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_mall_add_icon_detail_del_c, "field 'mIconDetailDel_c' and method 'onClick'");
    target.mIconDetailDel_c = Utils.castView(view, R.id.img_mall_add_icon_detail_del_c, "field 'mIconDetailDel_c'", ImageView.class);
    viewIconDetailDelC = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLayoutDetail_d = Utils.findRequiredViewAsType(source, R.id.layout_mall_add_detail_d, "field 'mLayoutDetail_d'", FrameLayout.class);
    target.mIconDetail_d = Utils.findRequiredViewAsType(source, R.id.img_mall_add_icon_detail_d, "field 'mIconDetail_d'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.img_mall_add_icon_detail_add_d, "field 'mIconDetailAdd_d' and method 'onClick'");
    target.mIconDetailAdd_d = Utils.castView(view, R.id.img_mall_add_icon_detail_add_d, "field 'mIconDetailAdd_d'", ImageView.class);
    viewIconDetailAddD = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_mall_add_icon_detail_del_d, "field 'mIconDetailDel_d' and method 'onClick'");
    target.mIconDetailDel_d = Utils.castView(view, R.id.img_mall_add_icon_detail_del_d, "field 'mIconDetailDel_d'", ImageView.class);
    viewIconDetailDelD = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The text inputs are bound as fields only, with no listeners. mEtPrice must be a
    // PriceEditText, so a plain EditText at that id fails the type check.
    target.mEtTitle = Utils.findRequiredViewAsType(source, R.id.et_mall_add_title, "field 'mEtTitle'", EditText.class);
    target.mEtRemark = Utils.findRequiredViewAsType(source, R.id.et_mall_add_remark, "field 'mEtRemark'", EditText.class);
    target.mSign = Utils.findRequiredViewAsType(source, R.id.tv_mall_add_sign, "field 'mSign'", TextView.class);
    target.mEtPrice = Utils.findRequiredViewAsType(source, R.id.et_mall_add_price, "field 'mEtPrice'", PriceEditText.class);
    target.mEtBeans = Utils.findRequiredViewAsType(source, R.id.et_mall_add_beans, "field 'mEtBeans'", EditText.class);
    // The submit button is the last view bound, and it reaches the same onClick as the image
    // icons.
    view = Utils.findRequiredView(source, R.id.tv_mall_add_btn, "field 'mBtn' and method 'onClick'");
    target.mBtn = Utils.castView(view, R.id.tv_mall_add_btn, "field 'mBtn'", TextView.class);
    viewBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local so that the field can be nulled at once, while the view
    // fields below are still reset through the local.
    MallAddThirdFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments, any code in the fragment that reads these view fields gets null, so
    // it must not touch them once unbind has run.
    target.mIconCover = null;
    target.mIconCoverAdd = null;
    target.mIconCoverDel = null;
    target.mIconDetail_a = null;
    target.mIconDetailAdd_a = null;
    target.mIconDetailDel_a = null;
    target.mLayoutDetail_b = null;
    target.mIconDetail_b = null;
    target.mIconDetailAdd_b = null;
    target.mIconDetailDel_b = null;
    target.mLayoutDetail_c = null;
    target.mIconDetail_c = null;
    target.mIconDetailAdd_c = null;
    target.mIconDetailDel_c = null;
    target.mLayoutDetail_d = null;
    target.mIconDetail_d = null;
    target.mIconDetailAdd_d = null;
    target.mIconDetailDel_d = null;
    target.mEtTitle = null;
    target.mEtRemark = null;
    target.mSign = null;
    target.mEtPrice = null;
    target.mEtBeans = null;
    target.mBtn = null;

    // The listeners and this binding's own view references are released, as are the view fields
    // set on the target.
    viewIconCoverAdd.setOnClickListener(null);
    viewIconCoverAdd = null;
    viewIconCoverDel.setOnClickListener(null);
    viewIconCoverDel = null;
    viewIconDetailAddA.setOnClickListener(null);
    viewIconDetailAddA = null;
    viewIconDetailDelA.setOnClickListener(null);
    viewIconDetailDelA = null;
    viewIconDetailAddB.setOnClickListener(null);
    viewIconDetailAddB = null;
    viewIconDetailDelB.setOnClickListener(null);
    viewIconDetailDelB = null;
    viewIconDetailAddC.setOnClickListener(null);
    viewIconDetailAddC = null;
    viewIconDetailDelC.setOnClickListener(null);
    viewIconDetailDelC = null;
    viewIconDetailAddD.setOnClickListener(null);
    viewIconDetailAddD = null;
    viewIconDetailDelD.setOnClickListener(null);
    viewIconDetailDelD = null;
    // The submit button is detached last, in the same order the views were bound.
    viewBtn.setOnClickListener(null);
    viewBtn = null;
  }
}
