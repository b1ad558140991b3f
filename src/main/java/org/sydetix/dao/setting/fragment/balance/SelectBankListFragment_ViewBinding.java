/*
 * Connects a SelectBankListFragment to its inflated view. The constructor looks up four required
 * views by id and assigns them to the fragment's fields. It also attaches debounced click
 * listeners to the add layout and the add button, and both call clickAddCard. unbind clears the
 * fields and listeners again and may run only once per binding.
 */
package org.sydetix.dao.setting.fragment.balance;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class SelectBankListFragment_ViewBinding implements Unbinder {
    /**
     * Non-null only while the bindings are live. unbind sets it to null, and a second call sees
     * that and throws.
     */
    private SelectBankListFragment target;

    /**
     * Kept so unbind can detach the listener from the add layout.
     */
    private View viewAddLayout;
    private View viewAddButton;

    public SelectBankListFragment_ViewBinding(final SelectBankListFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing from the layout or the view has the wrong type.
        // The quoted text names the field in that error.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_bankcard_list, "field 'mRecyclerView'", RecyclerView.class);
        target.noBankCard = Utils.findRequiredViewAsType(source, R.id.layout_bankcard_list_empty, "field 'noBankCard'", LinearLayout.class);
        target.haveBankCard = Utils.findRequiredViewAsType(source, R.id.layout_bankcard_list_content, "field 'haveBankCard'", LinearLayout.class);
        target.tvBankListDes = Utils.findRequiredViewAsType(source, R.id.tv_bank_list_des, "field 'tvBankListDes'", TextView.class);
        view = Utils.findRequiredView(source, R.id.layout_bankcard_list_add, "method 'clickAddCard'");
        viewAddLayout = view;
        // DebouncingOnClickListener ignores repeat clicks that arrive before the first one is
        // handled, so a fast double tap starts only one binding-info request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickAddCard(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_bankcard_list_add, "method 'clickAddCard'");
        viewAddButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickAddCard(view);
            }
        });
    }

    @Override
    public void unbind() {
        SelectBankListFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields are nulled, so the binding counts as released once unbind has
        // begun.
        this.target = null;

        target.mRecyclerView = null;
        target.noBankCard = null;
        target.haveBankCard = null;
        target.tvBankListDes = null;

        // Removing the listeners drops the only references they hold to the fragment through the
        // captured target.
        viewAddLayout.setOnClickListener(null);
        viewAddLayout = null;
        viewAddButton.setOnClickListener(null);
        viewAddButton = null;
    }
}
