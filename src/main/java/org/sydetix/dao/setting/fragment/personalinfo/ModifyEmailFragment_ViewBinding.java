/*
 * Binds ModifyEmailFragment's views and forwards two events: each text change on et_nick_email
 * goes to onTextChanged, and each tap on iv_clear goes to clearInput. The watcher and both views
 * are kept so unbind can detach them and clear the fragment's fields. unbind may be called only
 * once.
 */
package org.sydetix.dao.setting.fragment.personalinfo;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class ModifyEmailFragment_ViewBinding implements Unbinder {
    private ModifyEmailFragment target;

    /**
     * editTextView and textWatcher are kept as a pair because removeTextChangedListener needs the
     * same watcher instance.
     */
    private View editTextView;
    private TextWatcher textWatcher;
    private View clearView;

    public ModifyEmailFragment_ViewBinding(final ModifyEmailFragment target, View source) {
        this.target = target;

        target.lv_nick_email = Utils.findRequiredViewAsType(source, R.id.lv_nick_email, "field 'lv_nick_email'", LinearLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.et_nick_email, "field 'editText' and method 'onTextChanged'");
        target.editText = Utils.castView(view, R.id.et_nick_email, "field 'editText'", EditText.class);
        editTextView = view;
        // Only onTextChanged is forwarded, so the fragment sees the text after each change
        // together with start, before and count; the other two callbacks do nothing.
        textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onTextChanged(p0, p1, p2, p3);
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
            }
        };
        ((TextView) editTextView).addTextChangedListener(textWatcher);
        // The clear icon serves both as the imgClear field and as the click source.
        view = Utils.findRequiredView(source, R.id.iv_clear, "field 'imgClear' and method 'clearInput'");
        target.imgClear = Utils.castView(view, R.id.iv_clear, "field 'imgClear'", ImageView.class);
        clearView = view;
        // Repeat taps are debounced before clearInput runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clearInput();
            }
        });
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty_notify, "field 'tvEmpty'", TextView.class);
    }

    @Override
    public void unbind() {
        ModifyEmailFragment target = this.target;
        // A second call to unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lv_nick_email = null;
        target.editText = null;
        target.imgClear = null;
        target.tvEmpty = null;

        ((TextView) editTextView).removeTextChangedListener(textWatcher);
        // The watcher is removed before it is dropped, so later edits to the EditText no longer
        // reach the fragment.
        textWatcher = null;
        editTextView = null;
        // Detaching the click listener drops its reference to the fragment.
        clearView.setOnClickListener(null);
        clearView = null;
    }
}
