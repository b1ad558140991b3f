/*
 * Connects CheckPayPasswordFragment to its layout. The constructor looks up et_psd and tv_error in
 * the given root view and stores them in the fragment's fields. It also attaches one TextWatcher
 * that forwards the before and after text-change callbacks to the fragment. unbind undoes this and
 * may run only once.
 */
package org.sydetix.dao.money.account.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;
import org.telegram.ui.Components.PasswordInputView;

public class CheckPayPasswordFragment_ViewBinding implements Unbinder {
    private CheckPayPasswordFragment target;
    private View etPsdView;
    private TextWatcher view;

    public CheckPayPasswordFragment_ViewBinding(CheckPayPasswordFragment target, View source) {
        this.target = target;

        // findRequiredView fails if et_psd is missing from the layout; the message names every
        // member that depends on this view.
        View view = Utils.findRequiredView(source, R.id.et_psd, "field 'etPsd', method 'beforeTextChanged', and method 'afterTextChanged'");
        target.etPsd = Utils.castView(view, R.id.et_psd, "field 'etPsd'", PasswordInputView.class);
        etPsdView = view;
        
        // onTextChanged stays empty because the fragment only handles the before and after
        // callbacks.
        this.view = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.beforeTextChanged();
            }

            @Override
            public void afterTextChanged(Editable p0) {
                target.afterTextChanged(p0);
            }
        };
        ((TextView) etPsdView).addTextChangedListener(this.view);
        
        target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
    }

    @Override
    public void unbind() {
        CheckPayPasswordFragment target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etPsd = null;
        target.tvError = null;

        ((TextView) etPsdView).removeTextChangedListener(view);
        view = null;
        etPsdView = null;
    }
}
