/*
 * Hosts one of two lock fragments in a frame container, chosen by the intent's integer "type"
 * extra. The chosen fragment gets all of the intent's extras as its arguments.
 */
package org.sydetix.dao.money.account;

import android.os.Bundle;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.money.account.fragment.InputPsdWrongLockedFragment;
import org.sydetix.dao.money.account.fragment.ResetPsdLockedFragment;

public class AccountLockActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_layout);
        // If the intent has no "type" extra, the value defaults to 2, which shows
        // InputPsdWrongLockedFragment.
        int type = getIntent().getIntExtra("type", 2);

        showLockFragment(type);
    }

    private void showLockFragment(int type) {
        switch (type) {
            case 1:
                ResetPsdLockedFragment resetPsdLockedFragment = new ResetPsdLockedFragment();
                resetPsdLockedFragment.setArguments(getIntent().getExtras());
                showFragment(R.id.layout_fragment_container, resetPsdLockedFragment, ResetPsdLockedFragment.class.getSimpleName());
                break;
            case 2:
            // Any value other than 1, such as 0 or 3, also ends up here and shows
            // InputPsdWrongLockedFragment.
            default:
                InputPsdWrongLockedFragment inputPsdWrongLockedFragment = new InputPsdWrongLockedFragment();
                inputPsdWrongLockedFragment.setArguments(getIntent().getExtras());
                showFragment(R.id.layout_fragment_container, inputPsdWrongLockedFragment, InputPsdWrongLockedFragment.class.getSimpleName());
                break;
        }
    }


}
