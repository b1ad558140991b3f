/*
 * Hosts a WxWithdrawFragment built from the intent's accountCash, avatar and nick extras, and
 * closes when the toolbar home button is pressed.
 */
package org.sydetix.dao.money.account;

import android.os.Bundle;
import android.view.MenuItem;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.money.account.fragment.WxWithdrawFragment;

public class WithdrawToWxActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_to_wx);
        initFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home calls finish directly rather than onBackPressed.
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initFragment() {
        Bundle arguments = getIntent().getExtras();
        // Without extras no fragment is shown, and root_layout stays as it was inflated.
        if (arguments != null) {
            // Missing keys default to 0 for the cash and "" for the avatar and nick.
            long cash = arguments.getLong("accountCash", 0);
            String avatar = arguments.getString("avatar", "");
            String nick = arguments.getString("nick", "");
            WxWithdrawFragment fragment = WxWithdrawFragment.newInstance(cash, avatar, nick);
            showFragment(R.id.root_layout, fragment, WxWithdrawFragment.class.getSimpleName());
        }
    }
}
