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

        View view = butterknife.a.b.a(source, R.id.edit_safe_psd, "field 'etPsd' and method 'passwordFinish'");
        target.etPsd = butterknife.a.b.b(view, R.id.edit_safe_psd, "field 'etPsd'", PasswordInputView.class);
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
                target.passwordFinish(s);
            }
        };
        ((TextView) view).addTextChangedListener(editSafePsdWatcher);
        target.keyboardView = butterknife.a.b.a(source, R.id.keyboard_view, "field 'keyboardView'", NumKeyBoardView.class);
        target.imgBg = butterknife.a.b.a(source, R.id.img_bg, "field 'imgBg'", ImageView.class);
        target.tvError = butterknife.a.b.a(source, R.id.tv_error, "field 'tvError'", TextView.class);
        target.tvDes = butterknife.a.b.a(source, R.id.tv_des, "field 'tvDes'", TextView.class);
        target.layoutInput = butterknife.a.b.a(source, R.id.lv_input, "field 'layoutInput'", LinearLayout.class);
    }

}
