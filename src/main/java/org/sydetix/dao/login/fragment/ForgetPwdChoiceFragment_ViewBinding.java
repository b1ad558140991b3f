/*
 * Wires the choice fragment's layout to its fields and click methods. The constructor looks up
 * three required views in the inflated source, casts two of them into the fragment's fields and
 * gives all three debouncing listeners that call the matching click method. It keeps each view so
 * unbind can detach the listeners later. Unbind may run once: afterwards target is null and a
 * second call throws IllegalStateException.
 */
package org.sydetix.dao.login.fragment;

import android.view.View;

import butterknife.Unbinder;

import org.sydetix.R;
import org.telegram.ui.Cells.TextItemCell;

public class ForgetPwdChoiceFragment_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which marks the bindings as cleared.
     */
    private ForgetPwdChoiceFragment target;
    /**
     * Kept only so unbind can remove this view's listener.
     */
    private View phoneSmsView;
    private View friendView;
    private View bankInfoView;

    public ForgetPwdChoiceFragment_ViewBinding(final ForgetPwdChoiceFragment target, View source) {
        this.target = target;

        View view;
        // Throws if the layout lacks this id, and the description string names the field and
        // method in that error.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.tic_forgetpwd_choice_phonesms, "field 'mTicPhoneSmsConfirm' and method 'clickPhoneSmsConfirm'");
        target.mTicPhoneSmsConfirm = butterknife.internal.Utils.castView(view, R.id.tic_forgetpwd_choice_phonesms, "field 'mTicPhoneSmsConfirm'", TextItemCell.class);
        phoneSmsView = view;
        // The debouncing listener drops a repeat click that arrives before it re-enables, so a
        // quick double tap does not push the next fragment twice.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickPhoneSmsConfirm();
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.tic_forgetpwd_choice_friend, "field 'mTicFriendConfirm' and method 'clickFriendConfirm'");
        target.mTicFriendConfirm = butterknife.internal.Utils.castView(view, R.id.tic_forgetpwd_choice_friend, "field 'mTicFriendConfirm'", TextItemCell.class);
        friendView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickFriendConfirm();
            }
        });
        // The description names only the method, because this view fills no field.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.tic_forgetpwd_choice_bankinfo, "method 'clickBankInfoConfirm'");
        bankInfoView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBankInfoConfirm();
            }
        });
    }

    @Override
    public void unbind() {
        ForgetPwdChoiceFragment target = this.target;
        // Checking and clearing target first makes a second unbind fail at once instead of running
        // the cleanup again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTicPhoneSmsConfirm = null;
        target.mTicFriendConfirm = null;

        // Removing the listeners drops the anonymous classes that hold the fragment, so the views
        // no longer keep it reachable.
        phoneSmsView.setOnClickListener(null);
        phoneSmsView = null;
        friendView.setOnClickListener(null);
        friendView = null;
        bankInfoView.setOnClickListener(null);
        bankInfoView = null;
    }
}
