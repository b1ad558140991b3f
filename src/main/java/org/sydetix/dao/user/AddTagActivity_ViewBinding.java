/*
 * Connects AddTagActivity's annotated fields and handlers to its inflated views. It looks up each
 * required view by id, assigns the views to the activity's fields, and wires a text listener and
 * debounced click listeners to the activity's methods. unbind reverses all of this and works only
 * once per binding.
 */
package org.sydetix.dao.user;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class AddTagActivity_ViewBinding implements Unbinder {

  private AddTagActivity target;

  private View viewEditInput;
  private View viewClear;
  private View viewAdd;

  public AddTagActivity_ViewBinding(final AddTagActivity target, View source) {
    this.target = target;

    View view;
    // The findRequiredView lookups fail when an id is absent from the source view, so every bound
    // id must exist in the activity's layout.
    target.recyclerView = Utils
            .findRequiredViewAsType(source, R.id.recycleView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.edit_input,
            "field 'editText' and method 'onTextChanged'");
    target.editText = Utils
            .castView(view, R.id.edit_input, "field 'editText'", EditText.class);
    viewEditInput = view;
    // Only onTextChanged is forwarded; the before and after callbacks do nothing. The instance is
    // kept in a field so unbind can remove this same listener.
    textWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.onTextChanged(text, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable text) {
      }
    };
    ((TextView) view).addTextChangedListener(textWatcher);
    target.tvNotLabel = Utils
            .findRequiredViewAsType(source, R.id.tv_not_label, "field 'tvNotLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_clear,
            "field 'imgClear' and method 'clickClear'");
    target.imgClear = Utils
            .castView(view, R.id.iv_clear, "field 'imgClear'", ImageView.class);
    viewClear = view;
    // DebouncingOnClickListener ignores rapid repeat clicks before calling through to the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClear();
      }
    });
    // tv_add has no field; only its click is bound.
    view = Utils.findRequiredView(source, R.id.tv_add, "method 'clickAddTag'");
    viewAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAddTag();
      }
    });
  }

  @Override
  public void unbind() {
    AddTagActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first makes any second unbind call throw.
    this.target = null;

    target.recyclerView = null;
    target.editText = null;
    target.tvNotLabel = null;
    target.imgClear = null;

    ((TextView) viewEditInput).removeTextChangedListener(textWatcher);
    // The listener is removed from viewEditInput before that reference is cleared, because removal
    // needs the view.
    textWatcher = null;
    viewEditInput = null;
    viewClear.setOnClickListener(null);
    viewClear = null;
    viewAdd.setOnClickListener(null);
    viewAdd = null;
  }

  private TextWatcher textWatcher;
}
