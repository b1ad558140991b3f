/*
 * Hosts RechargeMoneyFragment in a fragment container and passes the launching intent's extras
 * unchanged to it as arguments.
 */
package org.sydetix.dao.money.account;

import android.os.Bundle;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.money.account.fragment.RechargeMoneyFragment;

/**
 * Des 充值页面
 */
public class RechargeMoneyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        showRechargeFragment();
    }

    private void showRechargeFragment() {
        RechargeMoneyFragment fragment = new RechargeMoneyFragment();
        // getExtras returns null when the intent carries no extras, and that null is passed on as
        // the fragment's arguments.
        fragment.setArguments(getIntent().getExtras());
        showFragment(R.id.layout_fragment_container, fragment, RechargeMoneyFragment.class.getSimpleName());
    }
}
