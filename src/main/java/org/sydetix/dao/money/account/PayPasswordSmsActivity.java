/*
 * Shows either the pay-password check screen or the SMS verification screen in one fragment
 * container. The choice depends on the PayPasswordParams.Mode byte in the launching intent's
 * extras. Without any extras the activity finishes at once.
 */
package org.sydetix.dao.money.account;

import android.os.Bundle;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.money.account.fragment.CheckPayPasswordFragment;
import org.sydetix.dao.money.account.fragment.PayPasswordSmsFragment;

public class PayPasswordSmsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_layout);
        showPasswordFragment();
    }

    private void showPasswordFragment() {

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // mode 2 shows the password check screen
            if (extras.getByte("PayPasswordParams.Mode") == 2) {
                // The check fragment is created without arguments, so none of the extras reach it.
                showFragment(R.id.layout_fragment_container, new CheckPayPasswordFragment(), CheckPayPasswordFragment.class.getSimpleName());
            } else {

                // getByte returns 0 for a missing key, so any mode other than 2, including none,
                // leads here. This fragment receives all the extras as its arguments.
                PayPasswordSmsFragment fragment = new PayPasswordSmsFragment();
                fragment.setArguments(extras);
                showFragment(R.id.layout_fragment_container, fragment, PayPasswordSmsFragment.class.getSimpleName());
            }
        } else {
            finish();
        }
    }
}
