/*
 * Connects BankCardAddCardFragment's fields and handlers to views in its inflated layout, and
 * undoes this on unbind. The constructor looks up each required view by id, casts it and stores it
 * on the fragment. It attaches a TextWatcher that calls OnTextChanged on every text change of the
 * card field. It also attaches debounced click listeners that call clickToVerifyInfo on the
 * confirm button and clickClearNum on the clear icon. It keeps its own references to the views
 * that carry listeners, so unbind can detach them later.
 */
package org.sydetix.dao.setting.fragment.balance;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class BankCardAddCardFragment_ViewBinding implements Unbinder {
    /**
     * Cleared in unbind, so the binding holds the fragment only while bound.
     */
    private BankCardAddCardFragment target;

    /**
     * Views that carry listeners are kept here separately, because unbind nulls the fragment's
     * fields before detaching the listeners.
     */
    private View editCardNumView;
    private TextWatcher editCardNumTextWatcher;
    private View btnNextView;
    private View ivClearCardView;

    public BankCardAddCardFragment_ViewBinding(final BankCardAddCardFragment target, View source) {
        this.target = target;

        View view;
        target.lvBankOwner = Utils.findRequiredViewAsType(source, R.id.lv_bank_owner, "field 'lvBankOwner'", LinearLayout.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.edit_card_num, "field 'editCardNum' and method 'OnTextChanged'");
        target.editCardNum = Utils.castView(view, R.id.edit_card_num, "field 'editCardNum'", EditText.class);
        editCardNumView = view;
        editCardNumTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.OnTextChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
            }
        };
        ((TextView) view).addTextChangedListener(editCardNumTextWatcher);
        view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnNext' and method 'clickToVerifyInfo'");
        target.btnNext = Utils.castView(view, R.id.btn_confirm, "field 'btnNext'", Button.class);
        btnNextView = view;
        // A debounced listener, so rapid repeated taps do not start several card queries.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickToVerifyInfo();
            }
        });
        target.tvError = Utils.findRequiredViewAsType(source, R.id.tvError, "field 'tvError'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_clear_card, "field 'ivClearCard' and method 'clickClearNum'");
        target.ivClearCard = Utils.castView(view, R.id.iv_clear_card, "field 'ivClearCard'", ImageView.class);
        ivClearCardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickClearNum();
            }
        });
        target.bankList = Utils.findRequiredView(source, R.id.layout_bank_list, "field 'bankList'");
        target.tvBankList = Utils.findRequiredViewAsType(source, R.id.tv_bank_list, "field 'tvBankList'", TextView.class);
    }


    @Override
    @SuppressWarnings("unchecked")
    public void unbind() {
        // Copies the fragment to a local before clearing this.target. It then nulls every bound
        // field so the fragment keeps no view references, and finally removes the text watcher and
        // both click listeners from the views that hold them.
        BankCardAddCardFragment target = this.target;
        this.target = null;

        target.lvBankOwner = null;
        target.tvName = null;
        target.editCardNum = null;
        target.btnNext = null;
        target.tvError = null;
        target.ivClearCard = null;
        target.bankList = null;
        target.tvBankList = null;

        ((TextView) editCardNumView).removeTextChangedListener(editCardNumTextWatcher);
        editCardNumTextWatcher = null;
        editCardNumView = null;

        btnNextView.setOnClickListener(null);
        btnNextView = null;
        ivClearCardView.setOnClickListener(null);
        ivClearCardView = null;
    }
}
