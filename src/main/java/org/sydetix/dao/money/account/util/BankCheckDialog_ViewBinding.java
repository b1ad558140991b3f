/*
 * Connects BankCheckDialog to its inflated view by filling bankList and routing clicks on the
 * close icon and the add-bank row to close() and clickAddBank(). ButterKnife.bind in the dialog's
 * onCreate creates it, and unbind reverses it and may run only once.
 */
package org.sydetix.dao.money.account.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class BankCheckDialog_ViewBinding implements Unbinder {
    private BankCheckDialog target;

    private View viewClose;
    private View viewAddBank;

    public BankCheckDialog_ViewBinding(BankCheckDialog target, View source) {
        this.target = target;

        View view;
        // Throws if the layout lacks the id or the view has the wrong type, so a layout change
        // fails at bind time rather than as a later null.
        target.bankList = Utils.findRequiredViewAsType(source, R.id.bank_list, "field 'bankList'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'close'");
        viewClose = view;
        // The debouncing listener ignores a click that follows another in quick succession, so a
        // double tap cannot call close() twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.close();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_add_bank, "method 'clickAddBank'");
        viewAddBank = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickAddBank();
            }
        });
    }

    @Override
    public void unbind() {
        BankCheckDialog target = this.target;
        // A second unbind throws, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bankList = null;

        viewClose.setOnClickListener(null);
        viewClose = null;
        viewAddBank.setOnClickListener(null);
        viewAddBank = null;
    }
}
