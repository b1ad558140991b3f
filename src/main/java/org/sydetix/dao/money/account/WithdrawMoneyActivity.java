/*
 * Hosts a WithdrawMoneyFragment in the fragment container, passes it the launching intent's extras
 * as its arguments, and tags it with the fragment's simple class name.
 */
package org.sydetix.dao.money.account;

import android.os.Bundle;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.money.account.fragment.WithdrawMoneyFragment;

public class WithdrawMoneyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        initFragment();
    }

    private void initFragment() {
        WithdrawMoneyFragment fragment = new WithdrawMoneyFragment();
        // The extras are passed along as they are, so when the intent has none the fragment
        // receives null arguments.
        Bundle arguments = getIntent().getExtras();
        fragment.setArguments(arguments);
        showFragment(R.id.layout_fragment_container, fragment, WithdrawMoneyFragment.class.getSimpleName());
    }
}
