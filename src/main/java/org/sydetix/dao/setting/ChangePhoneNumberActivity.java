/*
 * Hosts ChangePhoneNumberInfoFragment in the fragment container, with swipe disabled for this
 * screen through setSwipeEnabled(false).
 */
package org.sydetix.dao.setting;

import android.os.Bundle;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.setting.fragment.phonenumber.ChangePhoneNumberInfoFragment;

public class ChangePhoneNumberActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        setSwipeEnabled(false);
        showInfoFragment();
    }

    private void showInfoFragment() {
        ChangePhoneNumberInfoFragment changePhoneNumberInfoFragment = new ChangePhoneNumberInfoFragment();
        showFragment(R.id.layout_fragment_container, changePhoneNumberInfoFragment, ChangePhoneNumberInfoFragment.class.getSimpleName());
    }
}
