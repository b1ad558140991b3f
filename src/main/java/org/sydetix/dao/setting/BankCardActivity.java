/*
 * Hosts one bank-card fragment chosen by the int extra "fragmentTypeKey": 1 shows the card list,
 * and any other value shows the bank selection list. The full extras bundle becomes the fragment's
 * arguments, and currentFragment remembers which one was shown so that onBankCardSelected can act
 * on it.
 */
package org.sydetix.dao.setting;

import android.os.Bundle;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.BaseFragment;
import org.sydetix.business.account.DialogManager;
import org.sydetix.dao.setting.fragment.balance.BankCardListFragment;
import org.sydetix.dao.setting.fragment.balance.SelectBankListFragment;
import org.telegram.sgnet.RedPacketNetworkResponse;

public class BankCardActivity extends BaseActivity {
    private BaseFragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_layout);
        showFragmentForType();
    }

    private void showFragmentForType() {
        Bundle bundle = this.getIntent().getExtras();
        int fragmentType = bundle.getInt("fragmentTypeKey");
        if (fragmentType == 1) {
            BankCardListFragment bankCardListFragment = new BankCardListFragment();
            bankCardListFragment.setArguments(bundle);
            showFragment(R.id.layout_fragment_container, bankCardListFragment, BankCardListFragment.class.getSimpleName());
            currentFragment = bankCardListFragment;
        } else {
            SelectBankListFragment selectBankListFragment = new SelectBankListFragment();
            selectBankListFragment.setArguments(bundle);
            showFragment(R.id.layout_fragment_container, selectBankListFragment, SelectBankListFragment.class.getSimpleName());
            currentFragment = selectBankListFragment;
        }
    }

    /**
     * Only while the card list is shown, removes the card from that fragment and from
     * DialogManager, then sets result code 1; with the selection list shown it does nothing.
     */
    public void onBankCardSelected(RedPacketNetworkResponse.BankCardVO bankCardVO) {
        if (currentFragment != null && currentFragment instanceof BankCardListFragment) {
            ((BankCardListFragment) currentFragment).removeBankCard(bankCardVO);
            DialogManager.getInstance().removeBankCard(bankCardVO);
            setResult(1);
        }
    }
}
