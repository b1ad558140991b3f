/*
 * Binds the lock activity's views from its layout and wires the password field to passwordFinish.
 * The constructor looks up each required view by id and stores it in the activity's
 * package-visible fields. It also adds a TextWatcher whose afterTextChanged forwards the Editable,
 * so every change, whether typed or set in code, reaches the activity. unbind may run only once:
 * it clears the fields, removes the watcher, and throws on any later call.
 */
package org.sydetix.base.core;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import org.sydetix.R;
import org.sydetix.dao.setting.util.NumKeyBoardView;
import org.telegram.ui.Components.PasswordInputView;

public class LockScreenBySafePsdActivity_ViewBinding implements Unbinder {
    private LockScreenBySafePsdActivity target;

    private View editSafePsdView;
    private TextWatcher editSafePsdWatcher;

    public LockScreenBySafePsdActivity_ViewBinding(LockScreenBySafePsdActivity target, View source) {
        this.target = target;

        // The view is found once and kept both for the field and for the listener, so unbind can
        // later remove that same watcher.
        View view = butterknife.internal.Utils.findRequiredView(source, R.id.edit_safe_psd, "field 'etPsd' and method 'passwordFinish'");
        target.etPsd = butterknife.internal.Utils.castView(view, R.id.edit_safe_psd, "field 'etPsd'", PasswordInputView.class);
        editSafePsdView = view;
        editSafePsdWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the after-change callback does work, so passwordFinish sees the final text
                // of each edit.
                target.passwordFinish(s);
            }
        };
        ((TextView) view).addTextChangedListener(editSafePsdWatcher);
        target.keyboardView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.keyboard_view, "field 'keyboardView'", NumKeyBoardView.class);
        target.imgBg = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.img_bg, "field 'imgBg'", ImageView.class);
        target.tvError = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
        target.tvDes = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_des, "field 'tvDes'", TextView.class);
        target.layoutInput = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.lv_input, "field 'layoutInput'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        LockScreenBySafePsdActivity target = this.target;
        // A null target means the bindings were already cleared, so a second unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etPsd = null;
        target.keyboardView = null;
        target.imgBg = null;
        target.tvError = null;
        target.tvDes = null;
        target.layoutInput = null;

        ((TextView) editSafePsdView).removeTextChangedListener(editSafePsdWatcher);
        editSafePsdWatcher = null;
        editSafePsdView = null;
    }
}
