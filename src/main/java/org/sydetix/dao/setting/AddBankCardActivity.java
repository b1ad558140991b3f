/*
 * Shows the bank-card adding screen. onCreate reads the recharge flag and the amount from the
 * launching intent into fields that two getters expose, then shows a BankCardAddCardFragment in
 * the frame container and passes it the whole intent extras bundle as its arguments.
 */
package org.sydetix.dao.setting;

import android.os.Bundle;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.setting.fragment.balance.BankCardAddCardFragment;

/**
 * 添加银行卡
 */
public class AddBankCardActivity extends BaseActivity{
    private boolean fromRecharge = false;
    private long amount = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_layout);
        // If the intent lacks these extras, the flag falls back to false and the amount to 0.
        fromRecharge = getIntent().getBooleanExtra("isFromRecharge",false);
        amount = getIntent().getLongExtra("amount",0L);

        BankCardAddCardFragment bankCardAddCardFragment = new BankCardAddCardFragment();
        bankCardAddCardFragment.setArguments(getIntent().getExtras());
        showFragment(R.id.layout_fragment_container, bankCardAddCardFragment, BankCardAddCardFragment.class.getSimpleName());
    }

    public boolean isFromRecharge(){
        return fromRecharge;
    }

    public long getAmount(){
        return amount;
    }

}
