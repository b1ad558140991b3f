/*
 * Connects LanguageSetFragment's three radio buttons, storing each one into its field and
 * attaching a debouncing click listener that calls onRadioButtonClicked with the clicked view.
 * unbind clears the fragment's fields and the listeners, and does nothing on a second call.
 */
package org.sydetix.dao.setting.fragment.basicsetting;

import android.view.View;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class LanguageSetFragment_ViewBinding implements Unbinder {
  private LanguageSetFragment target;

  private View viewEnglish;
  private View viewRcn;
  private View viewRhk;

  public LanguageSetFragment_ViewBinding(final LanguageSetFragment target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler, so the description names both for
    // the error thrown when the id is missing.
    view = Utils.findRequiredView(source, R.id.select_english, "field 'btnEnglish' and method 'onRadioButtonClicked'");
    // Throws if the view found is not a RadioButton, so the field is never assigned a view of the
    // wrong type.
    target.btnEnglish = Utils.castView(view, R.id.select_english, "field 'btnEnglish'", RadioButton.class);
    viewEnglish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam converts the clicked View into the RadioButton parameter that
        // onRadioButtonClicked declares.
        target.onRadioButtonClicked((RadioButton) Utils.castParam(p0, "doClick", 0, "onRadioButtonClicked", 0));
      }
    });

    view = Utils.findRequiredView(source, R.id.select_rcn, "field 'btnRCN' and method 'onRadioButtonClicked'");
    target.btnRCN = Utils.castView(view, R.id.select_rcn, "field 'btnRCN'", RadioButton.class);
    viewRcn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRadioButtonClicked((RadioButton) Utils.castParam(p0, "doClick", 0, "onRadioButtonClicked", 0));
      }
    });

    view = Utils.findRequiredView(source, R.id.select_rhk, "field 'btnRHK' and method 'onRadioButtonClicked'");
    target.btnRHK = Utils.castView(view, R.id.select_rhk, "field 'btnRHK'", RadioButton.class);
    viewRhk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRadioButtonClicked((RadioButton) Utils.castParam(p0, "doClick", 0, "onRadioButtonClicked", 0));
      }
    });

  }

  @Override
  public void unbind() {
    // A second call returns here, because target was nulled by the first call.
    if (target == null) {
      return;
    }
    target.btnEnglish = null;
    target.btnRCN = null;
    target.btnRHK = null;
    target = null;

    viewEnglish.setOnClickListener(null);
    viewEnglish = null;
    viewRcn.setOnClickListener(null);
    viewRcn = null;
    viewRhk.setOnClickListener(null);
    viewRhk = null;
  }
}
