/*
 * Connects ModifyNickNameFragment's fields to the views in its layout. It routes the text field's
 * changes to onTextChanged and taps on the clear icon to clearInput. The constructor does all the
 * binding by looking views up by id in the source view. unbind reverses it by nulling the
 * fragment's fields and detaching both listeners.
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

public class ModifyNickNameFragment_ViewBinding implements Unbinder {
    private ModifyNickNameFragment target;

    private View etNickEmailView;

    private TextWatcher etNickEmailTextWatcher;

    private View ivClearView;

    public ModifyNickNameFragment_ViewBinding(final ModifyNickNameFragment target, View source) {
        this.target = target;

        View view;
        // Required lookups throw if the id is missing or the view has the wrong type; the quoted
        // text names the field in that error.
        target.lv_nick_email = Utils.findRequiredViewAsType(source, R.id.lv_nick_email, "field 'lv_nick_email'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.et_nick_email, "field 'editText' and method 'onTextChanged'");
        target.editText = Utils.castView(view, R.id.et_nick_email, "field 'editText'", EditText.class);
        etNickEmailView = view;
        // Only onTextChanged is forwarded; the other two callbacks are left empty.
        etNickEmailTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                target.onTextChanged(charSequence, start, before, count);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
        ((TextView) view).addTextChangedListener(etNickEmailTextWatcher);
        view = Utils.findRequiredView(source, R.id.iv_clear, "field 'imgClear' and method 'clearInput'");
        target.imgClear = Utils.castView(view, R.id.iv_clear, "field 'imgClear'", ImageView.class);
        ivClearView = view;
        // The debouncing listener ignores taps that come in quick succession, so a burst of taps
        // on the icon calls clearInput once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clearInput();
            }
        });
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty_notify, "field 'tvEmpty'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copying target and then nulling the field makes a second unbind return at once.
        ModifyNickNameFragment target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;

        // Fields are nulled, and the kept view references let the watcher and click listener be
        // removed, so the views no longer call into the fragment.
        target.lv_nick_email = null;
        target.editText = null;
        target.imgClear = null;
        target.tvEmpty = null;

        ((TextView) etNickEmailView).removeTextChangedListener(etNickEmailTextWatcher);
        etNickEmailTextWatcher = null;
        etNickEmailView = null;
        ivClearView.setOnClickListener(null);
        ivClearView = null;
    }
}
